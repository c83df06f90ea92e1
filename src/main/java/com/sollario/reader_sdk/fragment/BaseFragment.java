/*
 * Provides the lifecycle frame shared by the reader's fragments. onCreate and onResume each ask
 * ReaderManagerInstance whether the reader manager is alive. In the callback they run
 * doPostOnCreate, which sets up arguments and looks up fonts, or doOnPostResume, which runs
 * setupComponents. onCreateView inflates getLayout() and hands the root to setupViews. A
 * first-load flag is saved and restored with instance state, and reset to true on every stop.
 * usable() gates toasts on the fragment being attached and not state-saved, and onContentException
 * reports errors and, in debug builds, also logs them and shows them as a toast.
 */
package com.sollario.reader_sdk.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sollario.downloads.components.BaseError;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

public abstract class BaseFragment extends Fragment {
    private static final String TAG = "PS_" + BaseFragment.class.getSimpleName();

    protected ViewGroup mParentContainer;
    protected ViewGroup mRootView;
    /**
     * Bound to the looper of the thread that runs onCreate, unlike mUIHandler, which always posts
     * to the main looper.
     */
    protected Handler mHandler;
    protected Handler mUIHandler;

    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;

    /**
     * Starts true and is set back to true by every onStop; instance state carries it across
     * recreation.
     */
    protected boolean mIsFirstLoad = true;

    /**
     * True only between a successful setupViews in onCreateView and the next onDestroyView.
     */
    protected boolean mOnCreateViewCalled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mHandler = new Handler();
        mUIHandler = new Handler(Looper.getMainLooper());
        try{
            if(getActivity() != null && getActivity().getApplication() != null) {
                // doPostOnCreate receives the verdict and is called for either value.
                ReaderManagerInstance.checkReaderManagerAlive(getActivity().getApplication(), new ReaderManager.StartupListener() {
                    @Override
                    public void startupVerdict(boolean valid) {
                        try {
                            doPostOnCreate(valid);
                        }catch (Throwable ex){
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(ex);
                            ReaderManager.reportError(contentException);
                        }
                    }
                });
            }else{
                // Without an activity or application the check is skipped, so doPostOnCreate and
                // argument setup do not run for this creation, and the case is reported as an
                // internal error.
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(new Exception("InternalError - Activity or application is null in onCreate of "+getClass().getSimpleName()));
                ReaderManager.reportError(contentException);
            }
         }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        super.onCreate(savedInstanceState);
    }

    protected void doPostOnCreate(boolean reloadRequest){
        try {
            // Arguments are read only once the startup check has called back, and fonts are taken
            // from the styling manager at the same point.
            setupArguments(getArguments());
            mPrimaryFont = ReaderManagerInstance.getInstance().getStylingManager().getPrimaryFont();
            mSecondaryFont = ReaderManagerInstance.getInstance().getStylingManager().getSecondaryFont();
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mParentContainer = container;
        // Inflated with attachToRoot false, so the returned root is not yet in the container. An
        // inflate failure is outside the try and propagates.
        mRootView = (ViewGroup) inflater.inflate(getLayout(), container, false);
        try {
            setupViews(mRootView);
            // Set only when setupViews returns without throwing.
            mOnCreateViewCalled = true;
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        return mRootView;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null){
            try {
                // A bundle that lacks "firstload" yields false.
                mIsFirstLoad = savedInstanceState.getBoolean("firstload");
            }catch (Throwable ex){
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
        }
    }

    public void setupArguments(final Bundle arguments){

    }

    public void setupViews(final View root){

    }

    public void setupComponents(){

    }

    @Override
    public void onResume(){
        try{
            if(getActivity() != null && getActivity().getApplication() != null) {
                ReaderManagerInstance.checkReaderManagerAlive(getActivity().getApplication(), new ReaderManager.StartupListener() {
                    @Override
                    public void startupVerdict(boolean valid) {
                        try {
                            doOnPostResume(valid);
                        }catch (Throwable ex){
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(ex);
                            ReaderManager.reportError(contentException);
                        }
                    }
                });
            }else{
                // Without an activity or application no doOnPostResume runs, so setupComponents is
                // skipped for this resume.
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(new Exception("InternalError - Activity or application is null in onResume of "+getClass().getSimpleName()));
                ReaderManager.reportError(contentException);
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        super.onResume();
    }

    protected void doOnPostResume(boolean reloadRequest){
        try {
            // setupComponents runs on every resume callback, not just the first, so subclasses
            // must tolerate repeated calls.
            setupComponents();
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onStop(){
        try {
            // Each stop marks the next showing as a first load again.
            resetFirstLoad();
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("firstload", mIsFirstLoad);
    }

    public abstract int getLayout();

    @Override
    public void onDestroy(){
        // After onDestroy, getHandler and getUIHandler return null.
        mHandler = null;
        mUIHandler = null;
        mRootView = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // mRootView survives the view's destruction; only onDestroy clears it.
        mOnCreateViewCalled = false;
    }

    public void displayToast(String title, int duration){
        try {
            if(usable()) {
                // A null or empty title shows nothing.
                if (!TextUtils.isEmpty(title)){
                    PSUtils.displayToast(getActivity(), title, duration);
                }
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    public boolean isFirstLoad() {
        return mIsFirstLoad;
    }

    public void resetFirstLoad() {
        mIsFirstLoad = true;
    }

    public void displayToast(final String toast) {
        displayToast(toast, Toast.LENGTH_SHORT);
    }

    public void displayUnknownErrorToast() {
        displayToast(getString(R.string.error_unknown));
    }

    public Handler getHandler(){
        return mHandler;
    }

    public Handler getUIHandler(){
        return mUIHandler;
    }

    public boolean usable() {
        // isStateSaved excludes the period after onSaveInstanceState, when committing fragment
        // transactions throws.
        return isAdded() && getActivity() != null && !isRemoving() && !isStateSaved();
    }

    public boolean usableAndResumed() {
        return usable() && isResumed();
    }

    public void onContentException(ContentException ex){
        // An internal exception is reported here in every build, and reported again below in debug
        // builds.
        Throwable internaEx = ex.getInternalException();
        if(internaEx != null){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(internaEx);
            ReaderManager.reportError(contentException);
        }
        try{
            if (PSUtils.isDebug()) {
                String messageText = null;
                BaseError errorType = ex.getError();
                // For EXCEPTION errors the internal exception's message is used; for other
                // reasons, or when that message is null, the reason's name is used. For example,
                // EXCEPTION wrapping a message "timeout" from source "Feed" gives "Source: Feed",
                // a line break, then "timeout".
                if(errorType == ContentException.Reason.EXCEPTION){
                    if(internaEx != null){
                        messageText = internaEx.getMessage();
                    }
                }
                if(messageText == null) messageText = errorType.name();

                String errorText =  "Source: "+ex.getSource()+System.lineSeparator()+messageText;
                Log.w(TAG, errorText);

                if(internaEx != null) {
                    ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentException.setInternalException(internaEx);
                    ReaderManager.reportError(contentException);
                }

                // The toast needs a usable fragment, while the log line above is written either
                // way.
                if (usable()) {
                    PSUtils.displayToast(getActivity(), errorText);
                }

            }
        }catch (Throwable t){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }
}
