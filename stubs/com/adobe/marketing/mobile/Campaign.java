// Stand-in for Adobe's Mobile SDK (not served): the Campaign extension, registered with the core.
package com.adobe.marketing.mobile;

public final class Campaign {
    private Campaign() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Campaign");
    }
}
