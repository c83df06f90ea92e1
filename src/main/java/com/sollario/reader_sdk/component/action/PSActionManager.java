/*
 * Keeps the set of action listeners and delivers each Action to them in registration order, with
 * per-listener enabled flags held in a separate map that defaults to disabled. Public methods that
 * change or dispatch to listeners are synchronized on the manager. Java monitors are reentrant, so
 * a listener may add or remove listeners from inside handleAction on the same thread; mNotifying
 * holds those changes in mModifiedObservers until the dispatch loop ends, so the set is not
 * changed while it is being iterated. The last ReaderActionListener to be added or enabled gets
 * addParams on each action before the loop starts. Failures are wrapped in ContentException and
 * passed to ReaderManager.reportError instead of being thrown.
 */
package com.sollario.reader_sdk.component.action;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action.ActionName;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.PSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PSActionManager extends BaseManager implements IActionManager {
    private static final String TAG = "PS_"+PSActionManager.class.getSimpleName();
    /**
     * True only while notify iterates mObservers; addObserver and removeObserver check it to
     * decide whether to defer their changes.
     */
    private volatile boolean mNotifying =false;
    /**
     * LinkedHashSet keeps registration order for dispatch and ignores a listener that is added
     * twice.
     */
    private final Set<IActionListener> mObservers = new LinkedHashSet<>();
    /**
     * A listener missing from this map counts as disabled, so adding a listener is not enough for
     * it to receive actions unless the action is force-notified.
     */
    private final HashMap<IActionListener, Boolean> mEnabledObservers = new HashMap<>();
    /**
     * Changes requested during dispatch: true means add and false means remove. Only the last
     * request per listener survives, so an add followed by a remove within one dispatch ends as a
     * remove.
     */
    private final HashMap<IActionListener, Boolean> mModifiedObservers = new HashMap<>();
    /**
     * Receives addParams for each dispatched action; set by addObserver or enableObserver and
     * cleared by removeObserver.
     */
    private ReaderActionListener mReaderActionObserver;

    public PSActionManager(final IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public synchronized void addObserver(final IActionListener observer) {
        try {
            // During dispatch the add is only recorded; notify applies it after the loop and then
            // hands the current action to the new listener.
            if (mNotifying) {
                mModifiedObservers.put(observer, true);
            } else {
                if (mObservers != null) {
                    mObservers.add(observer);
                }
            }

            // Runs even when the add is deferred, so a new ReaderActionListener replaces the
            // previous one at once.
            if (observer instanceof ReaderActionListener) {
                mReaderActionObserver = (ReaderActionListener)observer;
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public synchronized void disableObserver(final IActionListener observer) {
        try {
            // Records false rather than dropping the entry; only removeObserver deletes a
            // listener's flag.
            enableObserver(observer, false);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public synchronized void enableObserver(final IActionListener observer, final boolean enable) {
        if (observer != null) {
            try {
                // The flag is stored even for a listener that was never added, so it takes effect
                // as soon as that listener is added.
                mEnabledObservers.put(observer, enable);
                // Enabling a ReaderActionListener also makes it the addParams target, even when it
                // is not in the observer set.
                if (observer instanceof ReaderActionListener) {
                    mReaderActionObserver = (ReaderActionListener)observer;
                }
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                ReaderManager.reportError(exception);
            }
        }
    }

    @Override
    public synchronized void enableObserver(final IActionListener observer) {
        try {
            enableObserver(observer, true);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public Set<IActionListener> getObservers() {
        // Returns the set itself, not a copy.
        return mObservers;
    }

    /**
     * Returns a click listener that notifies observers of the given action
     */
    @Override
    public View.OnClickListener getOnActionClickedListener(final Action action) {
        View.OnClickListener onClickListener = null;

        if (action != null) {
            try {
                if (action.getName() != null) {
                    // The lambda holds this exact Action, so every click dispatches the same
                    // instance. A null action or a null name yields a null listener.
                    onClickListener = view -> PSActionManager.this.notify(action);
                }
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                ReaderManager.reportError(exception);
            }
        }

        return onClickListener;
    }

    @Override
    public void handleNotSupported(final Context context, final Action action) {
        if (action != null) {
            try {
                // The toast needs both debug mode and a context, while the log line is written
                // either way. For an action built from an unknown config name, getConfigName
                // returns that name.
                if (PSUtils.isDebug() && context != null) {
                    PSUtils.displayToast(context, action.getConfigName() + " not supported");
                }
                Log.d(TAG, "Action not found: " + action.getConfigName());
            } catch (Throwable e) {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                ReaderManager.reportError(exception);
            }
        }
    }

    @Override
    public void handleNotSupported(final Action action) {
        try {
            // Passes a null context, so only the log line is written.
            handleNotSupported(null, action);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public synchronized boolean isEnabled(final IActionListener observer) {
        try {
            // Unknown or null listeners read as disabled.
            if (mEnabledObservers != null && observer != null) {
                Boolean isEnabled = mEnabledObservers.get(observer);
                if (isEnabled == null) {
                    isEnabled = false;
                }
                return isEnabled;
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return false;
    }

    /**
     * For user and API actions
     */
    @Override
    public synchronized void notify(final Action action) {
        try {
            // With no listeners the method returns without calling addParams.
            if (mObservers != null && mObservers.size() > 0) {
                mNotifying = true;
                if (mReaderActionObserver != null) {
                    mReaderActionObserver.addParams(action);
                }
                // notify(observer, action) checks each listener's flag and catches its exceptions,
                // so one failing listener does not stop the rest. A listener removed during this
                // loop stays in the set until the loop ends. removeObserver has already dropped
                // its enabled flag, though, so it is skipped unless the action is force-notified.
                for (IActionListener observer : mObservers) {
                    notify(observer, action);
                }

                // mNotifying is cleared here, so addObserver and removeObserver apply the pending
                // changes directly to mObservers.
                mNotifying = false;
                // The pending map is copied and cleared before use, so a nested dispatch started
                // from a late listener's handleAction can record its own changes without altering
                // the map this loop reads.
                Map<IActionListener, Boolean> modified = new HashMap<>(mModifiedObservers);
                mModifiedObservers.clear();
                for(Map.Entry<IActionListener, Boolean> item:modified.entrySet()){
                    IActionListener observer = item.getKey();
                    if (item.getValue()) {
                        // Now that mNotifying is false, addObserver applies directly. The late
                        // listener then receives the same action, subject to its enabled flag.
                        addObserver(observer);
                        notify(observer, action);
                    } else {
                        removeObserver(observer);
                    }
                }

                mModifiedObservers.clear();
            }
        } catch (Throwable e) {
            // If reporting itself fails, the flag is reset before rethrowing so that later add and
            // remove calls are not deferred forever; otherwise the reset after the catch runs.
            try {
                ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                exception.setInternalException(e);
                ReaderManager.reportError(exception);
            } catch (Throwable e1) {
                mNotifying = false;
                throw e1;
            }
        }
        mNotifying = false;
    }


    public synchronized void notify(final IActionListener observer, final Action action) {
        try {
            // Delivers when the listener is enabled or the action is force-notified; the force
            // flag is read only when the listener is disabled.
            if (isEnabled(observer) || action.isForceNotify()) {
                observer.handleAction(action);
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public synchronized void removeAllObservers() {
        try {
            if (mObservers != null) {
                // Iterates over a copy because removeObserver deletes from mObservers; during
                // dispatch each removal is queued instead.
                for (IActionListener observer : new ArrayList<>(mObservers)) {
                    removeObserver(observer);
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }


    @Override
    public synchronized void removeObserver(final IActionListener observer) {
        try {
            // During dispatch only the set removal is queued; the enabled flag and the addParams
            // target below are cleared immediately.
            if (mNotifying) {
                mModifiedObservers.put(observer, false);
            } else {
                if (mObservers != null) {
                    mObservers.remove(observer);
                }
            }

            if (mEnabledObservers != null) {
                mEnabledObservers.remove(observer);
            }

            removeReaderActionObserver(observer);
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    protected void removeReaderActionObserver(final IActionListener observer) {
        try {
            // Compared by reference, so only the stored listener instance clears the target.
            if (observer == mReaderActionObserver) {
                mReaderActionObserver = null;
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
    }

    @Override
    public ActionName translateSystemActionToUserAction(final Action systemAction) {
        try {
            ActionName sysActionName = systemAction.getName();
            // A non-empty config name marks a user action or an unknown config action, and either
            // is returned unchanged.
            if (!TextUtils.isEmpty(systemAction.getConfigName())) {
                return sysActionName;
            }

            // Maps system events back to the user action that triggers them: BOOKMARK_REMOVED
            // gives ADD_BOOKMARK, and PAGE_SAVED gives DOWNLOAD_PAGE. Any other system action,
            // including NOT_SUPPORTED built in code, falls out of the switch and yields null. A
            // null action or name is reported and also yields null.
            switch (sysActionName) {
                case DOWNLOAD_EDITION_STARTED:
                case DOWNLOAD_EDITION_FINISHED:
                case DOWNLOAD_EDITION_FAILED:
                case DELETED_EDITION: {
                    return ActionName.DOWNLOAD_EDITION;
                }
                case BOOKMARK_ADDED:
                case BOOKMARK_REMOVED: {
                    return ActionName.ADD_BOOKMARK;
                }
                case PAGE_SAVED:
                case PAGE_DELETED: {
                    return ActionName.DOWNLOAD_PAGE;
                }
                case UPDATED_FIT_TO_WIDTH: {
                    return ActionName.TOGGLE_FIT_TO_WIDTH;
                }
            }
        } catch (Throwable e) {
            ContentException exception = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            exception.setInternalException(e);
            ReaderManager.reportError(exception);
        }
        return null;
    }
}
