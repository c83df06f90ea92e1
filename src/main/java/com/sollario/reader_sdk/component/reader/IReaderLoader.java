/*
 * Declares four ways to open the reader: on an edition object already in hand, on an edition guid
 * to fetch, on a raw edition manifest, or on a list of page ids. Each takes the content options to
 * carry into the reader and a listener for the outcome.
 */
package com.sollario.reader_sdk.component.reader;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import org.json.JSONObject;

import java.util.List;

public interface IReaderLoader {
    void loadEdition(Context context, AppCompatActivity container, FragmentManager fragmentManager, ReaderEdition readerEdition, ContentOptions contentOptions, ReaderLoadListener listener);

    void loadEdition(Context context, String editionGuid, ContentOptions contentOptions, ReaderLoadListener listener);

    void loadJson(Context context, JSONObject json, ContentOptions contentOptions, ReaderLoadListener listener);

    void loadPageIds(Context context, List<String> pageIds, ContentOptions contentOptions, ReaderLoadListener listener);
}
