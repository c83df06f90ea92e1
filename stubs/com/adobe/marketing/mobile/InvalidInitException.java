// Stand-in for Adobe's Mobile SDK (not served): an extension that cannot register.
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
    public InvalidInitException(String message) {
        super(message);
    }
}
