/*
 * Turns colour strings in either a hex or a comma-separated notation into Android colour ints.
 */
package com.sollario.utilities;

import android.graphics.Color;

public class ColourUtils {

    /**
     * A colour from "r,g,b" or "rgb(r,g,b)" (0-255 each, an optional fourth value the alpha from 0
     * to 1), or from a "#rrggbb" string.
     */
    public static int convertRgbToColour(String rgb) {
        String value = rgb.trim();
        if (value.startsWith("#")) {
            // Left to Color.parseColor, which also takes #aarrggbb and throws on a bad string.
            return Color.parseColor(value);
        }
        // Drops everything but digits, dots and commas, so "rgba(255, 0, 0, 0.5)" becomes
        // 255,0,0,0.5 and gives alpha round(127.5) = 128. Fewer than three values throws.
        String[] parts = value.replaceAll("[^0-9.,]", "").split(",");
        int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3]) * 255) : 255;
        return Color.argb(alpha, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }
}
