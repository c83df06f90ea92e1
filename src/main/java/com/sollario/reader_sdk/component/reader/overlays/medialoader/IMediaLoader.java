/*
 * Covers two steps for a page's media objects: fetching the list for one page, delivered to a
 * listener, and acting on a single object given with its page collection and a last-modified time.
 */
package com.sollario.reader_sdk.component.reader.overlays.medialoader;

import android.content.Context;

import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderPage;

import java.util.List;

/** Loads a page's media objects (its overlays), and opens one that was tapped. */
public interface IMediaLoader {
    void loadOverlays(ReaderPage page, IContentManager.IContentListListener<List<MediaObject>> listener);

    <T extends PageCollection> void loadMediaObject(Context context, MediaObject mediaObject, T pageCollection, long lastModified);
}
