/*
 * Listens for five app-local broadcasts whose action strings are the ids C0001 to C0005 and
 * forwards each one's integer EVENT_STATUS extra to Flutter. The receivers are built and
 * registered against the context that initialiseConsentBroadCastReceivers stores, so that call has
 * to come first; until then registration silently does nothing. Every incoming broadcast goes
 * through callbackToFlutter, which rewrites the shared consentGroups map and sends it over the
 * companion channel of UserConsentPlugin. Each step catches and prints its own exceptions, so a
 * failure in one receiver does not stop the others.
 */
package com.sollario.feedapp.oneTrustUserConsent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import io.flutter.Log

/**
 * This class is for receiving cookies related broadcast to store any change in consent status and callback to flutter
 */
class OneTrustUserConsentHelper {

    companion object{

        /**
         * Shared, publicly mutable map that is also the argument object passed to Flutter; after
         * each callback it holds only the latest id and status, both as strings.
         */
        var consentGroups = HashMap<String,String>()
        private var necessaryCookiesBroadcastReceiver: BroadcastReceiver? = null
        private var performanceCookiesBroadcastReceiver: BroadcastReceiver? = null
        private var functionalCookiesBroadcastReceiver: BroadcastReceiver? = null
        private var targetingCookiesBroadcastReceiver: BroadcastReceiver? = null
        private var socialMediaCookiesBroadcastReceiver: BroadcastReceiver? = null

        /**
         * Set only by initialiseConsentBroadCastReceivers and used for every registerReceiver
         * call; while it is null, no receiver gets registered.
         */
        private var context : Context? = null

        /**
         * Builds and registers the receivers in a fixed order, C0001 through C0005; because each
         * init method has its own try/catch, one failing registration does not skip the rest.
         */
        fun initialiseConsentBroadCastReceivers(context: Context){
            this.context = context
            try {
                initNecessaryCookiesBroadcastReceiver()
                initPerformanceCookiesBroadcastReceiver()
                initFunctionalCookiesBroadcastReceiver()
                initTargetingCookiesBroadcastReceiver()
                initSocialMediaCookiesBroadcastReceiver()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        private fun initNecessaryCookiesBroadcastReceiver() {
            try {
                //register  C0001 consent id
                necessaryCookiesBroadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        // A null intent or a missing extra both turn into -1, which Flutter then
                        // receives as the string "-1".
                        val consentStatus = intent?.getIntExtra("EVENT_STATUS", -1) ?: -1
                        callbackToFlutter("C0001", consentStatus)
                    }
                }
                // The receiver was assigned just above, so let always runs; the id used as the
                // broadcast action is the same one reported back to Flutter.
                necessaryCookiesBroadcastReceiver?.let { registerSDKEventBroadCast("C0001", it) };
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        private fun initPerformanceCookiesBroadcastReceiver() {
            try {

                //register  C0002 consent id
                performanceCookiesBroadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        val consentStatus = intent?.getIntExtra("EVENT_STATUS", -1) ?: -1
                        callbackToFlutter("C0002", consentStatus)
                    }
                }
                performanceCookiesBroadcastReceiver?.let { registerSDKEventBroadCast("C0002", it) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        private fun initFunctionalCookiesBroadcastReceiver() {
            try {

                //register  C0003 consent id
                functionalCookiesBroadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        val consentStatus = intent?.getIntExtra("EVENT_STATUS", -1) ?: -1
                        callbackToFlutter("C0003", consentStatus)
                    }
                }
                functionalCookiesBroadcastReceiver?.let { registerSDKEventBroadCast("C0003", it) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        private fun initTargetingCookiesBroadcastReceiver() {
            try {

                //register  C0004 consent id
                targetingCookiesBroadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        val consentStatus = intent?.getIntExtra("EVENT_STATUS", -1) ?: -1
                        callbackToFlutter("C0004", consentStatus)
                    }
                }
                targetingCookiesBroadcastReceiver?.let { registerSDKEventBroadCast("C0004", it) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        private fun initSocialMediaCookiesBroadcastReceiver() {
            try {

                //register  C0005 consent id
                socialMediaCookiesBroadcastReceiver = object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        val consentStatus = intent?.getIntExtra("EVENT_STATUS", -1) ?: -1
                        callbackToFlutter("C0005", consentStatus)
                    }
                }
                socialMediaCookiesBroadcastReceiver?.let { registerSDKEventBroadCast("C0005", it) }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }


        //Callback to the function "initialiseAndShow" in flutter
        internal fun callbackToFlutter(cookiesID : String,consentStatus : Int) {
            try{

                // Clearing first keeps exactly one entry per message: a C0003 broadcast with
                // status 1 sends {"C0003": "1"}, not the accumulated state of all five ids.
                consentGroups.clear();
                consentGroups[cookiesID] = consentStatus.toString();

                // Does nothing when the channel is null, for example after the engine detaches;
                // the update is then lost.
                UserConsentPlugin.channel?.invokeMethod("initialiseAndShow", consentGroups);

            }catch(e: java.lang.Exception){
                e.printStackTrace()
            }

        }

        //register the broadcast
        private fun registerSDKEventBroadCast(
            name: String,
            broadcastReceiver: BroadcastReceiver
        ) {
            try {
                // Matches only intents whose action equals the id string, e.g. "C0002", with no
                // data or category constraints.
                val filter = IntentFilter(name)
                // From Android 13 the RECEIVER_NOT_EXPORTED flag restricts delivery to broadcasts
                // from this app; a null context again means nothing is registered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context?.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
                } else {
                    // Before Android 13 a runtime receiver is exported: a signature permission that
                    // only this app holds (the manifest's) keeps out other apps' broadcasts. If no
                    // context has been stored yet, nothing is registered and the log line below
                    // still runs.
                    context?.let { it.registerReceiver(broadcastReceiver, filter, it.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null) }
                }
                // The message joins the id and the receiver's default toString with no separator.
                Log.i("Broadcast receiver register", "name :$name$broadcastReceiver")
            } catch (e: java.lang.Exception) {
                // Errors are only printed, so the caller carries on as if registration had
                // succeeded.
                e.printStackTrace()
            }
        }

    }
}
