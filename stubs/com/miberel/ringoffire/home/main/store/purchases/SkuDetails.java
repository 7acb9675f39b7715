// Stand-in for the Google Play billing helper classes (not served): a product's store details.
package com.miberel.ringoffire.home.main.store.purchases;

public class SkuDetails {

    private final String mPrice;

    public SkuDetails(String price) {
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }
}
