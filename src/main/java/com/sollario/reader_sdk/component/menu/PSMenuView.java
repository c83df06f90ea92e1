/*
 * Acts as a RelativeLayout that inflates its menu layout into itself when built and holds the
 * helper, config and loading callback passed to setup.
 */
package com.sollario.reader_sdk.component.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.IConfigMenu;
import com.sollario.reader_sdk.component.object.content.ContentException;

public class PSMenuView  extends RelativeLayout {
    private static final String TAG = "PS_" + PSMenuView.class.getSimpleName();

    protected IConfigMenu mConfig;
    protected LoadingCallback mLoadingCallback;
    protected PSMenuHelper mMenuHelper;
    /**
     * Cleared by setup; only setLoaded can set it to true.
     */
    protected boolean mLoaded;

    public PSMenuView(Context context) {
        super(context);
        init(context);
    }

    public PSMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PSMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PSMenuHelper getMenuHelper()
    {
        return mMenuHelper;
    }

    public boolean isLoaded()
    {
        return mLoaded;
    }

    public void setLoaded(boolean status)
    {
        mLoaded = status;
    }

    /**
     * Copies the helper's current config; a later updateConfig on the helper does not change
     * mConfig until setup runs again.
     */
    public void setup (PSMenuHelper menuHelper, LoadingCallback loadingCallback)
    {
        mLoaded = false;

        mMenuHelper = menuHelper;
        mConfig = menuHelper.getConfig();
        mLoadingCallback = loadingCallback;
    }

    protected void init(Context context)
    {
        try {
            // Skipped in layout editor preview. It runs from every constructor, so an overriding
            // getLayout must not rely on subclass fields, which are not yet set.
            if (!isInEditMode())
                inflate(context, getLayout(), this);
        }
        catch(Throwable ex)
        {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(ex);
            ReaderManager.reportError(exception);
        }
    }

    public int getLayout()
    {
        return R.layout.menu_layout;
    }
}
