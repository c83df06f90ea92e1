/*
 * Checks the Adobe Campaign channel as Dart drives it: init with an app id, two screen events, a
 * PII call, tagging a URL with the visitor id, and a deep link that is handed out once. Results
 * come from the replies and from the hits that MobileCore records.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.adobe.marketing.mobile.MobileCore;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdobeCampaignPluginTest {

    @Test
    public void initTracksCollectsAndTagsUrlsWithTheVisitor() {
        AppHost host = AppHost.start();
        Map<String, Object> init = new HashMap<>();
        init.put("adobeAppID", "launch-1");
        // No Google Play services here: init answers without waiting for a push token.
        assertEquals(true, host.call("AdobeCampaign", "init", init).value);

        Map<String, Object> event = new HashMap<>();
        event.put("name", "home");
        event.put("params", new HashMap<>());
        // This call is sent before a type is set. The expected hit list below holds only one
        // screen entry for both trackEvent calls, yet this reply must still have been answered.
        AppHost.Reply untyped = host.call("AdobeCampaign", "trackEvent", event);
        event.put("type", "TRACKER_TRIGGER_SCREEN");
        host.call("AdobeCampaign", "trackEvent", event);
        Map<String, String> pii = new HashMap<>();
        pii.put("email", "a@example.com");
        assertEquals(true, host.call("AdobeCampaign", "collectPii", pii).value);
        assertTrue(untyped.answered);
        // The PII hit carries an empty pushToken beside the given email, and both hits carry the
        // app id given to init.
        assertEquals("[state home {} app=launch-1, pii null {pushToken=, email=a@example.com} app=launch-1]",
                MobileCore.hits().toString());

        Object tagged = host.call("AdobeCampaign", "appendVisitorInfoForURL", "https://example.com/a").value;
        String url = ((Map<?, ?>) tagged).get("appendedURL").toString();
        // %3D is the encoded equals sign, so the visitor id appears as 32 lower-case hex digits in
        // the adobe_mc query value.
        assertTrue(url, url.matches("https://example\\.com/a\\?adobe_mc=MCMID%3D[0-9a-f]{32}"));
    }

    @Test
    public void theLinkThatBringsBackTheAppIsFetchedOnce() {
        AppHost host = AppHost.start();
        host.activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("news://article/42")));
        // The first fetch returns the link that onNewIntent delivered and the second returns the
        // empty string, so the link is cleared once it has been read.
        assertEquals("news://article/42", host.call("AdobeCampaign", "fetchDeepLinkUrl", null).value);
        assertEquals("", host.call("AdobeCampaign", "fetchDeepLinkUrl", null).value);
    }
}
