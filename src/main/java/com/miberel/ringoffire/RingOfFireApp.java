/*
 * Application subclass that keeps a static reference to itself for code that has no context, and
 * starts third-party libraries when the process starts. Facebook, Fabric and Fresco are
 * initialized on a background thread, while the ActiveAndroid database is initialized on the main
 * thread before onCreate returns.
 */
package com.miberel.ringoffire;

import android.content.Context;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.app.Application;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

public class RingOfFireApp extends Application {

    private static RingOfFireApp instance;

    private final static String TAG = RingOfFireApp.class.getSimpleName();

    public static RingOfFireApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has assigned instance.
        return instance.getBaseContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.d(TAG, "RingOfFireApp:attachBaseContext");
        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the thread starts because the thread's code reads instance.
        instance = this;
        // The thread is not joined, so code that runs right after onCreate may reach these
        // libraries before they are initialized.
        new Thread(new Runnable() {
            public void run() {
                FacebookSdk.sdkInitialize(getApplicationContext());
                AppEventsLogger.activateApp(instance);

                TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY","YOUR_TWITTER_CONSUMER_SECRET");
                Fabric.with(instance, new TwitterCore(authConfig), new TweetComposer(), new Crashlytics());

                Fresco.initialize(instance);

            }
        }).start();


        ActiveAndroid.initialize(this);
    }

}
