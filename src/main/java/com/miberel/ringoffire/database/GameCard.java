package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Class GameCard - Model
 *
 */
@Table(name = "GameCard")
public class GameCard extends Model {

    /**
     * Status of card that indicates if card
     * was played
     */
    @Column(name = "mStatus")
	public Boolean 	mStatus;

    /**
     * Index of card on game
     */
    @Column(name = "mIndex")
    public Integer mIndex;

    /**
     * Game objects
     */
    @Column(name = "mGame")
    public Game mGame;

    /**
     * Player object
     */
    @Column(name = "mPlayer")
    public Player mPlayer;

    /**
     * Card object
     */
    @Column(name = "mCard")
    public Card mCard;

    /**
     * Class GameCard constructor
     */
    public GameCard() {
        super();
    }

    /**
     * Class GameCard constructor
     * @param mIndex Index of Card
     * @param mGame Game object
     * @param mCard Card object
     */
    public GameCard(Integer mIndex, Game mGame, Card mCard ) {
        super();
        this.mIndex = mIndex;
        // A null status is what Game.getGameCardsNotPlayed treats as unplayed. mIndex is the deal
        // position set in Game.CreateNewGameWithDeck.
        mStatus = null;
        this.mGame = mGame;
        this.mCard = mCard;
    }

    /**
     * Method that returns the string representation
     * of current GameCard object
     */
    @Override
    public String toString(){
        // Appends the card's position in the game to the Model string.
        return super.toString() + "_GameCard_mIndexOnGame =" + mIndex;
    }

}
