/*
 * Marker type for the localization manager; it declares no methods.
 */
package com.sollario.reader_sdk.component.localization;

public interface ILocalizationManager {
}
