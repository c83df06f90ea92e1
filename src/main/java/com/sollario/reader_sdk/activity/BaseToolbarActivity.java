package com.sollario.reader_sdk.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Adds a toolbar from R.id.toolbar whose back button is shown only when the screen was opened from
 * the reader.
 */
public abstract class BaseToolbarActivity extends BaseActivity
{
    private static final String TAG = BaseToolbarActivity.class.getSimpleName();

    //Whether the tool bar shows a back button
    private boolean mDisplayBackBtn = false;

    //Define our base tool bar to be used across views
    protected Toolbar mToolbar;

    @Override
    public void setupArguments()
    {
        super.setupArguments();

        //Retrieve our arguments if any are passed along
        try
        {
            // The result is unused. The call throws when the intent is null, so mDisplayBackBtn
            // then stays false.
            getIntent().getExtras();

            //Should we display our back button?
            mDisplayBackBtn = mWasLoadedFromReader;
        }
        catch (Throwable t)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    public void setupToolbar()
    {
        try
        {
            //Initiate our tool bar
            setSupportActionBar(mToolbar);

            Drawable backBtn = mToolbar.getNavigationIcon();

            if (backBtn != null)
            {
                // The tint is applied to the icon present right now; an icon set later is not
                // tinted.
                backBtn.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP);
            }

            //Treat navigation clicks as back presses
            mToolbar.setNavigationOnClickListener(view ->
            {
                //Call to "back button" logic
                onBackPressed();
            });

            ActionBar actionBar = getSupportActionBar();

            if (actionBar != null)
            {
                //Do we display the back button or not?
                actionBar.setDisplayHomeAsUpEnabled(mDisplayBackBtn);
                actionBar.setDisplayShowHomeEnabled(mDisplayBackBtn);
            }
        }
        catch (Throwable t)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public void setupViews()
    {
        super.setupViews();

        //Initiate the tool bar
        try
        {
            // setupViews runs after setupArguments in doPostOnCreate, so mDisplayBackBtn is
            // already set when setupToolbar reads it.
            mToolbar = findViewById(R.id.toolbar);

            //Setup our tool bar
            setupToolbar();
        }
        catch (Throwable t)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(t);
            ReaderManager.reportError(ex);
        }
    }
}
