/*
 * Holds the content a fragment shows, along with its id and page type, and keeps them through
 * argument setup, state saving and updates. setupArguments, run from BaseFragment's post-create
 * step, reads the id, the page type (default "normal") and a parcelable content object from the
 * arguments. It fills the id from the content when none was passed. onSaveInstanceState stores the
 * id and page type with the class name, and onViewStateRestored reads them back only into a
 * fragment of the same class. update swaps in new content when it differs and refreshes the id
 * through getItemId.
 */
package com.sollario.reader_sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.fragment.content.IContentFragment;

public abstract class BaseContentFragment<T extends IContent> extends BaseFragment implements IContentFragment<T> {

    private static final String TAG = "PS_" + BaseContentFragment.class.getSimpleName();
    /**
     * Set through an unchecked cast in setupArguments, so its real type is not checked until code
     * uses it as T.
     */
    public T mContent;
    protected String mContentId;
    protected String mPageType;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }

    public void loadCompleted (){
        // With the arguments cleared, a later setupArguments call receives null and leaves the
        // current fields alone.
        setArguments(null);
    }

    @Override
    public void setupArguments(Bundle args){
        if(args != null) {
            try {
                String contentId = args.getString("arg_contentId");
                // An empty id in the arguments keeps any id already set rather than clearing it.
                if(!TextUtils.isEmpty(contentId)) {
                    mContentId = contentId;
                }
                String type = args.getString("arg_page_type");
                if(!TextUtils.isEmpty(type)) {
                    mPageType = type;
                } else{
                    mPageType = "normal";
                }
                IContent content = args.getParcelable("arg_content");
                if(content != null){
                    mContent = (T) content;
                    // The argument id takes precedence; the content's own id is used only when no
                    // id was passed or set before.
                    if(TextUtils.isEmpty(mContentId)){
                        mContentId = mContent.getId();
                    }
                }
            }catch (Throwable ex){
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            //The catch here is to save the information here for all fragments and then only restore for the fragment that stored it.
            outState.putString("arg_fragment_type", getClass().getCanonicalName());
            outState.putString("arg_contentId", mContentId);
            outState.putString("arg_page_type", mPageType);
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null){
            try {
                String fragType = savedInstanceState.getString("arg_fragment_type");
                // A missing or different saved class name leaves all three fields untouched.
                if(getClass().getCanonicalName().equals(fragType)) {
                    mContentId = savedInstanceState.getString("arg_contentId");
                    mPageType = savedInstanceState.getString("arg_page_type");
                }
            }catch (Throwable ex){
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
        }
    }

    public IContent getContent() {
        return mContent;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getPageType() {
        return mPageType;
    }

    @Override
    public void onDestroy(){
        mContentId = null;
        mContent = null;
        mPageType = null;
        super.onDestroy();
    }

    public boolean update(final T content){
        // content must not be null, since equals is called on it; equal content leaves the fields
        // unchanged and returns false.
        boolean contentChange = !content.equals(mContent);

        if(contentChange){
            mContent = content;
            // mContent has just been set to non-null content, so getItemId returns that content's
            // id.
            mContentId = getItemId();
        }
        return contentChange;
    }

    /**
     * Prefers the content's id, then the stored id; with neither, it logs an error and returns
     * null.
     */
    protected String getItemId(){
        if(mContent != null){
            return mContent.getId();
        }else if(mContentId != null){
            return mContentId;
        }else{
            Log.e(TAG, "missing itemId");
        }
        return null;
    }

    public abstract boolean decrypt();

    @Override
    public void loadContent() {
    }
}
