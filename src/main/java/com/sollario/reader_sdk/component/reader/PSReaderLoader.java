package com.sollario.reader_sdk.component.reader;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.security.ISecurityManager;

import org.json.JSONObject;

import java.util.List;

/**
 * Opens the reader on an edition, a JSON edition or a list of pages. The reader's screens are not
 * in this build yet: each load is told that it failed.
 */
public class PSReaderLoader implements IReaderLoader {
    private static final String TAG = "PS_" + PSReaderLoader.class.getSimpleName();

    private final IReaderManager mReaderManager;
    private final ISecurityManager mSecurityManager;

    public PSReaderLoader(IReaderManager readerManager, ISecurityManager securityManager) {
        mReaderManager = readerManager;
        mSecurityManager = securityManager;
    }

    @Override
    public void loadEdition(Context context, AppCompatActivity container, FragmentManager fragmentManager, ReaderEdition readerEdition, ContentOptions contentOptions, ReaderLoadListener listener) {
        noReader(listener);
    }

    @Override
    public void loadEdition(Context context, String editionGuid, ContentOptions contentOptions, ReaderLoadListener listener) {
        noReader(listener);
    }

    @Override
    public void loadJson(Context context, JSONObject json, ContentOptions contentOptions, ReaderLoadListener listener) {
        noReader(listener);
    }

    @Override
    public void loadPageIds(Context context, List<String> pageIds, ContentOptions contentOptions, ReaderLoadListener listener) {
        noReader(listener);
    }

    private static void noReader(ReaderLoadListener listener) {
        if (listener != null) {
            listener.failed(new ContentException(ContentException.Reason.INVALID_OPTIONS, TAG));
        }
    }
}
