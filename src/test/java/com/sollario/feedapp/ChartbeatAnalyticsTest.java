/*
 * Checks the Chartbeat channel: initialise sets the account and site, and each trackEvent passes
 * user status, sections, authors and view to the Tracker. Its state string lists these in that
 * order, followed by a flag for the view.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertEquals;

import com.chartbeat.androidsdk.Tracker;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChartbeatAnalyticsTest {

    @Test
    public void tracksTheUserAndOnlyViewsWithIdAndTitle() {
        AppHost host = AppHost.start();
        Map<String, Object> setup = new HashMap<>();
        setup.put("accountId", "1234");
        setup.put("siteId", "example.com");
        assertEquals(true, host.call("ChartbeatAnalyticsPlugin", "initialise", setup).value);

        Map<String, Object> event = new HashMap<>();
        event.put("userStatus", "userPaid");
        event.put("sections", "news");
        event.put("authors", "Ann");
        assertEquals(true, host.call("ChartbeatAnalyticsPlugin", "trackEvent", event).value);
        // userPaid is recorded as paid. With no viewId or title, both view fields are null and the
        // flag is false.
        assertEquals("1234 example.com paid news Ann null null false", Tracker.state());

        event.put("viewId", "/news/1");
        event.put("title", "Headline");
        event.put("userStatus", "userLoggedIn");
        host.call("ChartbeatAnalyticsPlugin", "trackEvent", event);
        // Only now, with both viewId and title given, is the flag true; userLoggedIn is recorded
        // as lgdin.
        assertEquals("1234 example.com lgdin news Ann /news/1 Headline true", Tracker.state());

        // A status the tracker can't take is answered with an error.
        event.remove("userStatus");
        assertEquals("ChartbeatAnalyticsError", host.call("ChartbeatAnalyticsPlugin", "trackEvent", event).errorCode);
    }
}
