/*
 * Combines lifecycle hooks with calls that hand over a page's media objects by page number and
 * render either a whole page or one object.
 */
package com.sollario.reader_sdk.component.reader.overlays.overlayloader;

import com.sollario.reader_sdk.component.object.content.MediaObject;

import java.util.List;

/** Loads a page's media objects and draws them over the page. */
public interface IOverlayLoader {
    void onResume();

    void onPause();

    void cancel();

    void onDestroy();

    void add(int pageNum, List<MediaObject> objects);

    void load(int pageNum, List<MediaObject> objects);

    void renderPage(int pnum);

    void renderObject(MediaObject object);
}
