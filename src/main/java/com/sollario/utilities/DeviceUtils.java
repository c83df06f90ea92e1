/*
 * Static queries about the device: the screen's size class, density and pixel size, read from a
 * context's resources, and whether Google Play services can be used. Nothing is cached, so each
 * call reflects the current configuration.
 */
package com.sollario.utilities;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Facts about the device the app runs on.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * A phone is a device whose screen layout is smaller than large (under 600dp wide).
     */
    public static boolean isPhone(Context context) {
        // Masking keeps only the size class, so small, normal and an undefined size all count as a
        // phone.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether the screen layout is extra large (at least 720dp by 960dp). */
    public static boolean isXLargeTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /** The screen's density: its pixels per density-independent pixel. */
    public static float getScreenDensityScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Whether Google Play services are there and usable (asked in the running app's context). */
    public static boolean isGoogle() {
        // Reads the running application without a context argument; before the application exists
        // this is null and the answer is false.
        Context context = ActivityThread.currentApplication();
        return context != null && GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    /**
     * The screen's width and height in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The pixels as they are now, so width and height swap when the orientation does.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
