// Stand-in for Adobe's Mobile SDK (not served): the core, with the members the app calls. It keeps the
// application, log level, privacy status, app id and registered extensions, and records the
// hits, push identifier and PII that would be sent while opted in; nothing leaves the device.
package com.adobe.marketing.mobile;

import android.app.Application;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MobileCore {
    private static final Set<String> extensions = new LinkedHashSet<>();
    private static final List<String> hits = new ArrayList<>();
    private static Application application;
    private static LoggingMode logLevel;
    private static MobilePrivacyStatus privacyStatus;
    private static String appId;

    private MobileCore() {
    }

    public static void setApplication(Application application) {
        MobileCore.application = application;
    }

    public static void setLogLevel(LoggingMode mode) {
        logLevel = mode;
    }

    public static void setPrivacyStatus(MobilePrivacyStatus status) {
        privacyStatus = status;
    }

    /** Starts the core with the extensions registered so far, then calls back. */
    public static void start(AdobeCallback<Object> callback) {
        // The callback runs at once on the calling thread, with null, whatever was registered,
        // where the SDK calls back only after the registered extensions have started.
        if (callback != null) {
            callback.call(null);
        }
    }

    public static void configureWithAppID(String appId) {
        MobileCore.appId = appId;
    }

    public static void setPushIdentifier(String pushIdentifier) {
        send("push", pushIdentifier, null);
    }

    public static void collectPii(Map<String, String> data) {
        send("pii", null, data);
    }

    public static void trackState(String state, Map<String, Object> contextData) {
        send("state", state, contextData);
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
        send("action", action, contextData);
    }

    /** What was sent, each as "KIND NAME {data} app=APP_ID". */
    public static List<String> hits() {
        return hits;
    }

    static void registerExtension(String name) throws InvalidInitException {
        if (application == null) {
            throw new InvalidInitException("No application set for " + name);
        }
        extensions.add(name);
    }

    static boolean isRegistered(String name) {
        return extensions.contains(name);
    }

    private static void send(String kind, String name, Map<String, ?> data) {
        if (privacyStatus == MobilePrivacyStatus.OPT_IN && appId != null) {
            hits.add(kind + " " + name + " " + data + " app=" + appId);
        }
    }
}
