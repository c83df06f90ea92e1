package com.sollario.feedapp;

import android.app.Application;

import com.sollario.feedapp.oneTrustUserConsent.OneTrustUserConsentHelper;

/**
 * The app's start: sets up what the native side needs before the first screen opens.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneTrustUserConsentHelper.Companion.initialiseConsentBroadCastReceivers(this);
    }
}
