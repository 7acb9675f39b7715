/*
 * Checks the card manager's deck rules against a Robolectric database: reloading the default decks
 * over changed rows, deck unlocking through achievements, rule text language fallback with marker
 * filling, the two-deck minimum when deck visibility is saved, and that library resource ids agree
 * with the app's R class. Before each test, load() creates the achievements and loads the default
 * decks, so tests start from stored default decks. The helpers write rows directly, and indexes
 * turns a deck list into its mIndex values in list order, so the assertions check order as well as
 * membership.
 */
package com.miberel.ringoffire.amanager;

import android.content.res.Resources;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.RingOfFireApp;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.AchievementType;
import com.miberel.ringoffire.database.Card;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.database.DeckName;
import com.miberel.ringoffire.database.Rule;
import com.miberel.ringoffire.home.settings.deck.EnabledDecksFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The deck and card rules that the new game, settings and new deck jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeckRulesTest {

    @Before
    public void load() {
        // The unlock test reads the DECK_WORKOUT achievement row, so achievements are made before
        // any test runs.
        Achievement.CreateAchievements();
        ACardManager.getInstance().LoadDefaultDecks();
    }

    @Test
    public void reloadDeletesMissingDecksAndSkipsUnchangedVersions() {
        // The only difference between the two rows is mDefault; the reload below drops deck 9 and
        // keeps deck 1004.
        deck(9, true);
        deck(1004, false);
        // Decks 1 and 2 are each renamed and lose their first card, but only deck 2 is later made
        // out of date.
        for (int index = 1; index <= 2; index++) {
            Deck changed = Deck.getByIndex(index);
            rename(changed, "Renamed");
            Card dropped = changed.getCards().get(0);
            // A deleted card leaves getAvailableCards, so deck 1 falls from 13 to 12 and stays
            // there because its version is left alone.
            dropped.mDeleted = true;
            dropped.save();
        }
        Deck drink = Deck.getByIndex(2);
        // After the reload, deck 2 has the name Drink and 13 available cards again, while deck 1
        // keeps Renamed and 12.
        drink.mVersion = 0;
        drink.save();
        // The new version lists a card that is not stored yet.
        Card unknown = drink.getCards().get(1);
        unknown.mIndex = 999;
        unknown.save();

        // This is the second load: load() already ran it once, so only the changes made above
        // differ from the file.
        ACardManager.getInstance().LoadDefaultDecks();

        // Deck 9 is missing from the file, deck 1004 is the user's; Classic keeps its version.
        assertEquals(Arrays.asList(1, 2, 3, 4, 1004), indexes(Deck.getAvailableDecks()));
        assertEquals("Renamed", Deck.getByIndex(1).getName());
        assertEquals(12, Deck.getByIndex(1).getAvailableCards().size());
        assertEquals("Drink", Deck.getByIndex(2).getName());
        assertEquals(13, Deck.getByIndex(2).getAvailableCards().size());
    }

    @Test
    public void unlockedDecksFollowTheAchievements() {
        deck(1004, false);
        // With no achievement unlocked, only deck 1 and the user's deck 1004 are unlocked.
        // Unlocking DECK_WORKOUT adds deck 3 in index order.
        assertEquals(Arrays.asList(1, 1004), indexes(Deck.getUnlockedDecks()));
        Achievement workout = Achievement.getAchievementByType(AchievementType.DECK_WORKOUT);
        workout.mUnlockedStatus = true;
        workout.save();
        assertEquals(Arrays.asList(1, 3, 1004), indexes(Deck.getUnlockedDecks()));
    }

    @Test
    public void ruleTextFallsBackToEnglishAndFillsMarkers() {
        // The arguments are language, rival and player. The pt text maps #player# to Ana and
        // #rival# to Rui. French has no rule and falls back to the English text, where #1# acts
        // like #player# and #0# like #rival#.
        Card card = new Card(99, "classic_card_rule_1", "A");
        card.save();
        rule(card, "en", "#1# and #player# versus #0# and #rival#");
        rule(card, "pt", "#player# contra #rival#");
        assertEquals("Ana contra Rui", card.getRuleTextForLanguage("pt", "Rui", "Ana"));
        assertEquals("Ana and Ana versus Rui and Rui", card.getRuleTextForLanguage("fr", "Rui", "Ana"));
        // A null language also falls back to English, and a null rival leaves both rival markers
        // untouched.
        assertEquals("Ana and Ana versus #0# and #rival#", card.getRuleTextForLanguage(null, null, "Ana"));
    }

    @Test
    public void savedDeckChoiceKeepsTwoOn() {
        List<Deck> decks = Deck.getAvailableDecks();
        decks.get(0).mVisible = null;
        decks.get(1).mVisible = false;
        decks.get(2).mVisible = false;
        new EnabledDecksFragment().saveVisibleDecks(decks);
        // A null flag counts as off: one deck left on, so the first two are switched on.
        assertEquals(Arrays.asList(1, 2, 4), indexes(Deck.getAllVisibleDecks()));

        // The second save starts from the same list, and deck 2 stays on in the result, so the
        // first save switched deck 2 on in these objects too. With decks 2 and 4 on, two decks
        // remain and none is forced back on.
        decks.get(0).mVisible = false;
        new EnabledDecksFragment().saveVisibleDecks(decks);
        assertEquals(Arrays.asList(2, 4), indexes(Deck.getAllVisibleDecks()));
    }

    @Test
    public void pinnedIdsMatchTheGivenLibraryClasses() throws Exception {
        Resources res = RingOfFireApp.getContext().getResources();
        for (Class<?> library : new Class<?>[]{com.selrolia.coverflowview.R.class, in.obvetix.swipecardlib.R.class}) {
            for (Class<?> type : library.getClasses()) {
                Class<?> ours = Class.forName(R.class.getName() + "$" + type.getSimpleName());
                for (Field given : type.getFields()) {
                    Object value = given.get(null);
                    String where = type.getName() + "." + given.getName();
                    if (value instanceof int[]) {
                        assertArrayEquals(where, (int[]) value, (int[]) ours.getField(given.getName()).get(null));
                    } else {
                        assertEquals(where, value, ours.getField(given.getName()).get(null));
                        // Styleable ints are indexes into attribute arrays, not resource ids, so
                        // their entry names cannot be looked up.
                        if (!type.getSimpleName().equals("styleable")) {
                            assertEquals(where, given.getName(), res.getResourceEntryName((Integer) value));
                        }
                    }
                }
            }
        }
        // This fixed id must keep resolving to raw/intro_video, so a resource change that moves it
        // fails here.
        assertEquals("raw/intro_video", res.getResourceTypeName(2131165196) + "/" + res.getResourceEntryName(2131165196));
    }

    /**
     * Saves a visible, undeleted deck at version 1. Callers use only the stored row.
     */
    private static Deck deck(int index, boolean isDefault) {
        Deck deck = new Deck();
        deck.mIndex = index;
        deck.mVersion = 1;
        deck.mDefault = isDefault;
        deck.mDeleted = false;
        deck.mVisible = true;
        deck.save();
        return deck;
    }

    /**
     * Deletes the deck's existing name rows first, so getName returns only the new name.
     */
    private static void rename(Deck deck, String name) {
        ACardManager.getInstance().deleteDeckName(deck);
        DeckName deckName = new DeckName();
        deckName.mDeck = deck;
        deckName.mName = name;
        deckName.save();
    }

    /**
     * The card must already be saved so the rule row can store its id.
     */
    private static void rule(Card card, String language, String text) {
        Rule rule = new Rule(language, text);
        rule.mCard = card;
        rule.save();
    }

    private static List<Integer> indexes(List<Deck> decks) {
        List<Integer> indexes = new ArrayList<>();
        for (Deck deck : decks) {
            indexes.add(deck.mIndex);
        }
        return indexes;
    }
}
