/*
 * Robolectric tests for the consent plugin, driven through the app host's method channel as Dart
 * would call it. A call to "initialiseAndShow" starts the preference centre for a result and
 * leaves the Dart reply pending. While the centre is open, each consent group's status is sent
 * back to Dart as its own call on the same channel, and the pending reply is answered with true
 * once the activity result comes back. The other tests check the cases where nothing should
 * happen, and check that the plugin still starts activities after its activity binding is detached
 * and attached again.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.onetrust.otpublisherssdk.PreferenceCenterActivity;
import com.sollario.feedapp.oneTrustUserConsent.UserConsentPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UserConsentPluginTest {

    /**
     * Returns a new mutable map on each call, so a test that removes a key changes only its own
     * copy.
     */
    private static Map<String, String> domain() {
        Map<String, String> args = new HashMap<>();
        args.put("domainURL", "cdn.example.com");
        args.put("domainId", "0000-1111");
        return args;
    }

    @Test
    public void preferenceCentreSendsEachGroupToDartAndAnswersWhenClosed() {
        AppHost host = AppHost.start();
        // The reply stays unanswered while the centre is open; only the activity result at the end
        // of the test answers it.
        AppHost.Reply reply = host.call("UserConsentPlugin", "initialiseAndShow", domain());
        // The request code must be MainActivity's constant, because the result delivered to that
        // code is what lets the plugin answer Dart.
        ShadowActivity.IntentForResult opened = shadowOf(host.activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.REQUEST_PREFERENCE_CENTER, opened.requestCode);
        assertFalse(reply.answered);

        // Flutter's codec copies each call's arguments as it is sent; the helper reuses one map.
        List<String> sent = new ArrayList<>();
        // Each call is recorded as one string when it arrives, so the list below shows the groups
        // in the order they were sent.
        host.dart.setDartSide((channel, call, result) -> sent.add(channel + " " + call.method + " " + call.arguments));
        PreferenceCenterActivity centre = Robolectric.buildActivity(PreferenceCenterActivity.class, opened.intent)
                .setup().get();
        // Only the view tagged C0002 is toggled, so after saving C0002 is sent with 1 and the
        // other four groups are sent with 0.
        centre.getWindow().getDecorView().findViewWithTag("C0002").performClick();
        centre.getWindow().getDecorView().findViewWithTag("save").performClick();
        // Runs the pending main-looper work, so the sends triggered by the save have reached the
        // recorder before the list is checked.
        AppHost.idle();
        assertEquals("[UserConsentPlugin initialiseAndShow {C0001=0}, UserConsentPlugin initialiseAndShow {C0002=1}, "
                + "UserConsentPlugin initialiseAndShow {C0003=0}, UserConsentPlugin initialiseAndShow {C0004=0}, "
                + "UserConsentPlugin initialiseAndShow {C0005=0}]", sent.toString());

        // RESULT_OK with no data intent is enough to answer the reply that was left pending
        // earlier.
        shadowOf(host.activity).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals(true, reply.value);
    }

    @Test
    public void missingDomainOrUnknownGroupDoNothing() {
        AppHost host = AppHost.start();
        Map<String, String> noDomain = domain();
        // With domainId removed, the call must start no activity.
        noDomain.remove("domainId");
        host.call("UserConsentPlugin", "initialiseAndShow", noDomain);
        assertNull(shadowOf(host.activity).getNextStartedActivity());

        // A broadcast for a group the plugin does not handle must not lead to any call to Dart.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("C0009").putExtra("EVENT_STATUS", 1));
        AppHost.idle();
        assertTrue(host.toDart.isEmpty());
    }

    @Test
    public void answersAgainAfterAConfigurationChange() {
        AppHost host = AppHost.start();
        // A second plugin instance is added to the engine so the test can call its activity
        // lifecycle callbacks directly.
        UserConsentPlugin plugin = new UserConsentPlugin();
        host.activity.getFlutterEngine().getPlugins().add(plugin);
        host.call("UserConsentPlugin", "initialiseAndShow", domain());
        shadowOf(host.activity).getNextStartedActivity();

        // A configuration change detaches the plugin; the reattach supplies the same host activity
        // through the lambda.
        plugin.onDetachedFromActivityForConfigChanges();
        plugin.onReattachedToActivityForConfigChanges(() -> host.activity);
        // After the reattach, "privacySettings" is answered and starts an activity, which shows
        // the plugin picked up the new binding.
        assertNotNull(host.call("UserConsentPlugin", "privacySettings", domain()));
        assertNotNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void answersAnActivityThatAttachesAfterTheLastOneDetached() {
        AppHost host = AppHost.start();
        UserConsentPlugin plugin = new UserConsentPlugin();
        host.activity.getFlutterEngine().getPlugins().add(plugin);

        // This is a full detach rather than a configuration change, followed by a fresh attach
        // before the call is made.
        plugin.onDetachedFromActivity();
        plugin.onAttachedToActivity(() -> host.activity);
        host.call("UserConsentPlugin", "initialiseAndShow", domain());
        assertNotNull(shadowOf(host.activity).getNextStartedActivity());
    }
}
