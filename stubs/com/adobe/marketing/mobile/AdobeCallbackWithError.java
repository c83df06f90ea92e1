// Stand-in for Adobe's Mobile SDK (not served): a callback that can also fail.
package com.adobe.marketing.mobile;

public interface AdobeCallbackWithError<T> extends AdobeCallback<T> {
    void fail(AdobeError error);
}
