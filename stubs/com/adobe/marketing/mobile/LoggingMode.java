// Stand-in for Adobe's Mobile SDK (not served): the log level.
package com.adobe.marketing.mobile;

public enum LoggingMode {
    /**
     * Only DEBUG is defined here, where the SDK's LoggingMode also has ERROR, WARNING and VERBOSE.
     */
    DEBUG
}
