// Stand-in for Adobe's Mobile SDK (not served): the UserProfile extension, registered with the core.
package com.adobe.marketing.mobile;

public final class UserProfile {
    private UserProfile() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("UserProfile");
    }
}
