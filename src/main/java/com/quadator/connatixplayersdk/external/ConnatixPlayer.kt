/*
 * Hosts a WebView-based video player inside a horizontal LinearLayout and drives it entirely
 * through generated HTML and injected JavaScript. setConfig looks up the advertising ID on a
 * worker thread and checks connectivity. When offline, it caches the config, and the registered
 * network callback replays it once a network appears. When online, it fills the config's app
 * settings, serializes it into an HTML page and loads that page on the UI thread. Each command
 * method queues its listener in jsConsoleListenerQueue before injecting script, so JavaScript
 * console errors can be routed back in call order. Event subscriptions made before playerRendered
 * is true are held in eventsToListenTo and replayed when the page finishes loading; stopPlayer
 * unregisters the callback, ends the measurement session and blanks the page.
 */
package com.quadator.connatixplayersdk.external

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.quadator.connatixplayersdk.R
import com.quadator.connatixplayersdk.internal.API
import com.quadator.connatixplayersdk.internal.JSResultListener
import com.quadator.connatixplayersdk.internal.LogLevel
import com.quadator.connatixplayersdk.internal.Logger
import com.quadator.connatixplayersdk.internal.Queue
import com.quadator.connatixplayersdk.internal.extensions.UpdateConnectionTypeListener
import com.quadator.connatixplayersdk.internal.extensions.clamp
import com.quadator.connatixplayersdk.internal.extensions.updateConnectionType
import com.quadator.connatixplayersdk.internal.jsapi.JSBaseAPI
import com.quadator.connatixplayersdk.internal.managers.ConnectionTypeManager
import com.quadator.connatixplayersdk.internal.managers.HTMLFactory
import com.quadator.connatixplayersdk.internal.managers.TagType
import com.quadator.connatixplayersdk.internal.managers.WebPlayerInterface
import com.quadator.connatixplayersdk.internal.models.FriendlyObstruction
import com.quadator.connatixplayersdk.internal.models.HTMLStruct
import com.quadator.connatixplayersdk.internal.models.Mode
import com.quadator.connatixplayersdk.internal.omsdk.OMService
import com.google.android.gms.ads.identifier.AdvertisingIdClient

import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import org.json.JSONObject

/**
 * The host listener is held only through a WeakReference, so this view does not keep it alive.
 * Player events reach both that listener and the optional onPlayerEvent lambda.
 */
@Suppress("EmptyMethod")
@SuppressLint("SetJavaScriptEnabled")
class ConnatixPlayer(context: Context, listener: ConnatixPlayerListener?) : LinearLayout(context), EventsAPI,
        BaseAPI {
    /**
     * Assigned in init from the inflated layout. Every script injection and page load goes through
     * this view.
     */
    lateinit var playerWebView: WebView
    /**
     * When set before setConfig, it replaces the app's package name as bundleID in the serialized
     * app settings.
     */
    var bundleId: String? = null
    private lateinit var openMeasurementService: OMService
    /**
     * Every notification goes through get(), so once the listener has been collected, callbacks
     * silently do nothing.
     */
    private var weakListener: WeakReference<ConnatixPlayerListener?>? = null
    /**
     * Written on the setConfig worker thread before the UI-thread post that calls
     * updateAppSettingsFor, which copies it into deviceID.
     */
    private var advertisingId: String? = null
    /**
     * Set by registerNetworkCallback, and reset to null by stopPlayer only after unregistering
     * succeeds.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Source of currentConnectionType, both for the initial app settings and for updates pushed
     * after network changes.
     */
    private val connectionTypeManager: ConnectionTypeManager

    /**
     * Holds an ElementsConfig that setConfig could not load for lack of network; onAvailable
     * passes it back to setConfig while the player is not rendered.
     */
    internal var cachedElementsConfig: ElementsConfig? = null
    /**
     * Playspace counterpart of cachedElementsConfig, replayed the same way by onAvailable.
     */
    internal var cachedPlayspaceConfig: PlayspaceConfig? = null

    /**
     * Gates event subscription, friendly-obstruction registration and connection-type updates.
     * Until it is true, those requests are deferred or skipped.
     */
    @Suppress("RedundantVisibilityModifier")
    internal var playerRendered: Boolean = false

    /**
     * Every event requested through listenFor is recorded here, whether or not it could be
     * subscribed yet. onPageFinished walks this set to subscribe once the player is rendered.
     */
    internal var eventsToListenTo: MutableSet<EventType> = mutableSetOf()
    /**
     * Events with a live JavaScript handler. It stops listenFor from subscribing twice and tells
     * remove which handlers exist.
     */
    internal var eventsAlreadyListeningTo: MutableSet<EventType> = mutableSetOf()
    /**
     * Obstructions requested before the player rendered, kept together with their listeners.
     */
    internal var friendlyObstructions: MutableList<FriendlyObstruction> = mutableListOf()
    /**
     * FIFO of listeners for commands still in flight. A JavaScript console error is reported to
     * the head entry, so entries must be enqueued in the same order as their scripts are injected.
     */
    internal var jsConsoleListenerQueue: Queue<ConsoleListener> = Queue()
    var debugEnvironment: String? = null
    /**
     * When non-null, it is appended to the page's base URL as a query parameter; see setConfig.
     */
    var servingDebugEnvironment: String? = null

    /**
     * Optional lambda alternative to the listener interface, invoked after the listener for each
     * event passed to sendNativeEvent.
     */
    var onPlayerEvent: ((PlayerEvent) -> Unit)? = null

    /**
     * The layout must be inflated before findViewById can return the WebView, and the WebView must
     * be configured before any page is loaded into it.
     */
    init {
        weakListener = WeakReference<ConnatixPlayerListener?>(listener)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the inflated children become children of this LinearLayout.
        inflater.inflate(R.layout.connatix_player_sdk_layout, this, true)
        registerNetworkCallback()

        // Initialize player
        playerWebView = findViewById(R.id.playerWebView)
        // The player page is a script, so JavaScript must be enabled for anything to render.
        playerWebView.settings.javaScriptEnabled = true
        playerWebView.settings.domStorageEnabled = true
        playerWebView.settings.allowContentAccess = true
        // Each load fetches resources from the network instead of the HTTP cache.
        playerWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Allows the player to start media without a tap inside the WebView.
        playerWebView.settings.mediaPlaybackRequiresUserGesture = false
        addWebViewClient()
        // This client handles fullscreen custom views and routes JavaScript console errors to the
        // pending command listeners.
        playerWebView.webChromeClient = ConnatixWebChromeClient()

        // Initialize OMSDK
        openMeasurementService = OMService(context, playerWebView)
        // Created after registerNetworkCallback, although the network callbacks read it.
        connectionTypeManager = ConnectionTypeManager(context)

        // JavaScript player interface
        playerWebView.addJavascriptInterface(WebPlayerInterface(this, openMeasurementService), "androidSDKInterface")

        // Activate OMSDK
        try {
            // An activation failure is swallowed, so the view is still constructed without an
            // active measurement service.
            openMeasurementService.activate()
        } catch (e: Exception) {
            // Ignored
        }
    }

    /**
     * Each call starts its own HandlerThread, because the advertising-ID lookup blocks and must
     * not run on the main thread. Page building is then handed to the WebView's UI thread with
     * post. When there is no network, the config is cached instead, and the network callback calls
     * this method again later.
     */
    fun setConfig(config: ElementsConfig) {
        val handlerThread = HandlerThread("AdvertisingIdThread").apply { start() }
        val handler = Handler(handlerThread.looper)
        handler.post {
            // Runs on the worker thread; the result is read later by updateAppSettingsFor inside
            // the posted block.
            advertisingId = getAdvertisingId(context)
            if (isNetworkConnected()) {
                // Sent before any HTML is built, as a separate request on its own thread.
                signalEarliestPlayerInit(config.playerId, config.customerId)
                // WebView methods must run on its UI thread, so HTML assembly and loading are
                // posted there from the worker.
                playerWebView.post {
                    val playerType = PlayerType.ELEMENTS
                    // Must run before encodeToString on the next line; otherwise the serialized
                    // JSON would lack the device, app and consent fields.
                    updateAppSettingsFor(config)
                    val json = Json.encodeToString(config)
                    val omsdkScriptTag = HTMLFactory.formHTMLTag(
                            TagType.genericScriptTag,
                            "//cdn.player.example/p/plugins/player.omsdk.service-1.4.2.js",
                            "",
                            playerType
                    )
                    val omsdkSessionClientScriptTag = HTMLFactory.formHTMLTag(
                            TagType.genericScriptTag,
                            "//cdn.player.example/p/plugins/player.omsdk.session.client-1.4.2.js",
                            "",
                            playerType
                    )
                    val omsdkValidationVerificationScriptTag = HTMLFactory.formHTMLTag(
                            TagType.genericScriptTag,
                            "//cdn.player.example/p/plugins/player.omsdk.validation.verification-1.4.2.js",
                            "",
                            playerType
                    )
                    // The page head gets a "Video Player" title. The player script path comes from
                    // API.apiPathForPlayerType for this player type and customer.
                    val titleTag = HTMLFactory.formHTMLTag(TagType.titleTag, "", "Video Player", playerType)
                    val apiPath = API.apiPathForPlayerType(playerType, config.customerId)
                    val playerScriptTag = HTMLFactory.formHTMLTag(TagType.playerScriptTag, "", apiPath, playerType)
                    // The serialized config becomes the body of the render script that starts the
                    // player instance.
                    val instanceScriptTag = HTMLFactory.formHTMLTag(TagType.renderScriptTag, "", json, playerType)
                    // With Mode.scriptInBody, the render script goes into the body after the
                    // player script tag, and the head carries the title and measurement service
                    // script.
                    val htmlStruct = HTMLStruct(
                            head = titleTag + omsdkScriptTag,
                            body = playerScriptTag,
                            script =
                            instanceScriptTag,
                            scriptInjectionMode = Mode.scriptInBody
                    )

                    val html = HTMLFactory.getHTMLCode(htmlStruct)
                    // The listener sees the exact HTML string before the WebView loads it.
                    weakListener?.get()?.receivedHTMLString(html)

                    // For example, servingDebugEnvironment "qa" appends "?cnxEnv=qa" to the base
                    // URL, and null appends nothing.
                    val environment = if (servingDebugEnvironment != null) "?cnxEnv=${servingDebugEnvironment}" else ""
                    // Loading with an https base URL gives the page that origin, so
                    // protocol-relative script sources starting with "//" resolve over https.
                    playerWebView.loadDataWithBaseURL(
                            "https://player.example${environment}",
                            html,
                            "text/html; charset=UTF-8",
                            "UTF-8",
                            null
                    )

                }
                // Ends the worker's looper once its single job has posted the UI work. The posted
                // block runs on the WebView thread and does not depend on this thread.
                handlerThread.quit()
            } else {
                // Stored so that onAvailable can call setConfig again with this config when a
                // network appears before the player has rendered.
                cachedElementsConfig = config
                // This branch runs on the worker thread, so the listener is notified on the main
                // looper.
                Handler(Looper.getMainLooper()).post { weakListener?.get()?.onConnectionChange(false) }
            }
        }
    }

    /**
     * Playspace variant of setConfig with the same threading and offline caching. It uses
     * PlayerType.PLAYSPACE, the Playspace overload of updateAppSettingsFor and its own cache slot,
     * and passes the application context to the advertising-ID lookup.
     */
    fun setConfig(config: PlayspaceConfig) {
        val handlerThread = HandlerThread("AdvertisingIdThread").apply { start() }
        val handler = Handler(handlerThread.looper)
        handler.post {
            // The lookup receives the application context here, while the Elements variant passes
            // the view's context.
            advertisingId = getAdvertisingId(context.applicationContext)
            if (isNetworkConnected()) {
                signalEarliestPlayerInit(config.playerId, config.customerId)
                playerWebView.post {

                    val playerType = PlayerType.PLAYSPACE
                    // As in the Elements path, app settings must be filled before the config is
                    // serialized on the next line.
                    updateAppSettingsFor(config)
                    val json = Json.encodeToString(config)
                    val omsdkScriptTag = HTMLFactory.formHTMLTag(
                            TagType.genericScriptTag,
                            "//cdn.player.example/p/plugins/player.omsdk.service-1.4.2.js",
                            "",
                            playerType
                    )
                    val omsdkSessionClientScriptTag = HTMLFactory.formHTMLTag(
                            TagType.genericScriptTag,
                            "//cdn.player.example/p/plugins/player.omsdk.session.client-1.4.2.js",
                            "",
                            playerType
                    )
                    val omsdkValidationVerificationScriptTag = HTMLFactory.formHTMLTag(
                            TagType.genericScriptTag,
                            "//cdn.player.example/p/plugins/player.omsdk.validation.verification-1.4.2.js",
                            "",
                            playerType
                    )
                    val titleTag = HTMLFactory.formHTMLTag(TagType.titleTag, "", "Video Player", playerType)
                    val apiPath = API.apiPathForPlayerType(playerType, config.customerId)
                    val playerScriptTag = HTMLFactory.formHTMLTag(TagType.playerScriptTag, "", apiPath, playerType)
                    val instanceScriptTag = HTMLFactory.formHTMLTag(TagType.renderScriptTag, "", json, playerType)
                    val htmlStruct = HTMLStruct(
                            head = titleTag + omsdkScriptTag,
                            body = playerScriptTag,
                            script =
                            instanceScriptTag,
                            scriptInjectionMode = Mode.scriptInBody
                    )

                    val html = HTMLFactory.getHTMLCode(htmlStruct)
                    weakListener?.get()?.receivedHTMLString(html)

                    val environment = if (servingDebugEnvironment != null) "?cnxEnv=${servingDebugEnvironment}" else ""
                    playerWebView.loadDataWithBaseURL(
                            "https://player.example${environment}", html, "text/html; charset=UTF-8", "UTF-8", null
                    )

                }
                handlerThread.quit()
            } else {
                // Only the Playspace slot is set; a previously cached ElementsConfig stays in
                // place and is also replayed by onAvailable.
                cachedPlayspaceConfig = config
                Handler(Looper.getMainLooper()).post { weakListener?.get()?.onConnectionChange(false) }
            }
        }
    }

    /**
     * Teardown in three steps: stop network notifications, end the measurement session, then
     * replace the page with empty HTML.
     */
    fun stopPlayer() {
        val connectivityManager =
                context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
                // Cleared only when unregistering succeeds; on an exception the reference stays
                // and the error is logged.
                networkCallback = null
            } catch (e: Exception) {
                Logger.log(
                        LogLevel.ERROR,
                        "ConnatixPlayer",
                        e.message ?: "Could not unregister network callback"
                )
            }
        }

        try {
            // If finishing the session throws, the page is blanked right away on the UI thread.
            // The delayed blank below is scheduled in both cases.
            openMeasurementService.finishAdSession()
        } catch (e: Exception) {
            playerWebView.post { playerWebView.loadDataWithBaseURL("", "", "text/html; charset=UTF-8", "UTF-8", null) }
        }

        // Blanks the page 1000 ms later, so after a successful finishAdSession the player page
        // stays loaded for that second.
        playerWebView.postDelayed({
            playerWebView.loadDataWithBaseURL("", "", "text/html; charset=UTF-8", "UTF-8", null)
        }, 1000)
    }

    /**
     * Builds the init-signal URL from the two IDs by string interpolation, so a null ID appears as
     * the text "null". The request runs on a dedicated HandlerThread that is handed to
     * EarliestPlayerInitRunnable. A MalformedURLException skips the signal without notice.
     */
    private fun signalEarliestPlayerInit(playerId: String?, customerId: String?) {
        try {
            val urlString = "https://api.player.example/tr/si?token=$playerId&cid=$customerId"
            val url = URL(urlString)
            val handlerThread = HandlerThread("EarliestPlayerInitThread").apply { start() }
            Handler(handlerThread.looper).post(EarliestPlayerInitRunnable(url, handlerThread))
        } catch (e: MalformedURLException) {
            // Ignored
        }
    }

    private fun addWebViewClient() {
        playerWebView.webViewClient = object : WebViewClient() {
            // Runs after every page load, including the blank pages loaded by stopPlayer. Deferred
            // subscriptions are replayed only if playerRendered is already true at that moment.
            override fun onPageFinished(view: WebView, url: String) {
                Logger.log(LogLevel.DEBUG, "ConnatixPlayer", "WebView page finished loading")
                if (playerRendered) {
                    Logger.log(LogLevel.DEBUG, "ConnatixPlayer", "WebView page finished rendering")
                    if (eventsToListenTo.isEmpty()) {
                        return
                    }

                    // Each deferred event is re-requested with once = false. VIDEO_STARTED stays
                    // only recorded, because listenFor returns early for it.
                    for (eventType in eventsToListenTo) {
                        listenFor(eventType, false)
                    }
                }
            }

            // http and https links open in an external app through an ACTION_VIEW intent carrying
            // a "new_window" extra, and true is returned so the WebView does not navigate. Any
            // other scheme, or a null request, returns false and loads inside the WebView.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val uri = request?.url
                val viewIntent = Intent(Intent.ACTION_VIEW, uri)
                val bundle = Bundle().apply { putBoolean("new_window", true) }
                viewIntent.putExtras(bundle)
                if (uri?.toString()?.startsWith("http://") == true || uri?.toString()?.startsWith("https://") == true) {
                    view?.context?.startActivity(viewIntent)
                } else {
                    return false
                }
                // The return value indicates whether the host application can handle the
                // event on its own. If the return value is false, the URL is loaded inside
                // webView. The host application can also handle the event itself and return
                // true.
                return true
            }


            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {}
        }
    }

    /**
     * Walks the chain of ContextWrapper base contexts until it reaches an Activity. For example, a
     * theme wrapper around an Activity resolves in one step, and a chain without an Activity
     * returns null.
     */
    fun activity(ctx: Context): Activity? {
        var context: Context? = ctx
        while (context is ContextWrapper) {
            if (context is Activity) {
                return context
            }
            context = (context as ContextWrapper).baseContext
        }
        return null
    }

    /**
     * Delivers one player event to both the weakly held listener and the onPlayerEvent lambda.
     */
    internal fun sendNativeEvent(event: PlayerEvent) {
        weakListener?.get()?.receivedConnatixEvent(event)
        onPlayerEvent?.invoke(event)
    }

    /**
     * Shows HTML5 fullscreen video by laying the WebView's custom view over the whole decor view
     * in immersive mode, then restores the saved orientation and system UI flags when fullscreen
     * ends. It also turns console errors into command failures.
     */
    inner class ConnatixWebChromeClient : WebChromeClient() {

        /**
         * The starting values are read when the client is created, and onShowCustomView overwrites
         * them. -1 is the unspecified screen orientation and is also used when no Activity is
         * found.
         */
        private var originalOrientation = activity(this@ConnatixPlayer.context)?.requestedOrientation ?: -1
        private var originalSystemVisibility =
                activity(this@ConnatixPlayer.context)?.window?.decorView?.systemUiVisibility ?: 0

        private var customView: View? = null
        private var customViewCallback: CustomViewCallback? = null

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            val activity = this@ConnatixPlayer.activity(this@ConnatixPlayer.context)
            // A second show request while a view is already displayed only hides the current view.
            // The new view and callback are not kept.
            if (customView != null) {
                onHideCustomView()
                return
            }

            customView = view
            // Saved immediately before the changes below, so that onHideCustomView can restore the
            // state from just before fullscreen.
            originalSystemVisibility = activity?.window?.decorView?.systemUiVisibility ?: 0
            originalOrientation = activity?.requestedOrientation ?: -1
            customViewCallback = callback

            (activity?.window?.decorView as? FrameLayout)?.addView(customView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            // The immersive flags hide both the status bar and the navigation bar while the custom
            // view covers the window.
            activity?.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }

        /**
         * Only ERROR-level console messages are used. Each one is charged to the oldest pending
         * command listener, and nothing happens if the queue is empty. Returning true marks the
         * message as handled by this client.
         */
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            if (consoleMessage?.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
                jsConsoleListenerQueue.first()?.let {
                    this@ConnatixPlayer.dispatchConsoleMessage(it, consoleMessage.message())
                }
            }

            return true
        }

        /**
         * Removes the fullscreen view, restores the saved UI flags and orientation, then tells the
         * WebView through its callback that fullscreen has ended.
         */
        override fun onHideCustomView() {
            val activity = this@ConnatixPlayer.activity(this@ConnatixPlayer.context)
            (activity?.window?.decorView as? FrameLayout)?.removeView(customView)
            customView = null
            activity?.window?.decorView?.systemUiVisibility = originalSystemVisibility
            activity?.requestedOrientation = originalOrientation
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null
        }

        /**
         * Returns a 1×1 ARGB_8888 bitmap as the poster shown before video frames.
         */
        override fun getDefaultVideoPoster(): Bitmap {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * A pending command listener plus up to two call arguments, stored as Any. Each argument is
     * turned back into its typed value through toString when an error exception is built.
     */
    data class ConsoleListener(
            val listener: Any,
            val firstParam: Any? = null,
            val secondParam: Any? = null
    )

    /**
     * Chooses the exception type from the listener's runtime interface and passes it to
     * onException, rebuilding call arguments from the stored parameters. For example,
     * setVolume(1.5f) stores "1.5" before clamping, so a failure reports 1.5 although the script
     * received 1.0. A listener type that matches no branch gets no callback, but its entry is
     * still dequeued.
     */
    private fun dispatchConsoleMessage(consoleListener: ConsoleListener, consoleMessage: String) {
        val tag = "ConnatixPlayer"
        when (consoleListener.listener) {
            is PlayListener -> (consoleListener.listener as PlayListener).onException(
                    BaseAPIException.PlayJSError(tag, consoleMessage)
            )

            is PauseListener -> (consoleListener.listener as PauseListener).onException(
                    BaseAPIException.PauseJSError(tag, consoleMessage)
            )

            is SetVolumeListener -> (consoleListener.listener as SetVolumeListener).onException(
                    BaseAPIException.SetVolumeJSError(
                            tag, consoleListener.firstParam?.toString()?.toFloat() ?: -1f, consoleMessage
                    )
            )

            is SetQualityListener -> (consoleListener.listener as SetQualityListener).onException(
                    BaseAPIException.SetQualityJSError(
                            tag, consoleListener.firstParam?.toString()?.toInt() ?: -1, consoleMessage
                    )
            )

            is GetQualityListener -> (consoleListener.listener as GetQualityListener).onException(
                    BaseAPIException.GetQualityJSError(tag, consoleMessage)
            )

            is DisableAdvertisingListener -> (consoleListener.listener as DisableAdvertisingListener).onException(
                    BaseAPIException.DisableAdvertisingJSError(tag, consoleMessage)
            )

            is EnableAdvertisingListener -> (consoleListener.listener as EnableAdvertisingListener).onException(
                    BaseAPIException.EnableAdvertisingJSError(tag, consoleMessage)
            )

            is SetMacrosListener -> (consoleListener.listener as SetMacrosListener).onException(
                    BaseAPIException.SetMacrosJSError(tag, consoleListener.firstParam?.toString() ?: "", consoleMessage)
            )

            is SetPreRollBreakListener -> (consoleListener.listener as SetPreRollBreakListener).onException(
                    BaseAPIException.SetPreRollBreak(
                            tag, consoleListener.firstParam?.toString()?.toInt() ?: -1, consoleMessage
                    )
            )

            is SetPostRollBreakListener -> (consoleListener.listener as SetPostRollBreakListener).onException(
                    BaseAPIException.SetPostRollBreak(
                            tag, consoleListener.firstParam?.toString()?.toInt() ?: -1, consoleMessage
                    )
            )

            is UpdateConnectionTypeListener -> (consoleListener.listener as UpdateConnectionTypeListener).onException(
                    BaseAPIException.UpdateConnectionTypeJSError(
                            tag, consoleListener.firstParam?.toString()?.toInt() ?: -1, consoleMessage
                    )
            )

            is GetVideoDetailsListener -> (consoleListener.listener as GetVideoDetailsListener).onException(
                    ElementsAPIException.GetVideoDetailsJSError(tag, consoleMessage)
            )

            is GetVideoCurrentPositionListener -> (consoleListener.listener as GetVideoCurrentPositionListener).onException(
                    ElementsAPIException.GetVideoCurrentPositionJSError(tag, consoleMessage)
            )

            is GetVideoDurationListener -> (consoleListener.listener as GetVideoDurationListener).onException(
                    ElementsAPIException.GetVideoDurationJSError(tag, consoleMessage)
            )

            is GetVideoIndexListener -> (consoleListener.listener as GetVideoIndexListener).onException(
                    ElementsAPIException.GetVideoIndexJSError(tag, consoleMessage)
            )

            is SetVideoIndexListener -> (consoleListener.listener as SetVideoIndexListener).onException(
                    ElementsAPIException.SetVideoIndexJSError(tag, consoleMessage)
            )

            is SetAutoQualityListener -> (consoleListener.listener as SetAutoQualityListener).onException(
                    ElementsAPIException.SetAutoQualityJSError(tag, consoleMessage)
            )

            is ToggleFullscreenListener -> (consoleListener.listener as ToggleFullscreenListener).onException(
                    ElementsAPIException.ToggleFullscreenJSError(tag, consoleMessage)
            )

            is ToggleSubtitlesListener -> (consoleListener.listener as ToggleSubtitlesListener).onException(
                    ElementsAPIException.ToggleSubtitlesJSError(
                            tag, consoleListener.firstParam?.toString()?.toBoolean() ?: false, consoleMessage
                    )
            )

            is GetSubtitlesListener -> (consoleListener.listener as GetSubtitlesListener).onException(
                    ElementsAPIException.GetSubtitlesJSError(tag, consoleMessage)
            )

            is SetSubtitleListener -> (consoleListener.listener as SetSubtitleListener).onException(
                    ElementsAPIException.SetSubtitleJSError(tag, consoleMessage)
            )

            is GetVideoAvailableQualitiesListener -> (consoleListener.listener as GetVideoAvailableQualitiesListener).onException(
                    ElementsAPIException.GetAvailableQualitiesJSError(tag, consoleMessage)
            )

            is GetStoryPositionListener -> (consoleListener.listener as GetStoryPositionListener).onException(
                    PlayspaceAPIException.GetStoryPositionJSError(tag, consoleMessage)
            )

            is SetStoryPositionListener -> (consoleListener.listener as SetStoryPositionListener).onException(
                    PlayspaceAPIException.SetStoryPositionJSError(tag, consoleMessage)
            )

            is GetStoryIdListener -> (consoleListener.listener as GetStoryIdListener).onException(
                    PlayspaceAPIException.GetStoryIdJSError(tag, consoleMessage)
            )

            is GetStoryTimelineListener -> (consoleListener.listener as GetStoryTimelineListener).onException(
                    PlayspaceAPIException.GetStoryTimelineJSError(tag, consoleMessage)
            )

            is GetLayoutListener -> (consoleListener.listener as GetLayoutListener).onException(
                    PlayspaceAPIException.GetLayoutJSError(tag, consoleMessage)
            )

            is SetLayoutListener -> (consoleListener.listener as SetLayoutListener).onException(
                    PlayspaceAPIException.SetLayoutJSError(tag, consoleMessage)
            )

            is SetCtaLabelListener -> (consoleListener.listener as SetCtaLabelListener).onException(
                    PlayspaceAPIException.SetCtaLabelJSError(
                            tag,
                            consoleListener.firstParam?.toString()?.toInt() ?: -1,
                            consoleListener.secondParam?.toString() ?: "",
                            consoleMessage
                    )
            )

            is GetStoryMetadataListener -> (consoleListener.listener as GetStoryMetadataListener).onException(
                    PlayspaceAPIException.GetStoryMetadataJSError(tag, consoleMessage)
            )
        }

        /**
         * Removes the head entry after dispatch, so the next console error goes to the next
         * command in the queue.
         */
        jsConsoleListenerQueue.dequeue()
    }

    /**
     * A listener is queued only when it is non-null, so calls made without a listener take no slot
     * in the console-error queue.
     */
    override fun play(listener: PlayListener?) {
        listener?.let { jsConsoleListenerQueue.enqueue(ConsoleListener(it)) }
        injectJavascript(JSBaseAPI.play(), PlayResultListener(listener, this))
    }

    override fun pause(listener: PauseListener?) {
        listener?.let { jsConsoleListenerQueue.enqueue(ConsoleListener(it)) }
        injectJavascript(JSBaseAPI.pause(), PauseResultListener(listener, this))
    }

    override fun setVolume(volume: Float, listener: SetVolumeListener?) {
        listener?.let { jsConsoleListenerQueue.enqueue(ConsoleListener(it, volume.toString())) }
        // clamp limits the value to the 0–1 range; for example, 1.5 becomes 1.0 and -0.2 becomes
        // 0.0.
        val vol = volume.clamp(0.0f, 1.0f)
        injectJavascript(JSBaseAPI.setVolume(vol), SetVolumeResultListener(listener, this))
    }

    override fun setQuality(videoQuality: VideoQuality, listener: SetQualityListener?) {
        // The enum's numeric value is what reaches JavaScript, and its string form is kept for
        // error reporting.
        val quality = videoQuality.value
        listener?.let { jsConsoleListenerQueue.enqueue(ConsoleListener(it, quality.toString())) }
        injectJavascript(JSBaseAPI.setQuality(quality), SetQualityResultListener(listener, this))
    }

    /**
     * The listener is required here, so this call always adds an entry to the queue.
     */
    override fun getQuality(listener: GetQualityListener) {
        jsConsoleListenerQueue.enqueue(ConsoleListener(listener))
        injectJavascript(JSBaseAPI.getQuality(), GetQualityResultListener(listener, this))
    }

    override fun disableAdvertising(listener: DisableAdvertisingListener?) {
        listener?.let { jsConsoleListenerQueue.enqueue(ConsoleListener(it)) }
        injectJavascript(JSBaseAPI.disableAdvertising(), DisableAdvertisingResultListener(listener, this))
    }

    override fun enableAdvertising(listener: EnableAdvertisingListener?) {
        listener?.let { jsConsoleListenerQueue.enqueue(ConsoleListener(it)) }
        injectJavascript(JSBaseAPI.enableAdvertising(), EnableAdvertisingResultListener(listener, this))
    }

    override fun setMacros(macros: JSONObject, listener: SetMacrosListener?) {
        // The JSONObject itself is stored; dispatchConsoleMessage turns it back into JSON text
        // with toString.
        listener?.let { jsConsoleListenerQueue.enqueue(ConsoleListener(it, macros)) }
        injectJavascript(JSBaseAPI.setMacros(macros.toString()), SetMacrosResultListener(listener, this))
    }

    override fun setPreRollBreak(seconds: Int, listener: SetPreRollBreakListener?) {
        listener?.let { jsConsoleListenerQueue.enqueue(ConsoleListener(it, seconds)) }
        injectJavascript(JSBaseAPI.setPreRollBreak(seconds), SetPreRollBreakResultListener(listener, this))
    }

    override fun setPostRollBreak(seconds: Int, listener: SetPostRollBreakListener?) {
        listener?.let { jsConsoleListenerQueue.enqueue(ConsoleListener(it, seconds)) }
        injectJavascript(JSBaseAPI.setPostRollBreak(seconds), SetPostRollBreakResultListener(listener, this))
    }

    /**
     * Once the player has rendered, the view is registered with the measurement service directly,
     * and failures go to the listener. Before that, the request is kept in friendlyObstructions
     * together with its listener.
     */
    override fun addFriendlyObstruction(
            view: View, purpose: ObstructionPurpose, detailedReason: String?,
            listener: AddFriendlyObstructionListener?
    ) {
        if (playerRendered) {
            try {
                openMeasurementService.addFriendlyObstruction(view, purpose, detailedReason)
            } catch (e: Exception) {
                listener?.onException(BaseAPIException.AddFriendlyObstructionError("ConnatixPlayer", e))
            }
        } else {
            friendlyObstructions.add(FriendlyObstruction(view, purpose, detailedReason, listener))
        }
    }

    /**
     * Entries are removed from friendlyObstructions only if the measurement-service call does not
     * throw. On an exception the list is left unchanged and the listener is notified.
     */
    override fun removeFriendlyObstruction(view: View, listener: RemoveFriendlyObstructionListener?) {
        try {
            openMeasurementService.removeFriendlyObstruction(view)
            friendlyObstructions.removeAll { it.view == view }
        } catch (e: Exception) {
            listener?.onException(BaseAPIException.RemoveFriendlyObstructionError("ConnatixPlayer", e))
        }
    }

    /**
     * VIDEO_STARTED, and any event requested before the player has rendered, is only recorded.
     * Duplicate subscriptions are skipped. Otherwise the injected script subscribes through
     * player.on or player.once and saves the returned handle as window.<value>Destroy for remove.
     */
    override fun listenFor(event: EventType, once: Boolean) {
        if (event == EventType.VIDEO_STARTED || !playerRendered) {
            eventsToListenTo.add(event)
            return
        }

        if (eventsAlreadyListeningTo.contains(event)) {
            return
        }

        // Object payloads are sent as JSON.stringify text and primitive payloads are passed as
        // they are, both through the bridge object registered in init.
        val eventCommand =
                "if(typeof data === 'object' && data !== null) {window.androidSDKInterface.getPlayerEvent('${event.value}', JSON.stringify(data));} else {window.androidSDKInterface.getPlayerEvent('${event.value}', data);}"
        val method = if (once) "once" else "on"
        // Before forwarding, the handler sets imaMetadata.adsManager to null, so JSON.stringify
        // receives the payload without that object.
        injectJavascript(
            """window.${event.value}Destroy = window.player.$method('${event.value}', function(data) { if (data && data.adSourceData && data.adSourceData.imaMetadata) {
    data.adSourceData.imaMetadata.adsManager = null
}$eventCommand });""")
        eventsAlreadyListeningTo.add(event)
        Logger.log(LogLevel.DEBUG, "ConnatixPlayer", "Listen for: $event, $method")
    }

    /**
     * Each event is subscribed as persistent ("on"), so this is the same as calling
     * listenFor(event, false) for each item in the list.
     */
    override fun listenForMore(events: List<EventType>) {
        for (event in events) {
            listenFor(event, false)
        }
    }

    /**
     * Requests every EventType. Before the player has rendered, this only records all of them for
     * replay.
     */
    override fun listenForAllEvents() {
        for (event in EventType.values()) {
            listenFor(event, false)
        }
    }

    /**
     * Ignores the two OMID session events and any event without a live handler. Otherwise it calls
     * and clears the saved destroy function, then drops the event from both sets so onPageFinished
     * will not subscribe it again.
     */
    override fun remove(event: EventType) {
        if (event == EventType.OMID_AD_SESSION_START || event == EventType.OMID_AD_SESSION_FINISH || !eventsAlreadyListeningTo.contains(
                        event
                )
        ) return
        if (event == EventType.VIDEO_STARTED) return
        val eventCommand = "window.${event.value}Destroy(); window.${event.value}Destroy = undefined;"
        injectJavascript(eventCommand)
        eventsToListenTo.remove(event)
        eventsAlreadyListeningTo.remove(event)
        Logger.log(LogLevel.DEBUG, "ConnatixPlayer", "Remove event: $event")
    }

    /**
     * Applies remove to every EventType; events without a live handler are skipped inside remove.
     */
    override fun removeAllEvents() {
        for (event in EventType.values()) {
            remove(event)
        }
    }

    /**
     * Posts to the WebView's UI thread, then evaluates asynchronously. The listener, if present,
     * receives the script's result as the JSON-encoded string that evaluateJavascript passes back.
     */
    internal fun injectJavascript(script: String, listener: JSResultListener<String>? = null) {
        playerWebView.post {
            playerWebView.evaluateJavascript(script) {
                listener?.onResult(it)
            }
        }
    }

    /**
     * Fills config._appSettings with the app's identity, device and connection data, plus consent
     * values read from the default SharedPreferences under the standard IAB keys. A missing key
     * yields null, or false for the CMP-present flag.
     */
    private fun updateAppSettingsFor(config: ElementsConfig) {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val appVersion = packageInfo.versionName

        // The bundleId property wins; the package name is used only when it is null.
        config._appSettings.bundleID = this.bundleId ?: context.packageName
        config._appSettings.deviceID = this.advertisingId
        config._appSettings.appVersion = appVersion
        config._appSettings.sdkVersion = ConnatixPlayer.sdkVersion
        config._appSettings.connectionType = connectionTypeManager.currentConnectionType

        // IAB consent values are stored in the app's default SharedPreferences, which is why this
        // store is read instead of a named one.
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        config._appSettings.usPrivacyString = prefs.getString("IABUSPrivacy_String", null)
        config._appSettings.cmp.cmpPresent = prefs.getBoolean("IABConsent_CMPPresent", false)
        config._appSettings.cmp.subjectToGDPR = prefs.getString("IABConsent_SubjectToGDPR", null)
        config._appSettings.cmp.consentString = prefs.getString("IABConsent_ConsentString", null)
        config._appSettings.cmp.parsedPurposeConsents = prefs.getString("IABConsent_ParsedPurposeConsents", null)
        config._appSettings.cmp.parsedVendorConsents = prefs.getString("IABConsent_ParsedVendorConsents", null)
        config._appSettings.tcf.tcString = prefs.getString("IABTCF_TCString", null)
        config._appSettings.tcf.vendorConsents = prefs.getString("IABTCF_VendorConsents", null)
        config._appSettings.tcf.vendorLegitimateInterests = prefs.getString("IABTCF_VendorLegitimateInterests", null)
        config._appSettings.tcf.purposeConsents = prefs.getString("IABTCF_PurposeConsents", null)
        config._appSettings.tcf.purposeLegitimateInterests =
                prefs.getString("IABTCF_PurposeLegitimateInterests", null)
        config._appSettings.tcf.specialFeaturesOptIns = prefs.getString("IABTCF_SpecialFeaturesOptIns", null)
    }

    /**
     * Same field mapping as the ElementsConfig overload, applied to a PlayspaceConfig.
     */
    private fun updateAppSettingsFor(config: PlayspaceConfig) {
        val packageManager = context.packageManager
        val packageName = context.packageName
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        val appVersion = packageInfo.versionName

        config._appSettings.bundleID = this.bundleId ?: context.packageName
        config._appSettings.deviceID = this.advertisingId
        config._appSettings.appVersion = appVersion
        config._appSettings.sdkVersion = ConnatixPlayer.sdkVersion
        config._appSettings.connectionType = connectionTypeManager.currentConnectionType

        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        config._appSettings.usPrivacyString = prefs.getString("IABUSPrivacy_String", null)
        config._appSettings.cmp.cmpPresent = prefs.getBoolean("IABConsent_CMPPresent", false)
        config._appSettings.cmp.subjectToGDPR = prefs.getString("IABConsent_SubjectToGDPR", null)
        config._appSettings.cmp.consentString = prefs.getString("IABConsent_ConsentString", null)
        config._appSettings.cmp.parsedPurposeConsents = prefs.getString("IABConsent_ParsedPurposeConsents", null)
        config._appSettings.cmp.parsedVendorConsents = prefs.getString("IABConsent_ParsedVendorConsents", null)
        config._appSettings.tcf.tcString = prefs.getString("IABTCF_TCString", null)
        config._appSettings.tcf.vendorConsents = prefs.getString("IABTCF_VendorConsents", null)
        config._appSettings.tcf.vendorLegitimateInterests = prefs.getString("IABTCF_VendorLegitimateInterests", null)
        config._appSettings.tcf.purposeConsents = prefs.getString("IABTCF_PurposeConsents", null)
        config._appSettings.tcf.purposeLegitimateInterests =
                prefs.getString("IABTCF_PurposeLegitimateInterests", null)
        config._appSettings.tcf.specialFeaturesOptIns = prefs.getString("IABTCF_SpecialFeaturesOptIns", null)
    }

    /**
     * Blocking lookup called from the setConfig worker thread. Any exception from the lookup is
     * logged and does not reach the caller, and an all-zero identifier is not kept.
     */
    private fun getAdvertisingId(applicationContext: Context): String {
        var advertisingId = ""

        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
            adInfo.id?.let { id ->
                if (!isUUIDStringAllZeros(id)) {
                    advertisingId = id
                }
            }
        } catch (e: Exception) {
            Logger.log(LogLevel.ERROR, "ConnatixPlayer", "Could not get advertising ID: ${e.message}")
        }

        return advertisingId
    }

    private fun isUUIDStringAllZeros(value: String): Boolean {
        return value == "00000000-0000-0000-0000-000000000000"
    }

    /**
     * Reports whether an active network exists and is connected; no active network yields false.
     */
    private fun isNetworkConnected(): Boolean {
        val connectivityManager =
                context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo?.isConnected ?: false
    }

    /**
     * Registers with a default NetworkRequest. Callbacks arrive on a ConnectivityManager thread
     * rather than the main thread, which is why listener notifications are posted to the main
     * looper.
     */
    private fun registerNetworkCallback() {
        val connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder().build()

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                // Notified with a fresh connectivity check rather than an unconditional true.
                Handler(Looper.getMainLooper()).post { weakListener?.get()?.onConnectionChange(isNetworkConnected()) }

                // A rendered player is told the current connection type through the
                // updateConnectionType extension, with its own result listener.
                if (playerRendered) {
                    updateConnectionType(
                        connectionTypeManager.currentConnectionType,
                        UpdateConnectionTypeOnAvailableListener()
                    )
                }

                // An unrendered player that now has a connection retries setConfig with whichever
                // configs were cached; if both slots are set, both are replayed.
                if (!playerRendered && isNetworkConnected()) {
                    cachedElementsConfig?.let {
                        setConfig(it)
                    }
                    cachedPlayspaceConfig?.let {
                        setConfig(it)
                    }
                }
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                // Losing one network can still leave another connected, so the value passed is the
                // result of a new connectivity check.
                Handler(Looper.getMainLooper()).post { weakListener?.get()?.onConnectionChange(isNetworkConnected()) }

                if (playerRendered) {
                    updateConnectionType(
                        connectionTypeManager.currentConnectionType,
                        UpdateConnectionTypeOnLostListener()
                    )
                }
            }
        }

        networkCallback?.let {
            connectivityManager.registerNetworkCallback(networkRequest, it)
        }
    }

    companion object {
        /**
         * Copied into app settings as sdkVersion for each config that is loaded.
         */
        const val sdkVersion = "4.3.3"

        /**
         * Builds a page from the given head and body with an empty script section, using the same
         * HTMLFactory path as setConfig.
         */
        fun createHtml(head: String, body: String): String {
            val htmlStruct = HTMLStruct(head, body, "", Mode.scriptInBody)
            return HTMLFactory.getHTMLCode(htmlStruct)
    }
    }
}
