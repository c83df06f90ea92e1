package com.sollario.reader_sdk.component.threading;

/**
 * A unit of work that PSThreadManager runs and can cancel.
 */
public interface ITask extends Runnable {
}
