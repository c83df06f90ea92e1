package com.sollario.utilities;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {

    /**
     * A phone is a device whose screen layout is smaller than large (under 600dp wide).
     */
    public static boolean isPhone(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
