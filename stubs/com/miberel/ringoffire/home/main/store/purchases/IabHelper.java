// Stand-in for the Google Play in-app billing helper (not served; Google Play is not reached
// here): every call answers at once through its listener with "billing unavailable" (response 3),
// so nothing is ever bought or owned.
package com.miberel.ringoffire.home.main.store.purchases;

import android.app.Activity;
import android.content.Context;

import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private Context mContext;

    /**
     * The key is dropped here, while the public IabHelper keeps it to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
        mContext = context;
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public static class IabAsyncInProgressException extends Exception {
    }

    private IabResult unavailable(String message) {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, message + ": billing unavailable");
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(unavailable("Setup"));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
                                    QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        listener.onQueryInventoryFinished(unavailable("Inventory query"), null);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        listener.onIabPurchaseFinished(unavailable("Purchase of " + sku), null);
    }

    public void dispose() {
        mContext = null;
    }
}
