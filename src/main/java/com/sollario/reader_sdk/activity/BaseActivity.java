package com.sollario.reader_sdk.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

/**
 * Base for SDK screens. Setup runs only after the reader manager liveness check reports back, so
 * subclasses must not rely on views or fonts being ready when super.onCreate returns.
 */
public abstract class BaseActivity extends AppCompatActivity
{
    private static final String TAG = "PS_" + BaseActivity.class.getSimpleName();

    protected Handler mUiHandler;

    //Used to hold the main content view of the activity
    protected View mContentView;

    //Used to hold our progress bar while loading data/content
    private ProgressBar mProgressBar;
    private View mProgressBarContainer;

    //Defines if the page was loaded/launched from the Reader SDK
    protected boolean mWasLoadedFromReader;
    private boolean mManualLoad;

    //Define the custom type faces to use if set by the developer
    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;

    //Used to check if the activity was killed
    protected boolean mWasKilled;

    //Used on activity start/stop to know if the app is currently in foreground or not
    protected boolean mIsStarted;

    //The callback for the content loading
    protected LoadingCallback mContentLoadCallback;

    //Use to check whether this is the first time the activity has loaded, or if it is a refresh
    //because the activity was resumed from the background etc
    protected boolean mFirstLoad = true;

    //Used to check when the activity is resumed and not in background etc
    protected boolean mIsResumed;

    //The broadcast receiver for messages from the Reader SDK
    protected BroadcastReceiver mBroadcastReceiver;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            //Initiate the UI handler
            mUiHandler = new Handler();

            //Initiate the broadcast receiver
            mBroadcastReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(final Context context, final Intent intent)
                {
                    onBroadcastMessageReceived(context, intent);
                }
            };

            //Check that reader manager is initialized prior to any other actions
            ReaderManagerInstance.checkReaderManagerAlive(getApplication(), isInitialized -> {
                try
                {
                    if (isInitialized)
                    {
                        // Registration is opt-in: canBroadcastKillActivity returns false here, so
                        // only subclasses that override it can be closed by the kill broadcast.
                        if(canBroadcastKillActivity()) {
                            //Setup our broadcast receiver for activity kill messages
                            setupBroadcastActivityKillReceiver();
                        }

                        //Initiate the primary and secondary fonts
                        mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
                        mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();
                    }

                    //Continue onCreate setup actions
                    doPostOnCreate(isInitialized);

                }
                catch (Throwable t)
                {
                    //However no reason to do anything about it
                    t.printStackTrace();
                }
            });
        }
        catch (Throwable t)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Order matters: the layout must be set before setupViews looks up ids, and setupArguments
     * must run before the mManualLoad check, since that flag is read from the intent extras.
     */
    protected void doPostOnCreate(final boolean isInitialized)
    {
        try
        {
            //Initiate the content layout
            setContentView(getLayout());

            //Setup components
            setupComponents();

            //Setup activity arguments
            setupArguments();

            //Setup the common view items
            setupViews();

            //Load the content
            if (!mManualLoad)
            {
                loadContent();
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

    protected void doPostOnResume(final boolean isInitialized)
    {

    }

    @Override
    protected void onResume()
    {
        //Check that reader manager is initialized prior to any other actions
        ReaderManagerInstance.checkReaderManagerAlive(getApplication(), isInitialized -> {
            try
            {
                //Continue onResume setup actions
                doPostOnResume(isInitialized);

            }
            catch (Throwable t)
            {
                //However no reason to do anything about it
                t.printStackTrace();
            }
        });

        super.onResume();

        mIsResumed = true;
    }

    @Override
    protected void onPause()
    {
        mIsResumed = false;

        super.onPause();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        mIsStarted = true;
    }

    @Override
    protected void onStop()
    {
        mIsStarted = false;

        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            //Stop receiving broadcast messages
            LocalBroadcastManager.getInstance(BaseActivity.this).unregisterReceiver(mBroadcastReceiver);
        }
        catch (Throwable t)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        super.onDestroy();
    }

    protected void setupBroadcastActivityKillReceiver()
    {
        try
        {
            //Add actions to broadcast receiver
            IntentFilter filter = new IntentFilter();
            filter.addAction(ReaderManagerInstance.getInstance().getBroadcastKillActivityAction());

            //Start receiving broadcast messages
           LocalBroadcastManager.getInstance(BaseActivity.this).registerReceiver(mBroadcastReceiver, filter);
        }
        catch (Throwable t)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        // finish is called even after the default back handling, so back always closes this screen
        // and never only pops a fragment.
        finish();
    }

    public void onContentException(Throwable t)
    {
        onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
    }

    /**
     * In debug builds the message prefers the cause's message for EXCEPTION, then the custom
     * message, then the reason name; it is logged, reported when a cause exists, and toasted. In
     * release builds only the cause's stack trace is printed, and nothing is reported.
     */
    public void onContentException(ContentException ce)
    {
        Throwable cause = ce.getInternalException();

        try {
            if(PSUtils.isDebug()) {
                String errorString = "Source: " + ce.getSource() + System.lineSeparator();

                //Get content exception error message
                if (ce.getError() == ContentException.Reason.EXCEPTION && cause != null) {
                    //We have an exception, show the exception message
                    errorString += cause.getMessage();
                } else {
                    if (ce.getMessage() != null) {
                        //We have a custom message
                        errorString += ce.getMessage();
                    } else {
                        //No exception or custom message, show error name
                        errorString += ce.getError().name();
                    }
                }

                Log.w(TAG, errorString);

                if(cause != null) {
                    //Report error to Reader Manager
                    ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ex.setInternalException(cause);
                    ReaderManager.reportError(ex);
                }

                //Console and toasted errors for ease of use while developing
                PSUtils.displayToast(BaseActivity.this, errorString);
            }
            else {
                if(cause != null) {
                    cause.printStackTrace();
                }
            }
        }
        catch (Throwable e) {
            // Failures while reporting are sent straight to ReaderManager so this method never
            // calls itself again.
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    public abstract int getLayout();

    public void loadContent()
    {
        //Stub method for child classes to override and implement
    }

    public void setupArguments()
    {
        //Retrieve our arguments if any are passed along
        try
        {
            Intent intent = getIntent();

            if (intent != null)
            {
                Bundle extras = intent.getExtras();

                if (extras != null)
                {
                    // Both flags keep their earlier values when extras are absent; both default to
                    // false.
                    mWasLoadedFromReader = extras.getBoolean("arg_loadedFromReader", false);
                    mManualLoad = extras.getBoolean("arg_manual_load", false);
                }
            }
        }
        catch (Throwable t)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    public void setupComponents()
    {
        try
        {
            // The callback is created once and reused, so calling setupComponents again keeps the
            // existing callback and its first-load state.
            if (mContentLoadCallback == null)
            {
                mContentLoadCallback = new LoadingCallback()
                {
                    @Override
                    public void failed(final ContentException ex)
                    {
                        onContentException(ex);
                    }

                    @Override
                    public void loaded(final boolean updated)
                    {
                        //Check if we hit on content load logic
                        onContentLoaded();

                        //Check if we hit an updated logic
                        if (updated)
                        {
                            onContentUpdated();
                        }

                        //Check if first load logic needs to run
                        if (mFirstLoad)
                        {
                            //Hit on the first load logic
                            onFirstLoad();

                            //Remove the first load tracker as we've now processed for the first time
                            mFirstLoad = false;
                        }
                    }
                };
            }

        }
        catch (Throwable t)
        {
            onContentException(t);
        }
    }

    public void onContentLoaded()
    {
        //Stub method for child classes to override and implement
    }

    public void onFirstLoad()
    {
        //Stub method for child classes to override and implement
    }

    public void onContentUpdated()
    {
        //Stub method for child classes to override and implement
    }

    public void setupViews()
    {
        //Initiate the underlying main content area
        try
        {
            // Any of these ids may be missing from a subclass layout; findViewById then returns
            // null, and the progress methods check for that.
            mContentView = findViewById(R.id.contentView);
            mProgressBar = findViewById(R.id.progressBar);

            mProgressBarContainer = findViewById(R.id.progressBarContainer);

            //Consume touches on the progress overlay, if present
            if(mProgressBarContainer != null)
            {
                // Returning true swallows every touch, so views under the visible overlay cannot
                // be used while loading.
                mProgressBarContainer.setOnTouchListener((view, event) -> true);
            }
        }
        catch (Throwable t)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }


    public void hideProgressBar()
    {
        //Hide the progress bar view
        try
        {
            if (mProgressBarContainer != null)
            {
                // Posted to the view's queue so it can be called from any thread; the change
                // happens on a later UI pass, not at once.
                mProgressBarContainer.post(() -> mProgressBarContainer.setVisibility(View.GONE));
            }
        }
        catch (Throwable t)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    protected void showProgressBar()
    {
        //Show the progress bar view
        try
        {
            if (mProgressBarContainer != null)
            {
                mProgressBarContainer.post(() -> mProgressBarContainer.setVisibility(View.VISIBLE));
            }
        }
        catch (Throwable t)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        try
        {
            switch (item.getItemId())
            {
                // When the home button of the Action Bar is clicked, go back.
                case android.R.id.home:
                    onBackPressed();

                    return true;
                default:
                    break;
            }

            // Both the try and the catch fall through to the superclass, so unhandled items are
            // still dispatched after an exception.
            return super.onOptionsItemSelected(item);
        }
        catch (Throwable t)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }

        return super.onOptionsItemSelected(item);
    }

    protected boolean canBroadcastKillActivity() {
        return false;
    }


    protected void onBroadcastMessageReceived(final Context context, final Intent intent)
    {
        //Check if the user wants us to kill it
        try
        {
            // The action is compared against the reader manager's kill action, because this
            // receiver is shared and onBroadcastMessageReceived may be overridden for other
            // actions.
            if (!TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals(ReaderManagerInstance.getInstance().getBroadcastKillActivityAction()))
            {
                //Bye bye Activity
                finish();
            }
        }
        catch (Throwable t)
        {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }
}
