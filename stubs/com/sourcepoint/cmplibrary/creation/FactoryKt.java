// Stand-in for Sourcepoint's consent library (not served): creates the library for an activity.
package com.sourcepoint.cmplibrary.creation;

import android.app.Activity;

import com.sourcepoint.cmplibrary.SpClient;
import com.sourcepoint.cmplibrary.SpConsentLib;
import com.sourcepoint.cmplibrary.model.exposed.SpConfig;

public final class FactoryKt {
    private FactoryKt() {
    }

    public static SpConsentLib makeConsentLib(SpConfig config, Activity activity, SpClient client) {
        return new SpConsentLib(config, activity, client);
    }
}
