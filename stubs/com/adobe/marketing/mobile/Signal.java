// Stand-in for Adobe's Mobile SDK (not served): the Signal extension, registered with the core.
package com.adobe.marketing.mobile;

public final class Signal {
    private Signal() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Signal");
    }
}
