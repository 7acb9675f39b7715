/*
 * Persists a playable card with its image name, ordering index, gender tag and deleted flag, and
 * resolves its localized rule text. Rules point at a card through their mCard column, and decks
 * point at it through DeckCard join rows. The delete helpers remove those rows with direct SQL
 * deletes instead of loading them first.
 */
package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Card")
public class Card extends Model {
	
    @Column(name = "mImageName")
    private String mImageName;

	public String getImageName() {
		return mImageName;
	}

	public void setImageName(String pImage) {
		mImageName = pImage;
	}
	
    @Column(name = "mIndex")
    public Integer mIndex;

    @Column(name = "mDeleted")
    public Boolean mDeleted;
    
    @Column(name = "mGender")
    public String mGender;
    
    public Card(int pIndex, String pImage, String pGender) {
    	mIndex = pIndex;
    	mImageName = pImage;
    	mGender = pGender;
    }

    // Make sure to have a default constructor for every ActiveAndroid model
    public Card() {
        super();

    }

    /**
     * Loads every Rule whose mCard column points at this card, in all languages.
     */
    public List<Rule> getRules() {
    	return getMany(Rule.class, "mCard");
    }
    
    public void deleteCardRules(){
    	new Delete().from(Rule.class).where("mCard = ?", getId()).execute();
    }
    
    /**
     * Uses only the two arguments and ignores this instance. It removes only the join rows linking
     * that deck to that card and leaves both records in place.
     */
    public void deleteDeckCard(Deck deckObj, Card cardObj){
    	new Delete().from(DeckCard.class).where("mDeck = ?", deckObj.getId()).where("mCard = ?",cardObj.getId()).execute();
    }

    public String getRuleTextForLanguage(String pLang, String pRivalPlayer, String pCurrentPlayer){

        String toReturn;

        Rule rule = null;

        // A null language skips this lookup and goes straight to the English fallback.
        if(pLang != null){
          rule =  new Select()
                    .from(Rule.class)
                    .where("mLanguage = ?", pLang)
                    .where("mCard = ?", getId())
                    .executeSingle();
        }

        // Runs when the requested language has no rule for this card.
        if(rule == null){
            rule =  new Select()
                    .from(Rule.class)
                    .where("mLanguage = ?", "en")
                    .where("mCard = ?", getId())
                    .executeSingle();
        }

        toReturn = rule.mDescription;

        // A placeholder is replaced only when the matching name is non-null. For example, with the
        // rival set to "R", "#rival# drinks" becomes "R drinks"; with a null rival the placeholder
        // stays in the text.
        if((toReturn.contains("#0") || toReturn.contains("#rival")) && pRivalPlayer != null){
            toReturn = toReturn.replace("#0#", pRivalPlayer);
            toReturn = toReturn.replace("#rival#", pRivalPlayer);
        }

        if((toReturn.contains("#1") || toReturn.contains("#player")) && pCurrentPlayer != null){
            toReturn = toReturn.replace("#1#", pCurrentPlayer);
            toReturn = toReturn.replace("#player#", pCurrentPlayer);
        }

        return toReturn;
    }

}
