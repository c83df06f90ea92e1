package com.sollario.feedapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/**
 * Starts the app under Robolectric (the Android host here) and plays the Dart side for one call:
 * {@code Start CHANNEL METHOD JSON_ARGUMENTS}. Prints the reply, each call that native code sends
 * back to Dart, and the activity that opened, if one did.
 */
public class Start {
    public static void main(String[] args) {
        if (args.length < 2 || args[0].isEmpty()) {
            System.err.println("usage: Start CHANNEL METHOD [JSON_ARGUMENTS]");
            System.exit(2);
        }
        // The sandbox loads its own copy of this class: the call crosses into it as properties.
        System.setProperty("start.channel", args[0]);
        System.setProperty("start.method", args[1]);
        System.setProperty("start.arguments", args.length > 2 ? args[2] : "null");
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
            dart.setDartSide((channel, call, reply) -> {
                System.out.println("native -> Dart: " + channel + " " + call.method + " " + call.arguments);
                if (reply != null) {
                    reply.notImplemented();
                }
            });
            String channel = System.getProperty("start.channel");
            String arguments = System.getProperty("start.arguments");
            Object decoded = fromJson(new JSONTokener(arguments).nextValue());
            boolean heard = dart.callNative(channel, System.getProperty("start.method"), decoded, new MethodChannel.Result() {
                @Override
                public void success(Object result) {
                    System.out.println("reply: " + result);
                }

                @Override
                public void error(String code, String message, Object details) {
                    System.out.println("reply: error " + code + " " + message + " " + details);
                }

                @Override
                public void notImplemented() {
                    System.out.println("reply: not implemented");
                }
            });
            if (!heard) {
                System.out.println("no plugin listens on channel " + channel);
            }
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (opened != null) {
                System.out.println("opened: " + opened);
            }
        }
    }

    /** JSON as Dart's standard codec would hand it over: maps, lists, strings, numbers, booleans. */
    static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
