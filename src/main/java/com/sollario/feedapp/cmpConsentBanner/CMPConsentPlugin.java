/*
 * Flutter plugin whose only method, "showConsentBanner", starts CMPConsentActivity with the call's
 * map arguments copied into extras. Only the keys in STRING_EXTRAS are copied, each as text, plus
 * FLAG_LOAD_SETTINGS as a boolean; other keys are ignored. The reply is sent once the activity has
 * been started, and consent results arrive later as separate calls to Dart through the static
 * channel.
 */
package com.sollario.feedapp.cmpConsentBanner;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Opens CMPConsentActivity for Flutter with the call's arguments as its extras; the activity reports
 * the consent type back to Flutter through invokeFlutterMethod.
 */
public class CMPConsentPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private static final String CHANNEL_NAME = "CMPConsentPlugin";

    /**
     * Each key is read from the arguments and written under the same name, so Dart's keys must
     * match CMPConsentActivity's constants.
     */
    private static final String[] STRING_EXTRAS = {
            CMPConsentActivity.ACCOUNT_ID,
            CMPConsentActivity.PROPERTY_ID,
            CMPConsentActivity.PROPERTY_NAME,
            CMPConsentActivity.GDPR_PM_ID,
            CMPConsentActivity.CCPA_PM_ID,
            CMPConsentActivity.PM_ID,
            CMPConsentActivity.CONSENT_BANNER_TYPE
    };

    /**
     * Static so the activity can reach it through invokeFlutterMethod; null while no engine is
     * attached.
     */
    private static MethodChannel channel;
    private Context context;

    public static void invokeFlutterMethod(String method, HashMap arguments) {
        // Calls made while no engine is attached are dropped, and no reply callback is given, so
        // Dart's answer is ignored.
        if (channel != null)
            channel.invokeMethod(method, arguments);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (!"showConsentBanner".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // Arguments that aren't a map, including none at all, count as an empty map, so the
        // activity starts with no string extras and the flag false.
        Map<?, ?> arguments = call.arguments instanceof Map ? (Map<?, ?>) call.arguments : Collections.emptyMap();
        Intent intent = new Intent(context, CMPConsentActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required because the context is the application's.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        for (String key : STRING_EXTRAS) {
            Object value = arguments.get(key);
            // toString turns numbers into text, so an account id of 123 goes in as "123"; a
            // missing or null key is left out, and getStringExtra returns null for it.
            if (value != null)
                intent.putExtra(key, value.toString());
        }
        // Always put, so the activity sees false unless Dart sent exactly true.
        intent.putExtra(CMPConsentActivity.FLAG_LOAD_SETTINGS,
                Boolean.TRUE.equals(arguments.get(CMPConsentActivity.FLAG_LOAD_SETTINGS)));
        context.startActivity(intent);
        // Dart's future completes with null as soon as the activity has been started.
        result.success(null);
    }
}
