/*
 * Marker type that PSInteractionManager implements; it declares no methods.
 */
package com.sollario.reader_sdk.component.menu;

public interface IInteractionManager {
}
