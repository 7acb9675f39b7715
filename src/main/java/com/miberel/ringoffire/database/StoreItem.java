/*
 * Stores purchasable card decks as ActiveAndroid rows with a code, name, price, status flag and
 * zip URL, and reads their preview images through the StoreDeck link table. Listing queries sort
 * by name, and saveDeckImages writes preview images inside one transaction.
 */
package com.miberel.ringoffire.database;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@SuppressWarnings("CanBeFinal")
@Table(name = "StoreItem")
public class StoreItem extends Model {

    @Column(name = "mCode")
    public Integer mCode;

    @Column(name = "mImage")
    public String mImage;

    @Column(name = "mName")
    public String mName;

    @Column(name = "mPrice")
    public Integer mPrice;

    @Column(name = "mStatus")
    public Boolean mStatus;

    @Column(name = "mDeckZipUrl")
    public String mDeckZipUrl;

    public static List<StoreItem> getAll() {
        return new Select()
                .from(StoreItem.class)
                .orderBy("mName ASC")
                .execute();
    }

    /**
     * Returns only the items whose mStatus is true, in name order.
     */
    public static List<StoreItem> getBoughtDecks() {
        return new Select()
                .from(StoreItem.class)
                .where("mStatus = ?", true)
                .orderBy("mName ASC")
                .execute();
    }

    /**
     * An exception from any save skips setTransactionSuccessful, so endTransaction rolls back
     * every image saved in this call. An empty list commits nothing.
     */
    public static void saveDeckImages(List<StorePreviewImage> deckImageList) {
        ActiveAndroid.beginTransaction();
        try {
            // Save all the deckImages
            for (int index = 0; index < deckImageList.size(); index++) {
                StorePreviewImage storeDeckImage = deckImageList.get(index);
                storeDeckImage.save();
            }
            ActiveAndroid.setTransactionSuccessful(); // Marks the transaction for commit
        } finally {
            ActiveAndroid.endTransaction(); // Commits, or rolls back if not marked successful
        }
    }

    /**
     * Inner-joins preview images to the StoreDeck links whose mStoreItem equals this item's Id, so
     * an image linked twice appears twice. The lowercase table and column names work because
     * SQLite identifiers are case-insensitive.
     */
    public List<StorePreviewImage> getStoreItemImages() {
        return new Select()
                .from(StorePreviewImage.class)
                .innerJoin(StoreDeck.class)
                .on("storepreviewimage.id = storedeck.mstorepreviewimage")
                .where("storedeck.mstoreitem = ?", this.getId())
                .execute();
    }

}
