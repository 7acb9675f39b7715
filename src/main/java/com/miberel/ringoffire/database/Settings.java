/*
 * Keeps app-wide preferences in an ActiveAndroid table that is read as a single row: language,
 * sound, last-use and store-update dates, and sharing and rating values.
 */
package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;

@Table(name = "Settings")
public class Settings extends Model {

    @Column(name = "mLanguage")
    public String mLanguage;

    @Column(name = "mLastUsedDate")
    public Date mLastUsedDate;

    @SuppressWarnings("WeakerAccess")
    @Column(name = "mSound")
    public Boolean mSound = true;

    @Column(name = "mShared")
    public String mShared;

    @Column(name = "mRateApp")
    public String mRateApp;

    @Column(name = "mLastStoreUpdate")
    public Date mLastStoreUpdate;

    /**
     * Takes whichever row the query returns first, with no ordering, and returns null when the
     * table is empty.
     */
    public static Settings getSettings() {
        return new Select()
                .from(Settings.class)
                .executeSingle();
    }

}
