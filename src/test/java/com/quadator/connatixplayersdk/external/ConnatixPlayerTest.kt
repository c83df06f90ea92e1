/*
 * Robolectric tests of ConnatixPlayer, driven through shadows of its WebView and of the
 * application's ConnectivityManager. They cover the page built from a config, and the wait for a
 * connection before loading. They also cover control calls run as JavaScript, with console errors
 * sent to the failing call's callback, page events arriving through the JavaScript bridge, and
 * stopPlayer's teardown. Background work is awaited by idling the main looper in a polling loop.
 * The connectivity shadow is app-wide state each test sets as it needs.
 */
package com.quadator.connatixplayersdk.external

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import com.quadator.connatixplayersdk.internal.managers.WebPlayerInterface
import com.sollario.feedapp.PlayerExampleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConnatixPlayerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow lets tests set the active network and read or fire the registered network
     * callbacks.
     */
    private val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    /**
     * Keeps the last HTML, the last connection state and every event in arrival order, so tests
     * can assert on them after the looper runs.
     */
    private class Recorder : ConnatixPlayerListener {
        var html: String? = null
        var connected: Boolean? = null
        val events = mutableListOf<PlayerEvent>()
        override fun receivedHTMLString(html: String) { this.html = html }
        override fun onConnectionChange(connected: Boolean) { this.connected = connected }
        override fun receivedConnatixEvent(event: PlayerEvent) { events += event }
    }

    /** setConfig works on a thread of its own, then on the main looper. */
    private fun await(done: () -> Boolean) {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds.
        // Idling alone would not wait for the background thread to post its result.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The view as an app shows it: in an activity's window, where its posts run. */
    private fun shown(listener: ConnatixPlayerListener?): ConnatixPlayer {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return ConnatixPlayer(activity, listener).also { activity.setContentView(it) }
    }

    @Test
    fun exampleShowsThePlayerPageOfItsConfig() {
        // The extras feed the example activity's config, and the player is the first child of its
        // content view.
        val intent = Intent(app, PlayerExampleActivity::class.java).putExtra("playerId", "p-1").putExtra("customerId", "c-2")
        val activity = Robolectric.buildActivity(PlayerExampleActivity::class.java, intent).setup().get()
        val player = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ConnatixPlayer
        val web = shadowOf(player.playerWebView)
        await { web.lastLoadDataWithBaseURL != null }
        val page = web.lastLoadDataWithBaseURL.data
        assertEquals("https://player.example", web.lastLoadDataWithBaseURL.baseUrl)
        // The customer id appears both in the script path and in the create call.
        assertTrue(page, page.contains("<script src=\"//cdn.player.example/p/elements/c-2/player.js\"></script>"))
        assertTrue(page, page.contains("window.elements.create({\"playerId\":\"p-1\",\"customerId\":\"c-2\""))
        assertTrue(page, page.contains("\"bundleID\":\"com.sollario.feedapp\""))
    }

    @Test
    fun offlineConfigLoadsWhenTheConnectionComesBack() {
        // A null active network reads as offline, so the player reports false and loads nothing.
        connectivity.setActiveNetworkInfo(null)
        val listener = Recorder()
        val player = shown(listener)
        player.setConfig(PlayspaceConfig("p-1", "c-2"))
        await { listener.connected == false }
        val web = shadowOf(player.playerWebView)
        assertNull(web.lastLoadDataWithBaseURL)

        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // Robolectric does not fire these callbacks on its own, so each registered callback is
        // told a network is available.
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        await { web.lastLoadDataWithBaseURL != null }
        val page = web.lastLoadDataWithBaseURL.data
        assertEquals(page, listener.html)
        assertEquals(true, listener.connected)
        // A PlayspaceConfig builds a playspace.create call, where the example's config built an
        // elements.create one.
        assertTrue(page, page.contains("window.playspace.create({\"playerId\":\"p-1\""))
        assertTrue(page, page.contains("\"connectionType\":2"))
    }

    @Test
    fun controlsRunInThePageAndItsErrorsReachTheirCall() {
        val player = shown(null)
        val web = shadowOf(player.playerWebView)
        val errors = mutableListOf<Exception>()
        // The script wraps the call in a comma expression ending in true. Answering the callback
        // with "true" completes play without an error, as errors.single below shows.
        player.play { errors += it }
        idle()
        assertEquals("(window.player.play(), true)", web.lastEvaluatedJavascript)
        web.lastEvaluatedJavascriptCallback.onReceiveValue("true")

        // 1.7 is clamped to 1.0 in the script, while the error message keeps the argument as
        // given.
        player.setVolume(1.7f) { errors += it }
        idle()
        assertEquals("(window.player.setVolume(1.0), true)", web.lastEvaluatedJavascript)
        // An ERROR console message goes to the callback of the call still pending, here
        // setVolume's.
        web.webChromeClient.onConsoleMessage(
                ConsoleMessage("Uncaught TypeError: no player", "", 1, ConsoleMessage.MessageLevel.ERROR))
        assertEquals("ConnatixPlayer: setVolume(1.7): Uncaught TypeError: no player", errors.single().message)
    }

    @Test
    fun pageEventsReachTheListenerUntilRemovedAndStopEndsTheSession() {
        val listener = Recorder()
        val player = shown(listener)
        val web = shadowOf(player.playerWebView)
        val controls = View(app)
        player.addFriendlyObstruction(controls, ObstructionPurpose.VIDEO_CONTROLS, null, null)
        player.listenFor(EventType.PLAY, false)
        // Before the page has rendered, listening evaluates nothing yet.
        assertNull(web.lastEvaluatedJavascript)

        val bridge = web.getJavascriptInterface("androidSDKInterface") as WebPlayerInterface
        // Once the bridge reports the render and the page finishes, the queued listener script
        // runs.
        bridge.playerRendered()
        idle()
        web.webViewClient.onPageFinished(player.playerWebView, "https://player.example")
        idle()
        assertTrue(web.lastEvaluatedJavascript, web.lastEvaluatedJavascript.startsWith("window.playDestroy = window.player.on('play'"))
        // An event from the page carries its type name and raw JSON, which reach the listener
        // unchanged as a PlayerEvent.
        bridge.getPlayerEvent("play", "{\"time\":3}")
        idle()
        assertEquals(listOf(PlayerEvent(EventType.PLAY, "{\"time\":3}")), listener.events)
        // Removing calls the destroy function saved when listening began, then clears it.
        player.remove(EventType.PLAY)
        idle()
        assertEquals("window.playDestroy(); window.playDestroy = undefined;", web.lastEvaluatedJavascript)

        assertEquals(controls, player.friendlyObstructions.single().view)
        player.removeFriendlyObstruction(controls, null)
        assertTrue(player.friendlyObstructions.isEmpty())

        // stopPlayer unregisters the network callbacks at once, but the page is emptied only after
        // a second of main-looper time has passed.
        player.stopPlayer()
        assertTrue(connectivity.networkCallbacks.isEmpty())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("", web.lastLoadDataWithBaseURL.data)
    }
}
