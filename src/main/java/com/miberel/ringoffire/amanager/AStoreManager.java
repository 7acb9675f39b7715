/*
 * Singleton for store actions: opening the deck store preview screen and listing the inventory SKU
 * strings.
 */
package com.miberel.ringoffire.amanager;

import android.app.Activity;

import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.store.FragmentDeckStorePreview;

import java.util.ArrayList;
import java.util.List;

public class AStoreManager {

    private static String TAG = AStoreManager.class.getName();

    // Whether the store functions are enabled in this version
    public static final boolean isActive = true;
    private static AStoreManager instance = null;

    /**
     * Created on first call; the class keeps no state beyond its constants.
     */
    public static AStoreManager getInstance() {
        if (AStoreManager.instance == null) {
            AStoreManager.instance = new AStoreManager();
        }
        return AStoreManager.instance;
    }

    public void showStoreDetailsFragment(Activity activity){


        // The activity must be a MainActivity, which shows the fragment under the tag
        // "DeckStorePreviewFragment".
        FragmentDeckStorePreview deckStorePreviewFragment = new FragmentDeckStorePreview();
        ((MainActivity) activity).ShowExtraFragment(deckStorePreviewFragment,"DeckStorePreviewFragment");

    }

    public List<String> getInventarySkuList(){

        // Returns a new list on each call, holding the same four SKU strings in a fixed order.
        List<String> inventoryList = new ArrayList<String>();
        inventoryList.add("deck_erotic");
        inventoryList.add("deck_workout");
        inventoryList.add("deck_drink");
        inventoryList.add("deck_erotic_pop");

        return inventoryList;
    }
}
