/*
 * Connects a Flutter method channel named "AdobeCampaign" to the Adobe Mobile SDK on Android.
 * Engine attach only creates the channel. Activity attach stores the activity, context and
 * application and installs a new handler instance on the channel. onMethodCall then routes each
 * call by name; "init" hands the stored application to MobileCore, registers extensions, starts
 * the SDK and, on Google devices, fetches the Firebase token that "collectPii" later sends. All
 * state lives in the companion object and is shared by every instance, and SDK callbacks post
 * their replies to the main thread through mHandler.
 */
package com.sollario.feedapp.adobeCampaignStandard

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.adobe.marketing.mobile.AdobeCallbackWithError
import com.adobe.marketing.mobile.AdobeError
import com.adobe.marketing.mobile.Analytics
import com.adobe.marketing.mobile.Campaign
import com.adobe.marketing.mobile.Identity
import com.adobe.marketing.mobile.InvalidInitException
import com.adobe.marketing.mobile.Lifecycle
import com.adobe.marketing.mobile.LoggingMode
import com.adobe.marketing.mobile.MobileCore
import com.adobe.marketing.mobile.MobilePrivacyStatus
import com.adobe.marketing.mobile.Signal
import com.adobe.marketing.mobile.UserProfile
import com.google.firebase.messaging.FirebaseMessaging
import com.sollario.utilities.DeviceUtils

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry

/** AdobeCampaignPlugin */
class AdobeCampaignPlugin : MethodCallHandler, FlutterPlugin, ActivityAware {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only the channel is built here; no handler is set on it until createLauncher runs on
        // activity attach.
        init(binding.binaryMessenger)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops calls reaching any instance, and nulling the channel turns
        // invokeFlutterMethod into a no-op through its safe call.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onDetachedFromActivity() {
        // The activity references are dropped so they are not kept past the activity's life, but
        // the handler stays on the channel, so an "init" arriving now would pass a null
        // application to MobileCore.setApplication.
        mActivity = null
        ctx = null
        application = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        // After a configuration change the new activity is stored and a new handler replaces the
        // old one; the activity serves as both the activity and the context.
        createLauncher(binding.activity, binding.activity)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        createLauncher(binding.activity, binding.activity)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        mActivity = null
        ctx = null
        application = null
    }

    /**
     * CHANNEL for AdobeCampaign Analytics
     */
    companion object {
        private var mRegistrar: PluginRegistry.Registrar? = null
        private var mActivity: Activity? = null
        private var ctx: Context? = null
        var channel: MethodChannel? = null
        val CHANNEL_NAME = "AdobeCampaign"
        /**
         * Bound to the main looper so that results from SDK callbacks are delivered on the main
         * thread.
         */
        internal var mHandler = Handler(Looper.getMainLooper())
        private var application: Application? = null
        /**
         * Holds a deep link until fetchDeepLinkUrl hands it out; an empty string means none is
         * pending.
         */
        var deepLinkUrl = ""
        /**
         * Filled by "init" only on Google devices and left empty otherwise; "collectPii" sends it
         * as pushToken.
         */
        var firebaseToken = ""
        val data = HashMap<String, String>()

        private fun init(messenger: BinaryMessenger?) {
            channel = messenger?.let { MethodChannel(it, CHANNEL_NAME) }
        }

        private fun createLauncher(activity: Activity, context: Context) {
            mActivity = activity
            ctx = context

            // Each attach installs a fresh instance, but since all state sits in the companion
            // object, every instance sees the same values.
            channel?.setMethodCallHandler(AdobeCampaignPlugin())
            application = activity.application
        }

        /**
         * Invoke a method on the Flutter side of the channel
         */
        fun invokeFlutterMethod(method: String, arguments: Map<String, Any>) {
            // Does nothing when the channel is null, for example after engine detach.
            channel?.invokeMethod(method, arguments)
        }
    }

    /**
     * Handle AdobeCampaign method call
     * @param call
     * @param result
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        try {
            // A null method name returns without answering the result.
            when (call.method ?: return) {
                "init" -> {
                    val adobeAppID: String? = call.argument("adobeAppID")
                    MobileCore.setApplication(application)
                    MobileCore.setLogLevel(LoggingMode.DEBUG)

                    try {
                        Analytics.registerExtension()
                        Campaign.registerExtension()
                        Identity.registerExtension()
                        Lifecycle.registerExtension()
                        Signal.registerExtension()
                        UserProfile.registerExtension()
                        MobileCore.setPrivacyStatus(MobilePrivacyStatus.OPT_IN)
                        // The app ID is applied inside the start callback, after all extensions
                        // are registered; adobeAppID may be null if the caller left it out.
                        MobileCore.start {
                            MobileCore.configureWithAppID(adobeAppID)
                        }
                    } catch (e: InvalidInitException) {
                        Log.e("AdobeCampaignPlugin", "Error while registering AdobeCampaign extensions " + e.localizedMessage)
                        // The call ends here after this error, so the result is answered only once.
                        result.error("AdobeCampaign could not initialise!", call.method, e)
                        return
                    }

                    // On other devices no token is fetched, so firebaseToken stays empty and
                    // "init" answers true at once.
                    if (DeviceUtils.isGoogle())
                    {
                        try {
                            // The result is answered later from the listener, exactly once there:
                            // an error if the task failed, otherwise true after the token is
                            // stored.
                            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                                if (!task.isSuccessful) {
                                    result.error("AdobeCampaign could not able to receive Firebase token!", call.method, null)
                                    return@addOnCompleteListener
                                }

                                val token = task.result
                                MobileCore.setPushIdentifier(token)
                                firebaseToken = token
                                result.success(true)
                            }

                        }catch (e: Exception){
                            // This catch only covers exceptions thrown while getting the instance
                            // or adding the listener, not a failed token task.
                            result.error("AdobeCampaign could not able to receive Firebase token!", call.method, e)
                        }
                    }
                    else {
                        result.success(true)
                    }
                }

                "trackEvent" -> {
                    val name: String? = call.argument("name")
                    // A missing type ends the call, answering the result with null.
                    val type = call.argument<Any>("type") as String? ?: return result.success(null)
                    val params = call.argument<Map<String, Any>>("params")

                    // Any other type is ignored, but the result is still answered.
                    if (type == "TRACKER_TRIGGER_SCREEN") {
                        // Screen types go to trackState and event types to trackAction; params may
                        // be null if the caller omits them.
                        MobileCore.trackState(name, params)
                    } else if (type == "TRACKER_TRIGGER_EVENT") {
                        MobileCore.trackAction(name, params)
                    }
                    result.success(true)
                }

                "fetchDeepLinkUrl" -> {
                    try {
                        // The deep link is handed out once, then cleared
                        result.success(deepLinkUrl)
                        deepLinkUrl  =""
                    }catch (e:Exception){
                        result.error("Could not able to fetch deeplink received from AdobeCampaign ", call.method, e)
                    }
                }
                "collectPii" ->
                {
                    // If the arguments are not a map, the cast throws, the outer catch only prints
                    // it and the result is never answered.
                    val pii = call.arguments as HashMap<String, String>
                    // Overwrites any pushToken the caller sent with the stored token, which is an
                    // empty string if none was fetched.
                    pii["pushToken"] = firebaseToken
                    MobileCore.collectPii(pii)
                    result.success(true)
                }
                "appendVisitorInfoForURL" ->
                {
                    val urlToAppend = call.arguments as String
                    Identity.appendVisitorInfoForURL(urlToAppend, object : AdobeCallbackWithError<String> {
                        override fun fail(error: AdobeError?) {

                            try {
                                // On failure Flutter receives null, posted to the main thread.
                                mHandler.post { result.success(null) }
                            }catch (ex: Exception)
                            {
                                ex.printStackTrace()
                            }

                        }
                        override fun call(url: String?) {
                            try {

                                val adobeVisitor: MutableMap<String, String> = HashMap()

                                // A null and an empty url give the same reply, so a call with null
                                // returns {"appendedURL": ""}.
                                if (url != null && url != "") {
                                    adobeVisitor["appendedURL"] = url
                                } else
                                    adobeVisitor["appendedURL"] = ""

                                mHandler.post { result.success(adobeVisitor) }
                            }catch (ex: Exception)
                            {
                                ex.printStackTrace()
                            }

                        }
                    })
                }
            }
        } catch (ex: Exception) {
            // Exceptions thrown before a reply is sent are only printed, and the Flutter side gets
            // no answer.
            ex.printStackTrace()
        }
    }
}
