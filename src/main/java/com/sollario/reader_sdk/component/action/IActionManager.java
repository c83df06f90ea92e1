/*
 * The contract for the action bus. Observers are added, enabled, disabled and removed; actions are
 * sent with notify; and click listeners can send an action. ReaderContainerActivity adds itself at
 * setup, enables itself on resume, disables itself on pause and removes itself on destroy.
 */
package com.sollario.reader_sdk.component.action;

import android.content.Context;
import android.view.View;
import com.sollario.reader_sdk.component.action.Action.ActionName;
import java.util.Set;

public interface IActionManager {
    void addObserver(IActionListener observer);

    void disableObserver(IActionListener observer);

    void enableObserver(IActionListener observer, boolean enable);

    void enableObserver(IActionListener observer);

    Set<IActionListener> getObservers();

    View.OnClickListener getOnActionClickedListener(Action action);

    void handleNotSupported(Context context, Action action);

    void handleNotSupported(Action action);

    boolean isEnabled(IActionListener observer);

    void notify(Action action);

    void removeAllObservers();

    void removeObserver(IActionListener observer);

    ActionName translateSystemActionToUserAction(Action systemAction);
}

