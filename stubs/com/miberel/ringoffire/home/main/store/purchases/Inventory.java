// Stand-in for the Google Play billing helper classes (not served): the store details found by
// an inventory query, by sku.
package com.miberel.ringoffire.home.main.store.purchases;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    Map<String, SkuDetails> mSkuMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }
}
