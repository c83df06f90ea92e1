/*
 * Runs one Dart-style method call against the app under Robolectric, outside the test suite, and
 * prints what came of it. main checks the command line and stores channel, method and JSON
 * arguments as system properties. It then runs Run through JUnitCore. Run reads those properties
 * back, makes the call through AppHost and pumps the main looper so late work can finish. It then
 * prints the reply, every call native code sent to Dart, and the first activity started. fromJson
 * turns the parsed JSON into the plain maps, lists and values that the call receives.
 */
package com.sollario.feedapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric (the Android host here) and plays the Dart side for one call:
 * {@code Start CHANNEL METHOD JSON_ARGUMENTS}. Prints the reply, each call that native code sends
 * back to Dart, and the activity that opened, if one did.
 */
public class Start {

    public static void main(String[] args) {
        // Channel and method are required and the channel may not be empty. Exit code 2 marks a
        // usage error, apart from code 1, which means the run itself failed.
        if (args.length < 2 || args[0].isEmpty()) {
            System.err.println("usage: Start CHANNEL METHOD [JSON_ARGUMENTS]");
            System.exit(2);
        }
        // The sandbox loads its own copy of this class: the call crosses into it as properties.
        System.setProperty("start.channel", args[0]);
        System.setProperty("start.method", args[1]);
        // With no third argument the JSON literal null is stored, and fromJson turns it into a
        // Java null argument.
        System.setProperty("start.arguments", args.length > 2 ? args[2] : "null");
        // JUnitCore collects test failures in the Result instead of throwing, so their traces can
        // be printed here before exiting.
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
            AppHost host = AppHost.start();
            String channel = System.getProperty("start.channel");
            Object arguments = fromJson(new JSONTokener(System.getProperty("start.arguments")).nextValue());
            AppHost.Reply reply = host.call(channel, System.getProperty("start.method"), arguments);
            // Work handed to other threads gets a moment to come back to the main thread.
            for (int i = 0; i < 20; i++) {
                // Twenty rounds of a 50 ms sleep followed by idling the main looper give about one
                // second in which results posted from other threads are run.
                Thread.sleep(50);
                AppHost.idle();
            }
            // A null reply is taken to mean that nothing handles the channel. A reply that is not
            // answered means a handler took the call but never replied within the wait.
            if (reply == null) {
                System.out.println("no plugin listens on channel " + channel);
            } else if (!reply.answered) {
                System.out.println("reply: none");
            } else {
                // An error code takes precedence over the value, so an error reply prints as
                // "error CODE MESSAGE".
                System.out.println("reply: " + (reply.errorCode != null ? "error " + reply.errorCode + " " + reply.errorMessage : reply.value));
            }
            // toDart and toDartCalls are read at the same index, pairing each recorded name with
            // the arguments of the call at that position.
            for (int i = 0; i < host.toDart.size(); i++) {
                System.out.println("native -> Dart: " + host.toDart.get(i) + " " + host.toDartCalls.get(i).arguments);
            }
            // getNextStartedActivity takes only the oldest activity started on the application, so
            // any later ones go unprinted.
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (opened != null) {
                System.out.println("opened: " + opened);
            }
        }
    }

    /** JSON as Dart's standard codec would hand it over: maps, lists, strings, numbers, booleans. */
    static Object fromJson(Object json) throws Exception {
        // Recurses through nested objects and arrays. For example {"a":[1,{"b":true}]} becomes a
        // map a -> [1, {b=true}].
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
        // JSONObject.NULL, the null sentinel of org.json, becomes a Java null. Strings, numbers
        // and booleans pass through as the parser produced them.
        return json == JSONObject.NULL ? null : json;
    }
}
