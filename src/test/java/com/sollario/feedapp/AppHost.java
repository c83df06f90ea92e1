/*
 * Boots MainActivity under Robolectric and plays the Dart side of its engine. start() prepares the
 * device, installs the key store provider and builds the activity. call() sends a method call to a
 * native channel and then idles the main looper. The recorder set in the constructor logs every
 * call that native code makes to Dart. Tests read each answer from a Reply, and what reached Dart
 * from toDart and toDartCalls.
 */
package com.sollario.feedapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import com.sollario.androidkeystore.AndroidKeyStoreProvider;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Test helper: the app started as Android starts it, with a recording Dart side. */
public final class AppHost {
    public final MainActivity activity;
    public final DartExecutor dart;
    /** Each call that native code sent to Dart, as "channel method". */
    public final List<String> toDart = new ArrayList<>();
    /**
     * Kept in step with toDart: the call at an index here is the one named at the same index
     * there, which is how tests find a call's arguments through toDart.indexOf.
     */
    public final List<MethodCall> toDartCalls = new ArrayList<>();

    private AppHost(MainActivity activity) {
        this.activity = activity;
        this.dart = activity.getFlutterEngine().getDartExecutor();
        // The recorder never uses the result it is given, so no call to Dart ever gets a reply.
        dart.setDartSide((channel, call, result) -> {
            toDart.add(channel + " " + call.method);
            toDartCalls.add(call);
        });
    }

    /** Starts the app on a device that has a browser and an (empty) Android key store, as phones do. */
    public static AppHost start() {
        // The provider is installed before the activity is built, so code run during setup finds
        // it.
        AndroidKeyStoreProvider.install();
        AppHost host = new AppHost(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A browser that resolves view intents for http links, so code that looks for one finds
        // it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        shadowOf(host.activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")), browser);
        // A plain browser: it offers no Custom Tabs service to bind.
        shadowOf(host.activity.getApplication()).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        return host;
    }

    /** Sends a call from Dart and runs the main looper; null when no plugin listens on the channel. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        boolean heard = dart.callNative(channel, method, arguments, reply);
        // Idling runs the main-thread work the call posted, so an answer given through the looper
        // is already in the reply when this returns.
        idle();
        return heard ? reply : null;
    }

    public static void idle() {
        // Runs only what is queued to run now on the main looper; delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Holds the one outcome of a call. answered is true after any of the three callbacks, value is
     * set only by success, and an error's details are dropped.
     */
    public static final class Reply implements MethodChannel.Result {
        public boolean answered;
        public Object value;
        public String errorCode;
        public String errorMessage;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            answered = true;
            errorCode = "notImplemented";
        }
    }
}
