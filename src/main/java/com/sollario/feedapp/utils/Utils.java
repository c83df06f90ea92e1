/*
 * Static helpers for building links, converting dp to pixels and parsing hex colours.
 */
package com.sollario.feedapp.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import java.util.Map;

public class Utils {

    /** The url with each of params added as a query parameter. */
    public static String appendQueryParamToUrl(String url, Map<String, String> params) {
        // Existing parameters stay. A key that is already present is added again rather than
        // replaced.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    public static int dpToPx(Context context, float dp) {
        // At density 2.625, 16 dp is 42 px after rounding.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The colour of a hex string, with or without its leading '#'. */
    public static int getColorFromHexString(String hex) {
        // "FF0000" and "#FF0000" give the same colour. Text that Color.parseColor rejects throws
        // IllegalArgumentException.
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }
}
