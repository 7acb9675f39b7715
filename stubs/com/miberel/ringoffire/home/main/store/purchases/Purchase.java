// Stand-in for the Google Play billing helper classes (not served): a completed purchase.
package com.miberel.ringoffire.home.main.store.purchases;

public class Purchase {

    private final String mDeveloperPayload;

    public Purchase(String developerPayload) {
        mDeveloperPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
