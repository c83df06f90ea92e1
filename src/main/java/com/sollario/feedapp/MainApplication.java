/*
 * Runs before any activity: it registers the consent broadcast receivers and creates the reader
 * SDK manager, starting it with the reader_api_key string, so ReaderPluginLauncher can find an
 * instance later.
 */
package com.sollario.feedapp;

import android.app.Application;

import com.sollario.feedapp.oneTrustUserConsent.OneTrustUserConsentHelper;
import com.sollario.reader_sdk.ReaderManagerInstance;

/**
 * The app's start: sets up what the native side needs before the first screen opens.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OneTrustUserConsentHelper.Companion.initialiseConsentBroadCastReceivers(this);
        ReaderManagerInstance.createInstance(this).init(getString(R.string.reader_api_key), null);
    }
}
