/*
 * Unrelated static helpers used across the SDK: string and URL clean-up, hops to the UI thread, a
 * process-wide PDF zoom value, a page-group comparison, unit and date conversion, and a check for
 * dead activities. The only state they share is sLastPdfZoomLevel.
 */
package com.sollario.reader_sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Small helpers shared across the reader SDK.
 */
public class PSUtils {

    /**
     * JSON's optString gives "null" for a null value: that and a null string come back as null.
     */
    public static String verify(String value) {
        // Example: "abc" stays as it is, while "null" and null both give null.
        return value == null || value.equals("null") ? null : value;
    }

    public static boolean isDebug() {
        return Boolean.TRUE.equals(Consts.isDebug);
    }

    /** Shows the message briefly, on the UI thread whatever thread asks. */
    public static void displayToast(Context context, String message) {
        // The toast is always posted, so even on the UI thread it appears after the current work
        // returns rather than at once. The context is held until then.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    public static void displayToast(Context context, String message, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, duration).show());
    }

    /**
     * Static and unsynchronized, and 0.0 until first set; every page in the process shares it.
     */
    private static double sLastPdfZoomLevel;

    /** The zoom of the PDF page last scaled, which a page opened later starts at (when kept). */
    public static void setCurrentPDFZoomLevel(double zoomLevel) {
        sLastPdfZoomLevel = zoomLevel;
    }

    public static double getLastPdfZoomLevel() {
        return sLastPdfZoomLevel;
    }

    /** The video id of a YouTube link (watch?v=ID, youtu.be/ID or /embed/ID); empty when none. */
    public static String getVideoIdFromYoutubeLink(String link) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:v=|youtu\\.be/|/embed/|/v/)([\\w-]{6,})").matcher(link);
        return m.find() ? m.group(1) : "";
    }

    /** The positions whose group differs between two lists of the same size, with the new group. */
    public static java.util.Map<Integer, Object> getDifference(com.sollario.reader_sdk.component.object.content.PageGroups before,
                                                               com.sollario.reader_sdk.component.object.content.PageGroups after) {
        java.util.Map<Integer, Object> difference = new java.util.HashMap<>();
        // Only after's size is walked, and values are compared with equals. For example, before
        // A,B,C and after A,D,C give {1=D}. The result is a HashMap, so its iteration order is not
        // by position.
        for (int i = 0; i < after.size(); i++) {
            if (!java.util.Objects.equals(before.get(i), after.get(i))) {
                difference.put(i, after.get(i));
            }
        }
        return difference;
    }

    /** Asks which page of a spread is meant: the listener hears the left or the right. */
    public static void showSelectPageDialog(androidx.fragment.app.FragmentActivity activity, String message, String left, String right,
                                            com.sollario.reader_sdk.component.listener.PageSelectedListener listener, android.view.ViewGroup root) {
        // On the UI thread: the callers ask from a content listener, which answers on a worker.
        activity.runOnUiThread(() -> new androidx.appcompat.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setNegativeButton(left, (dialog, which) -> listener.leftPageSelected())
                .setPositiveButton(right, (dialog, which) -> listener.rightPageSelected())
                .show());
    }

    /** Two ids as one (a spread's left and right pages). */
    public static String insertSeparator(String first, String second) {
        // Example: "p1" and "p2" give "p1_p2".
        return first + "_" + second;
    }

    public static int getLayoutDirectionFromConfigSetting(boolean isRightToLeft) {
        return isRightToLeft ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
    }

    /** A last-modified time (ms) as the "lm" value of a URL: yyyyMMddHHmmss in UTC. */
    public static String convertTimeStampToDate(long timeStamp) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. For
        // example, 0 gives "19700101000000" whatever the device time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(timeStamp));
    }

    /** The URL without its "lm" parameter of the given value. */
    public static String stripLastModified(String url, String lastModified) {
        // Order matters. A leading lm followed by more parameters first becomes a bare "?", so
        // "a?lm=5&b=1" gives "a?b=1". Then a lone leading lm goes with its "?", and a trailing one
        // goes with its "&", so "a?x=1&lm=5" gives "a?x=1".
        return url.replace("?lm=" + lastModified + "&", "?").replace("?lm=" + lastModified, "")
                .replace("&lm=" + lastModified, "");
    }

    public static boolean isValidUrl(String url) {
        // Null gives false; otherwise the whole string must match Android's WEB_URL pattern, not
        // just part of it.
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /** Whether the string holds more than blanks. */
    public static boolean isValidString(String text) {
        return text != null && !text.trim().isEmpty();
    }

    /** Density-independent pixels in the device's pixels. */
    public static int dpToPx(int dp) {
        // Uses the system's display metrics rather than a context's. For example, 10dp at density
        // 2.625 is 26.25, rounded to 26.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** Whether the context is, or wraps, an activity that is finishing or destroyed. */
    public static boolean isDestroyed(Context context) {
        // Activity is itself a ContextWrapper, so the loop stops when it reaches one. Anything
        // else, such as the application context, unwraps to a plain Context and gives false.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
