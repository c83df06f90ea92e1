/*
 * The hook the reader calls when a page comes into view; each implementation decides what to
 * record from the context, collection, page and extras bundle.
 */
package com.sollario.reader_sdk.component.tracking;

import android.content.Context;
import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.PageCollection;

public interface ITrackingManager {
    /** Records that a page of the collection was shown (with extras such as the spread mode). */
    <T extends PageCollection> void trackPageChanged(Context context, T collection, BaseReaderPage page, Bundle extras);
}
