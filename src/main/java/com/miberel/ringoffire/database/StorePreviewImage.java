/*
 * Stores one deck preview image string as an ActiveAndroid row, linked to store items through
 * StoreDeck.
 */
package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StorePreviewImage")
public class StorePreviewImage extends Model {
    @Column(name = "mImage")
    public String mImage;
}
