// Stand-in for the Google Mobile Ads SDK's MobileAds (registerWebView is served only in
// play-services-ads-api, which Maven Central does not serve): an ad service, not rebuilt.
package com.google.android.gms.ads;

import android.webkit.WebView;

public class MobileAds {

    /** The SDK would listen for the ad tags' events in the web view; no ads run here. */
    public static void registerWebView(WebView webView) {
    }
}
