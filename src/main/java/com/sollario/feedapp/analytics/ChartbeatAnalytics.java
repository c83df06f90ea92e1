/*
 * Connects Flutter to the Chartbeat tracker through a method channel: attaching to the engine
 * creates the channel and registers this object as its call handler. An "initialise" call must
 * come before any "trackEvent" call, since it sets up the tracker with account and site ids. Each
 * "trackEvent" call pushes user status, sections and authors to the tracker when they differ from
 * the values cached in fields from earlier calls, then records a page view if both view id and
 * title are present. Detaching removes the handler and clears the static channel.
 */
package com.sollario.feedapp.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.chartbeat.androidsdk.Tracker;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public class ChartbeatAnalytics implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String CHANNEL_NAME = "ChartbeatAnalyticsPlugin";
    /**
     * Static, so it refers to the channel of the most recently attached instance;
     * onDetachedFromEngine sets it back to null.
     */
    public static MethodChannel channel;
    private Context context;

    /**
     * Last sections, authors and user status sent by trackEvent; all are null until the first
     * trackEvent.
     */
    private String mSections;
    private String mAuthors;
    private String mUserStatus;

    private void init(BinaryMessenger messenger, Context context) {
        channel = new MethodChannel(messenger, CHANNEL_NAME);
        this.context = context;
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {

        // A call without arguments leaves this null; the first get in either case then throws
        // inside the try and is reported through result.error.
        HashMap<String, Object> arguments = (HashMap<String, Object>) call.arguments;
        try {

            switch (call.method) {
                case "initialise":

                    String accountId = (String) arguments.get("accountId");
                    String siteId = (String) arguments.get("siteId");

                    // This needs to be called before tracking any events
                    Tracker.setupTracker(accountId, siteId, context);
                    result.success(true);
                    break;
                case "trackEvent":

                    String viewId = (String) arguments.get("viewId");
                    String title = (String) arguments.get("title");
                    String userStatus = (String) arguments.get("userStatus");
                    String sections = (String) arguments.get("sections");
                    String authors = (String) arguments.get("authors");

                    // If the stored status is non-null and the new one is null, it is cached as
                    // null first and setUserStatus then throws; sections and authors are skipped
                    // and the call ends in result.error.
                    if (mUserStatus != userStatus) {
                        mUserStatus = userStatus;
                        setUserStatus(userStatus);
                    }
                    if (mSections != sections) {
                        mSections = sections;
                        Tracker.setSections(sections);
                    }
                    if (mAuthors != authors) {
                        mAuthors = authors;
                        Tracker.setAuthors(authors);
                    }

                    // Sections, authors and status are still applied when either is missing; only
                    // the view record and interaction signal are skipped.
                    if (viewId != null && title != null) {
                        Tracker.trackView(context, viewId, title);
                        Tracker.userInteracted();
                    }

                    result.success(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.error("ChartbeatAnalyticsError", e.getMessage(), null);
        }
    }

    /**
     * Maps the three known status strings to tracker calls; any other string does nothing, and
     * null throws from the switch.
     */
    private void setUserStatus(String userStatus) {
        switch (userStatus) {
            case "userLoggedIn":
                Tracker.setUserLoggedIn();
                break;
            case "userPaid":
                Tracker.setUserPaid();
                break;
            case "anonymous":
                Tracker.setUserAnonymous();
                break;
        }
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        init(binding.getBinaryMessenger(), binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }
}
