/*
 * Tests the consent banner screen as Dart reaches it through CMPConsentPlugin. Each test calls
 * showConsentBanner with account arguments and builds CMPConsentActivity from the Intent the call
 * started. It then clicks one banner action, found by its tag, and checks whether the screen
 * finished. It also checks the consentType of the last consentBannerType call sent to Dart. The
 * consent type follows the group ids that were given: GDPR alone, CCPA when CCPA is present, and
 * ROW when there is neither.
 */
package com.sollario.feedapp.cmpConsentBanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sollario.feedapp.AppHost;
import com.sourcepoint.cmplibrary.model.exposed.ActionType;

import java.util.HashMap;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CMPConsentActivityTest {

    private AppHost host;

    @Before
    public void startApp() {
        // A fresh host for each test, so toDartCalls only holds calls from that test.
        host = AppHost.start();
    }

    /** Asks for the screen as Dart does and builds the activity from the Intent the plugin started. */
    private CMPConsentActivity open(Map<String, Object> arguments) {
        // The reply only has to exist. The screen comes from the application's queue of started
        // activities.
        assertNotNull(host.call("CMPConsentPlugin", "showConsentBanner", arguments));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CMPConsentActivity.class, intent).setup().get();
    }

    /**
     * Extras are read as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
     * the final key.
     */
    private static Map<String, Object> account(String... extras) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("accountId", "22");
        arguments.put("propertyId", "7");
        arguments.put("propertyName", "news.example");
        for (int i = 0; i < extras.length; i += 2) {
            arguments.put(extras[i], extras[i + 1]);
        }
        return arguments;
    }

    private static void choose(Activity activity, ActionType action) {
        // Each banner action is a view tagged with its ActionType, under the activity's content
        // view.
        activity.findViewById(android.R.id.content).findViewWithTag(action).performClick();
    }

    /** The consent type of the last consentBannerType call to Dart; null when none was sent. */
    private String consentTypeSentToDart() {
        // A later consentBannerType call overwrites an earlier one, so the last call sent wins.
        String type = null;
        for (MethodCall call : host.toDartCalls) {
            if (call.method.equals("consentBannerType")) {
                type = (String) ((Map<?, ?>) call.arguments).get("consentType");
            }
        }
        return type;
    }

    @Test
    public void bannerChoiceSendsTheConsentTypeToDartAndCloses() {
        // Only the GDPR group id is given.
        CMPConsentActivity activity = open(account("gdprGroupPMId", "5678"));
        assertFalse(activity.isFinishing());
        choose(activity, ActionType.ACCEPT_ALL);
        // Entries in toDart have the form "channel method".
        assertTrue(host.toDart.contains("CMPConsentPlugin consentBannerType"));
        assertEquals("GDPR", consentTypeSentToDart());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacySettingsCloseWhenDismissed() {
        Map<String, Object> arguments = account("ccpaGroupPMId", "91", "consentBannerType", "CCPA");
        // loadSettings opens the privacy settings rather than the banner. Dismissing them closes
        // the screen without sending any consent type.
        arguments.put("loadSettings", true);
        CMPConsentActivity activity = open(arguments);
        assertFalse(activity.isFinishing());
        choose(activity, ActionType.PM_DISMISS);
        assertTrue(activity.isFinishing());
        assertNull(consentTypeSentToDart());
    }

    @Test
    public void missingAccountIdClosesAtOnce() {
        Map<String, Object> arguments = account();
        arguments.remove("accountId");
        CMPConsentActivity activity = open(arguments);
        // Without an accountId, the activity finishes during setup and never adds the banner
        // actions.
        assertTrue(activity.isFinishing());
        assertNull(activity.findViewById(android.R.id.content).findViewWithTag(ActionType.ACCEPT_ALL));
    }

    @Test
    public void consentTypeIsCcpaWhenBothApplyAndRowWhenNone() {
        // With both group ids the type is CCPA. A second screen opened with neither id then sends
        // ROW, which becomes the last call read.
        choose(open(account("gdprGroupPMId", "5678", "ccpaGroupPMId", "91")), ActionType.REJECT_ALL);
        assertEquals("CCPA", consentTypeSentToDart());
        choose(open(account()), ActionType.REJECT_ALL);
        assertEquals("ROW", consentTypeSentToDart());
    }
}
