/*
 * Loads the built-in decks from raw JSON resources into the ActiveAndroid tables. LoadDefaultDecks
 * reads the deck list and marks stored default decks deleted. It then passes each entry, with its
 * stored match, to ParseDeck. ParseDeck skips decks whose version is unchanged; otherwise it
 * rewrites the deck fields, per-language names, cards, card rules and deck-card links from the
 * file deck_<index>. Every deck in the list is then saved with mDeleted false.
 */
package com.miberel.ringoffire.amanager;

import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.miberel.ringoffire.R;
import com.miberel.ringoffire.RingOfFireApp;
import com.miberel.ringoffire.database.Card;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.database.DeckCard;
import com.miberel.ringoffire.database.DeckName;
import com.miberel.ringoffire.database.Rule;
import com.miberel.ringoffire.utils.JsonHandler;
import com.miberel.ringoffire.utils.ResourceUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ACardManager {

    private static String TAG = ACardManager.class.getName();
    private static ACardManager instance = null;

    private ACardManager() {
    }

    /**
     * Creates the single instance on first call; the class keeps no state, so the instance only
     * groups the methods.
     */
    public static ACardManager getInstance() {
        if (ACardManager.instance == null) {
            ACardManager.instance = new ACardManager();
        }
        return ACardManager.instance;
    }

    public void LoadDefaultDecks() {

        InputStream is = RingOfFireApp.getInstance().getApplicationContext().getResources().openRawResource(R.raw.deck_main);
        String strJson = new JsonHandler().convertStreamToString(is);
        // A null or empty resource leaves all stored decks as they are, because the return comes
        // before any deck is marked deleted.
        if (strJson == null || strJson.length() <=0)
            return;

        // Must run before the loop, which clears mDeleted on each deck found in the list.
        Deck.setDefaultDecksAsDeleted();

        try
        {
            JSONArray json = new JSONArray(strJson);                //Holds all the default decks to be stored

            if (json.length() > 0) {

                for (int i = 0; i < json.length(); i++) {
                    JSONObject deckJson = (JSONObject) json.get(i);
                    Deck itemDeck, dbDeck;

                    int deckIndex = deckJson.getInt("deck");
                    // Null when no deck with this index is stored, which makes ParseDeck create a
                    // new one.
                    dbDeck = Deck.getByIndex(deckIndex);
                    itemDeck = ParseDeck(deckJson, dbDeck);
                    // Set here rather than in ParseDeck because an unchanged version returns the
                    // stored deck untouched, and its flag still has to be cleared.
                    itemDeck.mDeleted = false;
                    itemDeck.save();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*
        Reads the deck JSON and its cards file and returns the stored Deck;
        an existing deck with the same version is returned unchanged.
     */
    private Deck ParseDeck(JSONObject deckJson,Deck deckToUpdate) {

        Deck dbDeck;
        if (deckToUpdate == null)
            dbDeck = new Deck();
        else
        {
            int fileVersion = 0;
            try
            {
                // A missing "version" leaves fileVersion at 0, so a stored deck with version 0 is
                // returned unchanged.
                fileVersion = deckJson.getInt("version");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (fileVersion == deckToUpdate.mVersion.intValue())
                return deckToUpdate;
            else
                dbDeck = deckToUpdate;
        }


        // Any JSONException in this block ends parsing at that point; the deck is still saved and
        // returned below with whatever fields and cards were written before the failure.
        try {
            dbDeck.mVisible = true;
            dbDeck.mDefault = true;
            dbDeck.mIndex = deckJson.getInt("deck");
            dbDeck.mVersion = deckJson.getInt("version");
            dbDeck.mImage = deckJson.getString("deck_image");
            dbDeck.mImageFinal = deckJson.getString("deck_final_image");
            dbDeck.mImageBack = deckJson.getString("deck_back");
            dbDeck.mBackground = deckJson.getString("card_color");
            // Saved before names and cards are added so that it has a database id for their mDeck
            // references.
            dbDeck.save();

            //Get Names...
            JSONObject nameList = deckJson.getJSONObject("name");
            Iterator<String> keys = nameList.keys();

            // Old names are removed first so that each language key in the file appears once after
            // a reload.
            deleteDeckName(dbDeck);

            while(keys.hasNext()) {
                String langISO = keys.next();
                String langDeckName = nameList.getString(langISO);
                DeckName deckName = new DeckName();
                deckName.mDeck = dbDeck;
                deckName.mLanguage = langISO;
                deckName.mName = langDeckName;
                deckName.save();
            }
            // For a deck with index 3 this opens the raw resource "deck_3".
            String deckName="deck_" + dbDeck.mIndex;
            int resourceId = ResourceUtil.GetResourceIdByResourceNameAndResourceFolder(deckName, "raw");
            InputStream is = RingOfFireApp.getInstance().getApplicationContext().getResources().openRawResource(resourceId);
            String strJson = new JsonHandler().convertStreamToString(is);

            JSONArray cards = new JSONArray(strJson);

            // Runs before the loop, in which each card from the file is saved with mDeleted false.
            dbDeck.setDeckCardsAsDeleted();

            for (int i = 0; i < cards.length(); i++) {
                JSONObject card = cards.getJSONObject(i);
                System.out.print(card.toString() + " ");

                int id = card.getInt("id");
                String image = card.getString("image");
                String gender = card.getString("gender");
                JSONObject jsonRule = card.getJSONObject("rule");

                Card dbCard;

                // A new deck creates its cards. When updating, each card id is looked up and
                // takes the file's image and gender; a card not stored yet is created.
                if (deckToUpdate==null)
                    dbCard = new Card(id,image, gender);
                else
                    dbCard = getCardById(id);
                if (dbCard == null)
                    dbCard = new Card(id,image, gender);
                dbCard.setImageName(image);
                dbCard.mGender = gender;

                dbCard.mDeleted = false;
                // The card is saved before its rules so that the rules can reference its id.
                dbCard.save();
                // Rules are replaced, not merged: all old rules are removed before the rules
                // parsed from the file are saved.
                dbCard.deleteCardRules();

                List<Rule> rules = ParseRule(jsonRule);
                for (Rule rule : rules) {
                    rule.mCard = dbCard;
                    rule.save();
                }

                // Called before the new DeckCard is saved, so each run writes the deck-card link
                // anew.
                dbCard.deleteDeckCard(dbDeck,dbCard);

                DeckCard deckCard = new DeckCard();
                deckCard.mDeck = dbDeck;
                deckCard.mCard = dbCard;

                deckCard.save();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.e(TAG,"DeckID="+dbDeck.getId());
        dbDeck.save();
        return dbDeck;
    }

    /**
     * Builds one unsaved Rule per key, pairing a language code with its text;
     * {"en":"Drink","pt":"Bebe"} gives two rules. A value that cannot be read as a string yields a
     * rule with an empty message. The caller sets the card and saves the rules.
     */
    private List<Rule> ParseRule(JSONObject pRules) {

        List<Rule> listRules = new ArrayList<Rule>();

        Iterator<String> keys = pRules.keys();
        while(keys.hasNext())
        {
            String language = keys.next();
            String message ="";
            try
            {
                message = pRules.getString(language);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listRules.add(new Rule(language,message));
        }

        return listRules;
    }

    private DeckName getDeckNameByDeck(Deck deck) {

        return new Select()
                .from(DeckName.class)
                .where("mDeck = ?", deck.getId())
                .executeSingle();
    }

    /**
     * Matches only on mIndex, not on deck, so the same card id in two deck files maps to one
     * stored Card; returns null when none is found.
     */
    private Card getCardById(int id) {

        return new Select()
                .from(Card.class)
                .where("mIndex = ?", id)
                .executeSingle();
    }

    /**
     * Removes every DeckName row for the deck; public, unlike the other helpers.
     */
    public void deleteDeckName(Deck deck) {

        new Delete().from(DeckName.class).where("mDeck = ?", deck.getId()).execute();
    }
}
