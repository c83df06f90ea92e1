/*
 * A marker type for popup managers; it declares no methods of its own.
 */
package com.sollario.reader_sdk.component.reader.popups;

public interface IPopupManager {
}

