/*
 * Pager adapter that turns each IContent in its list into a fragment. makeFragment looks up the
 * content for a position and passes it to getNewFragmentInstance. That method returns null here,
 * so a subclass must override it to produce pages.
 */
package com.sollario.reader_sdk.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.BaseContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;

import java.util.List;

public class PSContentAdapter extends BasePagerAdapter<IContent, List<IContent>> {
    private final static String TAG = PSContentAdapter.class.getSimpleName();
    public PSContentAdapter(final FragmentManager fm, final List<IContent> list) {
        super(fm, list);
    }

    /**
     * A null or empty list, or a lookup that throws, leaves content null. That null is still
     * passed to getNewFragmentInstance.
     */
    @Override
    public Fragment makeFragment(int position) {
        IContent content = null;
        try {
            List<IContent> list = getContents();
            if (list != null && list.size()>0) {
                content = list.get(position);
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
        return getNewFragmentInstance(content);
    }

    /**
     * Does nothing here.
     */
    public void setArguments(final Fragment fragment, final BaseContent baseContent){

    }

    /**
     * Should be overridden in subclasses to create the fragment for the given content.
     */
    public Fragment getNewFragmentInstance(final IContent item){
        return null;
    }
}
