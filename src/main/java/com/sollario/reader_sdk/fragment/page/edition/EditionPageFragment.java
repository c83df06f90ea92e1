/*
 * Reads two display flags from the fragment's arguments, uses the edition guid as the fragment's
 * unique id, and leaves overlay loading, with its loader and factory, to subclasses. The
 * no-argument loadOverlays passes the fragment's loaded page group to the abstract one, so content
 * must be set before it is called.
 */
package com.sollario.reader_sdk.fragment.page.edition;

import android.os.Bundle;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.reader.overlays.IOverlayLoaderFactory;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.IOverlayLoader;
import com.sollario.reader_sdk.fragment.page.PageFragment;

/**
 * A page (or spread) of an edition: it knows its edition, whether it is shown as a spread or fitted
 * to width (the pages adapter's arguments), and loads the overlays of its pages.
 */
public abstract class EditionPageFragment extends PageFragment {
    private static final String TAG = "PS_" + EditionPageFragment.class.getSimpleName();

    protected boolean mFitToWidth;
    protected boolean mDoublePageSpread;

    @Override
    public void setupArguments(Bundle args) {
        super.setupArguments(args);
        // A failure reading the arguments is reported as a page load failure instead of being
        // thrown, and both flags stay false.
        try {
            if (args != null) {
                // Missing keys read as false, so the default is a single page not fitted to width.
                mFitToWidth = args.getBoolean("arg_fit_to_width");
                mDoublePageSpread = args.getBoolean("arg_double_page_spread");
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /** The edition that the page belongs to; the reader's check compares it with its own. */
    @Override
    protected String getUniqueId() {
        // All pages of one edition share this id.
        return mEditionGuid;
    }

    public boolean isFitToWidth() {
        return mFitToWidth;
    }

    public boolean isDoublePageSpread() {
        return mDoublePageSpread;
    }

    public void loadOverlays() {
        // Passes whatever group is loaded, which is null before content is set.
        loadOverlays(mContent);
    }

    public abstract void loadOverlays(PageGroup pageGroup);

    /** Loads the overlays of one page of the group, numbered from 1 within the group. */
    public abstract void loadOverlays(ReaderPage page, int pnum);

    public abstract IOverlayLoader getOverlayLoader();

    public abstract void setOverlayLoaderFactory(IOverlayLoaderFactory overlayLoaderFactory);
}
