// Stand-in for Adobe's Mobile SDK (not served): the Identity extension. Its visitor id is one of its own, made
// once; appendVisitorInfoForURL adds it to a URL as the "adobe_mc" query parameter.
package com.adobe.marketing.mobile;

import android.net.Uri;

import java.util.UUID;

public final class Identity {
    private static String visitorId;

    private Identity() {
    }

    public static void registerExtension() throws InvalidInitException {
        MobileCore.registerExtension("Identity");
    }

    public static void appendVisitorInfoForURL(String baseURL, AdobeCallback<String> callback) {
        if (!MobileCore.isRegistered("Identity") || baseURL == null) {
            if (callback instanceof AdobeCallbackWithError) {
                ((AdobeCallbackWithError<String>) callback).fail(AdobeError.EXTENSION_NOT_INITIALIZED);
            }
            return;
        }
        if (visitorId == null) {
            // A random UUID with its dashes removed, kept only in this static field; the SDK's
            // visitor id is the numeric Experience Cloud ID it gets from its service.
            visitorId = UUID.randomUUID().toString().replace("-", "");
        }
        // Only MCMID goes into adobe_mc here; the SDK also adds a timestamp (TS) and the
        // organization id (MCORGID).
        callback.call(Uri.parse(baseURL).buildUpon().appendQueryParameter("adobe_mc", "MCMID=" + visitorId).build().toString());
    }
}
