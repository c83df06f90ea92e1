/*
 * The contract for action observers; they return true when they handled the action.
 */
package com.sollario.reader_sdk.component.action;

/** Told each action that the action manager sends out while it observes. */
public interface IActionListener {
    boolean handleAction(Action action);
}
