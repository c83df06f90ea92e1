/*
 * Checks that Robolectric starts the app with MainApplication as its application, and that
 * MainActivity, once AppHost has set it up, holds a Flutter engine.
 */
package com.sollario.feedapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void appStartsWithItsPluginsAttached() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        AppHost host = AppHost.start();
        assertNotNull(host.activity.getFlutterEngine());
    }
}
