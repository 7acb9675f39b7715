/*
 * Persists card decks and links them to cards through DeckCard join rows, to names through
 * DeckName and to games through Game.mDeck. The static queries list decks in mIndex order with
 * different filters. getUnlockedDecks combines those queries with Achievement state to hide
 * certain decks until they are unlocked. The bulk-delete helpers set flags and save rather than
 * removing rows.
 */
package com.miberel.ringoffire.database;

import android.graphics.Color;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.miberel.ringoffire.amanager.ASettingsManager;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Deck")
public class Deck extends Model{

    @Column(name = "mVisible")
    public Boolean mVisible;
	
    @Column(name = "mIndex")
    public Integer mIndex;

    @Column(name = "mVersion")
    public Integer mVersion;

    @Column(name = "mDefault")
    public Boolean mDefault;
    
    @Column(name = "mDeleted")
    public Boolean mDeleted;

    @Column(name = "mImage")
    public String mImage;

    @Column(name = "mImageFinal")
    public String mImageFinal;

    @Column(name = "mImageBack")
    public String mImageBack;

    @Column(name = "mBackground")
    public String mBackground;
    
    public Deck() {
        super();
    }
    
    public List<Card> getCards() {
    	// Joins Card to DeckCard, so a card linked twice to this deck appears twice; the on and
    	// where clauses use the lowercase table and column names.
    	return (new Select().from(Card.class).innerJoin(DeckCard.class).on("card.id = deckcard.mcard").where("deckcard.mdeck = ?", getId()).execute());
    }
    
    public List<Card> getAvailableCards() {
    	// Uses the same join but keeps only cards stored with mDeleted false.
    	return (new Select().from(Card.class).innerJoin(DeckCard.class).on("card.id = deckcard.mcard").where("deckcard.mdeck = ?", getId()).where("mDeleted = ?", false).execute());
    }
    
    public static List<Deck> getAvailableDecks() {
        return new Select().from(Deck.class).where("mDeleted = ?",false).orderBy("mIndex ASC" ).execute();
    }
    
    public static List<Deck> getAll() {
        return new Select().from(Deck.class).orderBy("mIndex ASC").execute();
    }

    public static List<Deck> getDefaultDecks() {
        return new Select().from(Deck.class).where("mDefault = ?",true).orderBy("mIndex ASC").execute();
    }

    public static List<Deck> getAllVisibleDecks() {
        return new Select().from(Deck.class).where("mVisible = ?",true).where("mDeleted = ?",false).orderBy("mIndex ASC" ).execute();
    }

    /**
     * Hides the decks at indexes 2, 3 and 4 while their DECK_DRINK, DECK_WORKOUT or DECK_EROTIC
     * achievement is not unlocked. Every other non-deleted deck is returned in mIndex order.
     */
    public static List<Deck> getUnlockedDecks() {
        List<Deck> decksToHide = new ArrayList<Deck>();
        if (!Achievement.getAchievementByType(AchievementType.DECK_DRINK).mUnlockedStatus) {
            decksToHide.add(Deck.getByIndex(2));
        }
        if (!Achievement.getAchievementByType(AchievementType.DECK_WORKOUT).mUnlockedStatus) {
            decksToHide.add(Deck.getByIndex(3));
        }
        if (!Achievement.getAchievementByType(AchievementType.DECK_EROTIC).mUnlockedStatus) {
            decksToHide.add(Deck.getByIndex(4));
        }

        List<Deck> allDecks = Deck.getAvailableDecks();
        // removeAll needs each separately loaded Deck to compare equal to its counterpart in
        // allDecks.
        allDecks.removeAll(decksToHide);

        return allDecks;
    }

    public static void saveDeckList(List<Deck> deckList){
        // All decks are saved in one transaction. If a save throws, setTransactionSuccessful is
        // skipped and endTransaction in the finally block rolls the batch back.
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < deckList.size(); i++) {
                Deck deck = deckList.get(i);
                deck.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally {
            ActiveAndroid.endTransaction();
        }
    }

    public String getName() {
    	// Looks up the name for the language from ASettingsManager.getIso2(), then falls back to
    	// English.
    	DeckName dNameObj = new Select().from(DeckName.class).where("mDeck = ?", getId()).where("mLanguage = ?", ASettingsManager.getIso2()).executeSingle();
        if (dNameObj == null) {
            dNameObj = new Select().from(DeckName.class).where("mDeck = ?", getId()).where("mLanguage = ?", "en").executeSingle();
        }
    	return dNameObj.mName;
    }

    public static Deck getByIndex(int index){
    	return new Select().from(Deck.class).where("mIndex = ?", index).executeSingle();
    }

    /**
     * A null or empty name falls back to "classic_final"; the final and main image getters follow
     * the same rule.
     */
    public String getBackImage() {
        if (mImageBack != null && mImageBack.length() > 0) {
            return mImageBack;
        }
        return "classic_final";
    }
    
    public String getFinalImage() {
        if (mImageFinal != null && mImageFinal.length() > 0) {
        	return mImageFinal;
        }
        return "classic_final";
    }
    
    public String getMainImage() {
    	if (mImage != null && mImage.length() > 0) {
    		return mImage;
    	}
        return "classic_final";
    }

    public List<Game> getPendingGames() {
        return new Select().from(Game.class).where("mActive = 1 and mFinished = 0 and mDeck = ?", getId()).orderBy("mDateLastMove DESC").execute();
    }

    public int getBackColor() {
        // Returns 0 when no background is stored. Otherwise Color.parseColor reads a string such
        // as "#FF0000" as 0xFFFF0000 and throws IllegalArgumentException on an unknown format.
        int color = 0;
        if (mBackground != null) {
            color = Color.parseColor(mBackground);
        }
        return color;
    }

    public void setDeckCardsAsDeleted(){
        // Cards are flagged, not removed. A card also linked to another deck becomes unavailable
        // there too, because getAvailableCards filters on the card's own flag.
        List<Card> deckCards = getCards();
        for (Card card : deckCards) {
            card.mDeleted = true;
            card.save();
        }
    }

    public static void setDefaultDecksAsDeleted(){
        List<Deck> decks = getDefaultDecks();
        for(Deck deck : decks){
            deck.mDeleted = true;
            deck.save();
        }
    }
}
