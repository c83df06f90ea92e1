// Stand-in for Chartbeat's Android SDK (not served): the tracker's called members only. It keeps the
// state it is given (account, site, user status, sections, authors, the current view); nothing is sent.
package com.chartbeat.androidsdk;

import android.content.Context;

public final class Tracker {
    private static String accountId;
    private static String siteId;
    private static String userType;
    private static String sections;
    private static String authors;
    private static String viewId;
    private static String viewTitle;
    private static boolean engaged;

    private Tracker() {
    }

    public static void setupTracker(String accountId, String siteId, Context context) {
        Tracker.accountId = accountId;
        Tracker.siteId = siteId;
    }

    public static void setUserLoggedIn() {
        userType = "lgdin";
    }

    public static void setUserPaid() {
        userType = "paid";
    }

    public static void setUserAnonymous() {
        userType = "anon";
    }

    public static void setSections(String sections) {
        Tracker.sections = sections;
    }

    public static void setAuthors(String authors) {
        Tracker.authors = authors;
    }

    /** The view being tracked; a view before setupTracker is not tracked. */
    public static void trackView(Context context, String viewId, String viewTitle) {
        if (accountId == null || siteId == null) {
            return;
        }
        Tracker.viewId = viewId;
        Tracker.viewTitle = viewTitle;
        engaged = false;
    }

    public static void userInteracted() {
        engaged = viewId != null;
    }

    /** The tracker's state as "account site user sections authors view title engaged". */
    public static String state() {
        return accountId + " " + siteId + " " + userType + " " + sections + " " + authors + " " + viewId + " " + viewTitle
                + " " + engaged;
    }
}
