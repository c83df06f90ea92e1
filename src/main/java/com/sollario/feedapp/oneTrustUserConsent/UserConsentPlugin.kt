/*
 * Bridges a Flutter MethodChannel to the OneTrust publishers SDK: Dart calls start the SDK's
 * preference-center activity, and OneTrustUserConsentHelper pushes results back over the same
 * channel. The channel is created when the engine attaches and kept in the companion object so the
 * helper can reach it. The call handler, activity and application context are set only when an
 * activity attaches, so Dart calls are handled only between activity attach and detach. Engine
 * detach drops the channel, which also stops helper callbacks.
 */
package com.sollario.feedapp.oneTrustUserConsent

import android.app.Activity
import android.app.Application
import android.content.Context

import com.onetrust.otpublisherssdk.OTPublishersSDK
import com.sollario.feedapp.MainActivity

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * This class is for handle platform channel between flutter and native
 */
class UserConsentPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    /**
     * Channel names must match exactly on the Dart and native sides for calls to be routed.
     */
    private val CHANNEL_NAME = "UserConsentPlugin"
    private var activity: Activity? = null
    private var context: Context? = null

    companion object {
        /**
         * Null before engine attach and after detach; the helper's safe call skips sending in
         * those windows.
         */
        var channel: MethodChannel? = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

        // The result is handed over before any checks; this method itself never replies on it.
        MainActivity.setResult(result);
        // Both domainURL and domainId must be present for either method to run; a call missing
        // either key is dropped with no error.
        val request: HashMap<String, String> = call.arguments as HashMap<String, String>
        val domainURL = request["domainURL"]
        val domainId = request["domainId"]
        // Null when no activity has attached yet, in which case every SDK call in
        // initialiseAndShow is skipped by the safe calls.
        val otPublishersSDK: OTPublishersSDK? = this.context?.let { OTPublishersSDK(it) }

        if (domainURL !=null && domainId!=null) {
            try {
                when (call.method) {

                    //initialises the SDK and shows the User consent screen
                    "initialiseAndShow" -> {
                        otPublishersSDK?.initializeOneTrustPublishersSDK(
                            domainURL,
                            domainId
                        );
                        // Both branches use request code 11111, so the outcome arrives in the
                        // activity's onActivityResult under that code.
                        this.activity?.startActivityForResult(
                            otPublishersSDK?.loadPreferenceCenter(false), 11111
                        )
                    }

                    //for showing the User consent screen from privacy settings
                    "privacySettings" ->
                        this.activity?.startActivityForResult(
                            this.context?.let {
                                // Builds a fresh SDK instance and passes true where
                                // initialiseAndShow passes false; this branch does not initialise
                                // the SDK first.
                                OTPublishersSDK(it).loadPreferenceCenter(true)
                            }
                            , 11111
                        )
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Entry point for registrar-based registration; the channel is always created, but the handler
     * is attached only when the registrar has an activity.
     */
    fun registerWith(registrar: PluginRegistry.Registrar) {
        init(registrar.messenger())
        if (registrar.activity() != null) {
            setupMethodChannel(
                registrar.activity()!!,
                registrar.activity()!!.application
            )
        }

    }

    private fun init(messenger: BinaryMessenger?) {
        // A null messenger leaves the channel null, so setupMethodChannel then sets no handler.
        channel = messenger?.let { MethodChannel(it, CHANNEL_NAME) }

    }

    private fun setupMethodChannel(activity: Activity, context: Application) {
        this.activity = activity
        this.context = context
        // The handler is attached only here, so Dart calls made before an activity attaches are
        // not handled.
        channel?.setMethodCallHandler(this)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        init(binding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Dropping the shared reference is what stops OneTrustUserConsentHelper from sending
        // further updates.
        channel = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        val activity = binding.activity
        val context = binding.activity.application
        setupMethodChannel(activity, context)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // The channel stays for the reattach, which sets the handler again; consent updates still
        // reach Flutter meanwhile.
        channel?.setMethodCallHandler(null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        val activity = binding.activity
        val context = binding.activity.application
        setupMethodChannel(activity, context)
    }

    override fun onDetachedFromActivity() {
        channel?.setMethodCallHandler(null)
    }

}
