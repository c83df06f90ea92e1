// Stand-in for OneTrust's publishers SDK (not served): initialising keeps the domain, and the
// preference centre is a plain screen of its own (PreferenceCenterActivity) for the five consent groups.
package com.onetrust.otpublisherssdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class OTPublishersSDK {
    static final String PREFERENCES = "OTPublishersSDK";
    private final Context context;

    public OTPublishersSDK(Context context) {
        this.context = context.getApplicationContext();
    }

    static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void initializeOneTrustPublishersSDK(String domainURL, String domainId) {
        // Only the two strings are saved, and no configuration is fetched, so any domain id counts
        // as initialised, where the OneTrust SDK downloads the domain's data when it initialises.
        preferences(context).edit().putString("domainURL", domainURL).putString("domainId", domainId).apply();
    }

    /** The preference centre's screen; null while the SDK has not been initialised. */
    public Intent loadPreferenceCenter(Boolean fromSettings) {
        if (preferences(context).getString("domainId", null) == null) {
            return null;
        }
        return new Intent(context, PreferenceCenterActivity.class);
    }
}
