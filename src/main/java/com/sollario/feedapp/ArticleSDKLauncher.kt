/*
 * Flutter plugin that turns an "openLiveArticles" call into a WebViewFull launch. The arguments go
 * through ExtendedDataHolder instead of the Intent: each one is turned into JSON text and stored
 * under "data" before the activity starts. The companion's channel is shared so other code can
 * send events to Dart, and it is null while no engine is attached.
 */
package com.sollario.feedapp

import android.content.Context
import android.content.Intent

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

/**
 * Opens live articles from Dart in WebViewFull ("openLiveArticles": webViewData and
 * externalQueryParam as JSON text or maps, lockedNavbar). Every reader event goes back to Dart
 * on [channel].
 */
class ArticleSDKLauncher : FlutterPlugin, MethodChannel.MethodCallHandler {

    private var context: Context? = null

    companion object {
        private const val CHANNEL_NAME = "ArticleSDKLauncher"
        /**
         * Companion-level, so the last engine attached owns it, and detaching clears it for
         * everyone.
         */
        var channel: MethodChannel? = null
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        channel = MethodChannel(binding.binaryMessenger, CHANNEL_NAME)
        channel?.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
        context = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "openLiveArticles") {
            result.notImplemented()
            return
        }
        // With no context, before attachment or after detachment, Dart gets an error instead of a
        // launch.
        val context = context ?: return result.error("NO_CONTEXT", "Not attached to the engine", null)
        // WebViewBaseActivity reads each value as text: JSON for the two objects, "true" or "false".
        val data = HashMap<String, String>()
        for (key in arrayOf("webViewData", "externalQueryParam", "lockedNavbar")) {
            // JSONObject.wrap turns maps into JSON objects and leaves strings and booleans as they
            // are, so a map {a=1} becomes {"a":1}, a JSON string stays unchanged and true becomes
            // "true"; a missing argument is left out of the map.
            call.argument<Any>(key)?.let { data[key] = JSONObject.wrap(it).toString() }
        }
        // Replaces any earlier article data, since the holder keeps one value per name.
        ExtendedDataHolder.getInstance().putExtra("data", data)
        // FLAG_ACTIVITY_NEW_TASK is required because the context is the application's, not an
        // activity's.
        context.startActivity(Intent(context, WebViewFull::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // The reply is sent as soon as the start is requested, not when the activity appears.
        result.success(true)
    }
}
