// Stand-in for Adobe's Mobile SDK (not served): the Lifecycle extension, registered with the core.
package com.adobe.marketing.mobile;

public final class Lifecycle {
    private Lifecycle() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Lifecycle");
    }
}
