package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Join row between a deck and a card; Deck.getCards joins on these two columns.
 */
@Table(name = "DeckCard")
public class DeckCard extends Model {

    // Make sure to have a default constructor for every ActiveAndroid model
    public DeckCard() {
        super();
    }
    
    @Column(name = "mDeck")
    public Deck mDeck;

    @Column(name = "mCard")
    public Card mCard;


}
