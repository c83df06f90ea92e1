package com.sollario.feedapp;

import android.app.Application;

/**
 * The app's start: sets up what the native side needs before the first screen opens.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
