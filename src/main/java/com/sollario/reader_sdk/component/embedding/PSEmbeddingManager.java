/*
 * Hands out embedded video views by passing each request to an optional external handler installed
 * with setExternalHandler. getBrightcoveEmbed returns only what that handler builds. With no
 * handler, or when the handler returns null or throws, the result is null. Any throwable is
 * reported through ReaderManager.reportError instead of reaching the caller.
 */
package com.sollario.reader_sdk.component.embedding;

import android.content.Context;
import android.view.View;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;

public class PSEmbeddingManager extends BaseManager implements IEmbeddingManager{
    private static final String TAG = "PS_" + PSEmbeddingManager.class.getSimpleName();

    /************************
     ***  MEMBER VARIABLES  ***
     ************************/
    protected IExternalEmbeddingHandler mExternalHandler;

    /********************
     ***  CONSTRUCTOR  ***
     *******************/
    public PSEmbeddingManager(final IReaderManager pReaderManager){
        super(pReaderManager);
    }

    /********************************
     ***  IEmbeddingManager OVERRIDE  ***
     ********************************/
    @Override
    public void setExternalHandler(IExternalEmbeddingHandler externalHandler) {
        // Replaces any earlier handler; passing null turns embedding off, because
        // getBrightcoveEmbed then always returns null.
        mExternalHandler = externalHandler;
    }


    @Override
    public View getBrightcoveEmbed(Context pContext, MediaObject mObject) {
        try {
            if (mExternalHandler != null) {
                // Catching Throwable keeps a failing handler from breaking the caller's layout
                // pass, but callers must still be ready for a null view.
                View vBrightCoveEmbed = mExternalHandler.getBrightcoveEmbed(pContext, mObject);
                if (vBrightCoveEmbed != null) {
                    return vBrightCoveEmbed;
                }
            }
        }catch(Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        return null;
    }
}
