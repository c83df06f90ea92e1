// Stand-in for Adobe's Mobile SDK (not served): why a call failed.
package com.adobe.marketing.mobile;

public enum AdobeError {
    /**
     * Only this constant exists here; the SDK's AdobeError has others, such as CALLBACK_TIMEOUT.
     */
    EXTENSION_NOT_INITIALIZED
}
