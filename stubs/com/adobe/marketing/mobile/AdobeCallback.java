// Stand-in for Adobe's Mobile SDK (not served): a callback with a value.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
