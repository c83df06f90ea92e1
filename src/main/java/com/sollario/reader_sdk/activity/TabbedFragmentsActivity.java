/*
 * Pairs a view pager with the inherited tab layout. setupViews installs the adapter from
 * getAdapter and links the tabs to the pager, and updateItems later swaps the adapter's contents.
 */
package com.sollario.reader_sdk.activity;

import android.util.Log;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.adapter.BasePagerAdapter;
import com.sollario.reader_sdk.adapter.PSContentAdapter;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.widget.PSViewPager;

import java.util.List;

public abstract class TabbedFragmentsActivity extends TabbedToolbarActivity {

    private static final String TAG = "PS_" + TabbedFragmentsActivity.class.getSimpleName();

    protected PSViewPager mViewPager;
    protected BasePagerAdapter<IContent, List<IContent>> mAdapter;

    /**
     * Called once, from setupViews; subclasses can override it to supply another adapter.
     */
    public PSContentAdapter getAdapter(){
        return new PSContentAdapter(getSupportFragmentManager(), null);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        try{

            mViewPager = findViewById(R.id.viewPager);
            BasePagerAdapter<IContent, List<IContent>> contentAdapter = getAdapter();
            mAdapter = contentAdapter;
            // Without a pager, the adapter is still kept in mAdapter, but the tabs are not linked.
            if (mViewPager != null){
                mViewPager.setAdapter(contentAdapter);
                mTabLayout.setupWithViewPager(mViewPager);
            }else{
                Log.e(TAG,"You need to include a view pager in the layout to use this activity" );
            }
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * If called before setupViews, mAdapter is null; the resulting exception is reported through
     * onContentException.
     */
    public void updateItems(List<IContent> items) {
        try{
            mAdapter.setContents(items);
            mAdapter.notifyDataSetChanged();
        }catch (Throwable e){
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }

    }
}
