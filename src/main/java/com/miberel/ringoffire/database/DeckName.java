/*
 * Stores one localized display name for a Deck. Deck.getName picks the row for the current
 * language and falls back to the English one.
 */
package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DeckName")
public class DeckName extends Model {

    @Column(name = "mDeck")
    public Deck mDeck;
    
    @Column(name = "mName")
    public String mName;

    @Column(name = "mLanguage")
    public String mLanguage;

    public DeckName() {
        super();
        mLanguage = "en";
    }

}
