/*
 * Holds the display settings of one configuration item as public mutable fields, including
 * colours, font, sizes, margins, orientation preferences, an action and an image url. The copy
 * constructor and clone duplicate these fields, and equals compares them one by one.
 * getDisplayOrientationOption turns a config string into a DisplayOrientationOption. isEnabled and
 * hasDisplayChanged apply the phone or tablet preference to the device's current orientation. Each
 * method catches any Throwable, reports it to ReaderManager.reportError wrapped in a
 * ContentException tagged with TAG, and then returns a fallback value.
 */
package com.sollario.reader_sdk.component.object.config;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.util.Consts;
import com.sollario.utilities.DeviceUtils;

import java.io.Serializable;
import java.util.Objects;

public class PSConfigItemState implements Serializable {
    private final static String TAG = PSConfigItemState.class.getSimpleName();

    public enum ITEM_STATE {
        DEFAULT,
        ACTIVE,
        INACTIVE,
        REMOVED,
    }

    public enum DisplayOrientationOption {
        BOTH,
        NEITHER,
        LANDSCAPEONLY,
        PORTRAITONLY
    }

    public PSConfigAction action;
    /**
     * backgroundColor starts as Consts.EMPTY_BACKGROUND. fontSize, heightPercentage, priority,
     * size and minWidth start at -1, so a new state differs from one given an explicit 0.
     */
    public int backgroundColor = Consts.EMPTY_BACKGROUND;
    public boolean enabled;
    public String font;
    public int fontSize = -1;
    public int fontStyle = android.graphics.Typeface.NORMAL;
    public int heightPercentage = -1;
    public boolean isSquare;
    public String label;
    public boolean overflow;
    public boolean hidden;
    public boolean clickable = true;
    /**
     * Only one of tabletDOO and phoneDOO applies, chosen by DeviceUtils.isPhone in isEnabled and
     * hasDisplayChanged. The default BOTH never hides the item.
     */
    public DisplayOrientationOption tabletDOO = DisplayOrientationOption.BOTH;
    public DisplayOrientationOption phoneDOO = DisplayOrientationOption.BOTH;
    public int priority = -1;
    public int size = -1;
    public int minWidth = -1;
    public int textColor;
    public int tintColor;
    public String url;
    public String mTextAlignment;
    public int mMarginLeft = 0;
    public int mMarginRight = 0;
    public int mMarginTop = 0;
    public int mMarginBottom = 0;

    public PSConfigItemState() {

    }

    /**
     * Copies all 25 fields. Strings and enums are shared, and so is the action object, whereas
     * clone gives the copy its own action through action.clone().
     */
    public PSConfigItemState(PSConfigItemState state) {
        this.enabled = state.enabled;
        this.url = state.url;
        this.tintColor = state.tintColor;
        this.textColor = state.textColor;
        this.backgroundColor = state.backgroundColor;
        this.heightPercentage = state.heightPercentage;
        this.isSquare = state.isSquare;
        this.label = state.label;
        this.font = state.font;
        this.fontSize = state.fontSize;
        this.fontStyle = state.fontStyle;
        this.priority = state.priority;
        this.overflow = state.overflow;
        this.hidden = state.hidden;
        this.clickable = state.clickable;
        this.tabletDOO = state.tabletDOO;
        this.phoneDOO = state.phoneDOO;
        this.action = state.action;
        this.size = state.size;
        this.minWidth = state.minWidth;
        this.mTextAlignment = state.mTextAlignment;
        this.mMarginLeft = state.mMarginLeft;
        this.mMarginRight = state.mMarginRight;
        this.mMarginTop = state.mMarginTop;
        this.mMarginBottom = state.mMarginBottom;
    }

    /**
     * Matches case-insensitively and falls back to BOTH. "Neither" gives NEITHER and
     * "PortraitOnly" gives PORTRAITONLY. Null, empty text, "both" or any unknown text all give
     * BOTH, because "both" is never tested explicitly.
     */
    public static DisplayOrientationOption getDisplayOrientationOption(String displayOrientationOption) {
        try {
            if (!TextUtils.isEmpty(displayOrientationOption)) {
                if (displayOrientationOption.equalsIgnoreCase("neither")) {
                    return DisplayOrientationOption.NEITHER;
                }
                if (displayOrientationOption.equalsIgnoreCase("portraitonly")) {
                    return DisplayOrientationOption.PORTRAITONLY;
                }
                if (displayOrientationOption.equalsIgnoreCase("landscapeonly")) {
                    return DisplayOrientationOption.LANDSCAPEONLY;
                }
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        return DisplayOrientationOption.BOTH;
    }

    /**
     * Returns true only when the current orientation differs from oldOrientation and the
     * preference that applies is LANDSCAPEONLY or PORTRAITONLY, the two cases where the item's
     * visibility depends on orientation. Example: on a phone with phoneDOO PORTRAITONLY,
     * oldOrientation portrait and the current orientation landscape, the result is true. With BOTH
     * or NEITHER the result is false. A thrown error, for example from a null context or state, is
     * reported and also gives false.
     */
    public static boolean hasDisplayChanged(Context context, int oldOrientation, PSConfigItemState state) {
        try {
            if (context.getResources().getConfiguration().orientation != oldOrientation) {
                DisplayOrientationOption pref = state.tabletDOO;
                boolean isPhone = DeviceUtils.isPhone(context);
                if (isPhone) {
                    pref = state.phoneDOO;
                }
                return pref == DisplayOrientationOption.LANDSCAPEONLY || pref == DisplayOrientationOption.PORTRAITONLY;
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        return false;
    }

    /**
     * Starts from the enabled field and can only turn true into false, never false into true.
     * Example: on a phone in portrait with phoneDOO LANDSCAPEONLY, the result is false even when
     * enabled is true. If an exception occurs, enabled is returned unchanged.
     */
    public boolean isEnabled(Context context) {
        boolean returnVal = enabled;
        try {
            Configuration config = context.getResources().getConfiguration();

            int orientation = config.orientation;
            DisplayOrientationOption pref = tabletDOO;
            boolean isPhone = DeviceUtils.isPhone(context);
            if (isPhone) {
                pref = phoneDOO;
            }
            // The tests use "not landscape" and "not portrait", so an undefined orientation also
            // disables LANDSCAPEONLY and PORTRAITONLY items.
            if (orientation != Configuration.ORIENTATION_LANDSCAPE && pref == DisplayOrientationOption.LANDSCAPEONLY) {
                returnVal = false;
            } else if (orientation != Configuration.ORIENTATION_PORTRAIT && pref == DisplayOrientationOption.PORTRAITONLY) {
                returnVal = false;
            } else if (pref == DisplayOrientationOption.NEITHER) {
                returnVal = false;
            }
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        return returnVal;
    }

    @Override
    public boolean equals(Object anObject) {
        if (anObject == null)
            return false;

        try {
            // Requires the exact same class, so an instance of a subclass never equals a plain
            // PSConfigItemState.
            if (getClass() != anObject.getClass())
                return false;

            PSConfigItemState argCashedState = (PSConfigItemState) anObject;

            // Objects.equals boxes the primitive fields before comparing them. The action is
            // compared with its own equals.
            return (Objects.equals(argCashedState.action, action)
                            && Objects.equals(argCashedState.backgroundColor, backgroundColor)
                            && Objects.equals(argCashedState.enabled, enabled)
                            && Objects.equals(argCashedState.font, font)
                            && Objects.equals(argCashedState.fontSize, fontSize)
                            && Objects.equals(argCashedState.fontStyle, fontStyle)
                            && Objects.equals(argCashedState.heightPercentage, heightPercentage)
                            && Objects.equals(argCashedState.isSquare, isSquare)
                            && Objects.equals(argCashedState.label, label)
                            && Objects.equals(argCashedState.overflow, overflow)
                            && Objects.equals(argCashedState.hidden, hidden)
                            && Objects.equals(argCashedState.clickable, clickable)
                            && Objects.equals(argCashedState.tabletDOO, tabletDOO)
                            && Objects.equals(argCashedState.phoneDOO, phoneDOO)
                            && Objects.equals(argCashedState.priority, priority)
                            && Objects.equals(argCashedState.size, size)
                            && Objects.equals(argCashedState.minWidth, minWidth)
                            && Objects.equals(argCashedState.textColor, textColor)
                            && Objects.equals(argCashedState.tintColor, tintColor)
                            && Objects.equals(argCashedState.url, url)
                            && Objects.equals(argCashedState.mTextAlignment, mTextAlignment)
                            && Objects.equals(argCashedState.mMarginLeft, mMarginLeft)
                            && Objects.equals(argCashedState.mMarginRight, mMarginRight)
                            && Objects.equals(argCashedState.mMarginTop, mMarginTop)
                            && Objects.equals(argCashedState.mMarginBottom, mMarginBottom));
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
        }
        // Reached only after an exception, and falls back to Object identity.
        return super.equals(anObject);
    }

    /**
     * Builds a fresh instance instead of calling super.clone, so Cloneable is not needed. The
     * action is deep-copied. On any failure the error is reported and null is returned, so callers
     * must check for null.
     */
    @Override
    public PSConfigItemState clone() {
        PSConfigItemState copy = null;
        try {
            copy = new PSConfigItemState();
            if (this.action != null) {
                copy.action = this.action.clone();
            } else {
                copy.action = null;
            }
            copy.backgroundColor = this.backgroundColor;
            copy.enabled = this.enabled;
            copy.font = this.font;
            copy.fontSize = this.fontSize;
            copy.fontStyle = this.fontStyle;
            copy.heightPercentage = this.heightPercentage;
            copy.isSquare = this.isSquare;
            copy.label = this.label;
            copy.overflow = this.overflow;
            copy.hidden = this.hidden;
            copy.clickable = this.clickable;
            copy.tabletDOO = this.tabletDOO;
            copy.phoneDOO = this.phoneDOO;
            copy.priority = this.priority;
            copy.size = this.size;
            copy.minWidth = this.minWidth;
            copy.textColor = this.textColor;
            copy.tintColor = this.tintColor;
            copy.url = this.url;
            copy.mTextAlignment = this.mTextAlignment;
            copy.mMarginLeft = this.mMarginLeft;
            copy.mMarginRight = this.mMarginRight;
            copy.mMarginTop = this.mMarginTop;
            copy.mMarginBottom = this.mMarginBottom;
        } catch (Throwable t) {
            ContentException e = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            e.setInternalException(t);
            ReaderManager.reportError(e);
            return null;
        }

        return copy;
    }

    /**
     * Returns url as the item's only image reference, which may be null.
     */
    public String getCachableImage() {
        return this.url;
    }

}
