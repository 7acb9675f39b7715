/*
 * Link row joining a StoreItem to one of its StorePreviewImages. StoreItem.getStoreItemImages
 * reads these rows to find an item's preview images.
 */
package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StoreDeck")
public class StoreDeck extends Model {
    @Column(name = "mStoreItem")
    public StoreItem mStoreItem;
    @Column(name = "mStorePreviewImage")
    public StorePreviewImage mStorePreviewImage;
}
