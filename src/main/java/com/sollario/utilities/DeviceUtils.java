package com.sollario.utilities;

import android.app.ActivityThread;
import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Whether Google Play services are there and usable (asked in the running app's context). */
    public static boolean isGoogle() {
        Context context = ActivityThread.currentApplication();
        return context != null && GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }
}
