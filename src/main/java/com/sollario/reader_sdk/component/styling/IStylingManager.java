/*
 * Contract for the reader's fonts and view tinting. It covers loading the primary and secondary
 * typefaces, downloading named fonts with a listener callback, looking fonts up by name, and
 * tinting a view with a colour int.
 */
package com.sollario.reader_sdk.component.styling;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.sollario.reader_sdk.component.listener.FontLoadListener;

public interface IStylingManager {

    String TAG = IStylingManager.class.getSimpleName();

    /**
     * Opaque white and black in #RRGGBB form.
     */
    String WHITE_HEX = "#FFFFFF";
    String BLACK_HEX = "#000000";

    void initFonts();

    Typeface getFont(String fontUrl);

    void loadFont(String fontName, String url, FontLoadListener listener);

    void loadPrimaryFont(Context context);

    Typeface getPrimaryFont();

    void loadSecondaryFont(Context context);

    Typeface getSecondaryFont();

    Color getFontColour(TextView tv);

    void installAllFonts();

    void setViewTint(final View v, final int color);

    Typeface[] listFonts();
}
