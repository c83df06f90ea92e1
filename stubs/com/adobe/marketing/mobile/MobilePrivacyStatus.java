// Stand-in for Adobe's Mobile SDK (not served): the privacy status; hits are kept only when opted in.
package com.adobe.marketing.mobile;

public enum MobilePrivacyStatus {
    /**
     * Only OPT_IN is defined here, where the SDK's MobilePrivacyStatus also has OPT_OUT and
     * UNKNOWN.
     */
    OPT_IN
}
