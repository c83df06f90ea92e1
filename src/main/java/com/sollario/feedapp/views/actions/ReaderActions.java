/*
 * Pairs the two looks; either one stays null until assigned.
 */
package com.sollario.feedapp.views.actions;

/**
 * A toolbar action's two looks: at rest and while active.
 */
public class ReaderActions {
    public ReaderActionState defaultState;
    public ReaderActionState activeState;
}
