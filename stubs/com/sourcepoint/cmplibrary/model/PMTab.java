// Stand-in for Sourcepoint's consent library (not served): the privacy manager's tab to open.
package com.sourcepoint.cmplibrary.model;

public enum PMTab {
    PURPOSES
}
