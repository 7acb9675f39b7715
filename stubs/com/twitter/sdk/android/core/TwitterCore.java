// Stand-in for the Twitter SDK (not served): the sign-in kit handed to Fabric.with; sign-in is not rebuilt here.
package com.twitter.sdk.android.core;

public class TwitterCore {

    private final TwitterAuthConfig mAuthConfig;

    public TwitterCore(TwitterAuthConfig authConfig) {
        mAuthConfig = authConfig;
    }
}
