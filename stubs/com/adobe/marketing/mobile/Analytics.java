// Stand-in for Adobe's Mobile SDK (not served): the Analytics extension, registered with the core.
package com.adobe.marketing.mobile;

public final class Analytics {
    private Analytics() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Analytics");
    }
}
