/*
 * Flutter host activity that adds the app's native plugins to the engine, keeps the link of each
 * incoming Intent, and answers a pending consent call when the preference centre returns. The
 * consent flow spans two steps: the reply is stored with setResult before the centre is opened
 * with REQUEST_PREFERENCE_CENTER, and onActivityResult answers it later. The link is kept on both
 * cold start and re-delivery, so Dart can fetch whichever arrived last.
 */
package com.sollario.feedapp;

import android.content.Intent;
import android.os.Bundle;

import com.sollario.feedapp.adobeCampaignStandard.AdobeCampaignPlugin;
import com.sollario.feedapp.analytics.ChartbeatAnalytics;
import com.sollario.feedapp.cmpConsentBanner.CMPConsentPlugin;
import com.sollario.feedapp.oneTrustUserConsent.UserConsentPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

/**
 * The launcher: hosts the Flutter engine and registers the app's plugins, as the Flutter app's
 * plugin registrant does.
 */
public class MainActivity extends FlutterActivity {

    /** Request code with which UserConsentPlugin opens the consent preference centre. */
    static final int REQUEST_PREFERENCE_CENTER = 11111;

    /** The pending reply of a UserConsentPlugin call, answered when the preference centre closes. */
    private static MethodChannel.Result sResult;

    /**
     * Only one reply is pending at a time; a new one replaces the previous one.
     */
    public static void setResult(MethodChannel.Result result) {
        sResult = result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers a cold start from a link; onNewIntent covers links that arrive while the activity
        // already exists.
        keepDeepLink(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent doesn't update getIntent, so the new Intent is read directly.
        keepDeepLink(intent);
    }

    /** The link that opened or brought back the app (a campaign message's), for Dart's fetchDeepLinkUrl. */
    private static void keepDeepLink(Intent intent) {
        // An Intent without data, such as a plain launcher start, keeps the earlier link.
        if (intent != null && intent.getData() != null) {
            AdobeCampaignPlugin.Companion.setDeepLinkUrl(intent.getData().toString());
        }
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // super runs first, so the engine's default plugin registration happens before these
        // plugins are added.
        super.configureFlutterEngine(flutterEngine);
        // Adding a plugin calls its onAttachedToEngine, which opens its channel, so the plugins
        // with static channels then serve this engine.
        flutterEngine.getPlugins().add(new Auth0ServicePlugin());
        flutterEngine.getPlugins().add(new ChartbeatAnalytics());
        flutterEngine.getPlugins().add(new UserConsentPlugin());
        flutterEngine.getPlugins().add(new AdobeCampaignPlugin());
        flutterEngine.getPlugins().add(new CMPConsentPlugin());
        flutterEngine.getPlugins().add(new ArticleSDKLauncher());
        flutterEngine.getPlugins().add(new ReaderPluginLauncher());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so the call is answered true whether the centre was saved or
        // dismissed; other request codes are ignored.
        if (requestCode == REQUEST_PREFERENCE_CENTER && sResult != null) {
            // Cleared before answering so a second result can't reply twice, which a MethodChannel
            // reply doesn't allow.
            MethodChannel.Result result = sResult;
            sResult = null;
            result.success(true);
        }
    }
}
