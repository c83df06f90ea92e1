/*
 * Adds action handling to a content fragment by registering it as an observer with the shared
 * action manager and turning that observer on and off. Registration happens in setupComponents,
 * which the base fragment runs from the startup-check callback after each resume. Observing is
 * enabled after that step and whenever the fragment becomes visible to the user. It is disabled on
 * pause and when the fragment is hidden, and the observer is removed in onDestroy. handleAction
 * answers only NOT_SUPPORTED actions, and only while the fragment is usable. Each manager call is
 * skipped when the manager is null, and any Throwable is reported, not thrown.
 */
package com.sollario.reader_sdk.fragment;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionListener;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;

public abstract class ActionContentFragment<T extends IContent> extends BaseContentFragment<T> implements IActionListener {
    private static final String TAG = ActionContentFragment.class.getSimpleName();

    @Override
    public boolean handleAction(final Action action){
        // Stays false for a null action, for any other action name, when the fragment is not
        // usable, or when an exception is thrown before it is set.
        boolean handledAction = false;
        if(action != null) {
            try {
                Action.ActionName actionName = action.getName();
                action.getParams();
                // Only NOT_SUPPORTED has a case, so other names leave handledAction false. A null
                // name makes the switch throw, which is caught and reported.
                switch(actionName){
                    case NOT_SUPPORTED:
                        // usable() requires an attached fragment with an activity that is neither
                        // being removed nor state-saved, because the manager is handed
                        // getActivity().
                        handledAction = usable();
                        if (handledAction) {
                            ReaderManagerInstance.getInstance().getActionManager().handleNotSupported(getActivity(), action);
                        }
                        break;
                }
            } catch (Throwable ex) {
                ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(ex);
                ReaderManager.reportError(contentException);
            }
        }
        return handledAction;
    }

    @Override
    protected void doOnPostResume(boolean reloadRequest){
        // super runs setupComponents, which adds this fragment as an observer, so the observer is
        // added before it is enabled below.
        super.doOnPostResume(reloadRequest);
        try {
            IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
            if(actionManager != null) {
                actionManager.enableObserver(this);
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onPause(){
        try {
            IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
            if(actionManager != null) {
                actionManager.disableObserver(this);
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        super.onPause();
    }

    @Override
    public void setupComponents(){
        super.setupComponents();
        try {
            IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
            if(actionManager != null) {
                // Adding happens here rather than in onCreate, so it runs only after the startup
                // check started in BaseFragment.onResume has called back.
                actionManager.addObserver(this);
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onDestroy(){
        try {
            IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
            if(actionManager != null) {
                // Removed before super.onDestroy; disabling alone in onPause keeps the fragment
                // registered across pause and resume.
                actionManager.removeObserver(this);
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        try {
            IActionManager actionManager = ReaderManagerInstance.getInstance().getActionManager();
            if(actionManager != null) {
                if(isVisibleToUser){
                    actionManager.enableObserver(this);
                }else{
                    actionManager.disableObserver(this);
                }
            }
        }catch (Throwable ex){
            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(ex);
            ReaderManager.reportError(contentException);
        }
    }

}
