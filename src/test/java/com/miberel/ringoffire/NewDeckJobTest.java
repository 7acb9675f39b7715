/*
 * Creates a custom deck through NewDeckActivity and then plays it from home, under Robolectric
 * with native graphics. The test unlocks two achievements in the database and opens the editor
 * from home. It tries to save after each step and checks the toast naming what is still missing,
 * until a name, a gallery image and three cards let the save finish. It then resumes the paused
 * home activity, checks that the new deck is listed, and starts a game with its cards. The newDeck
 * field is shared with the helpers, which act on the open editor.
 */
package com.miberel.ringoffire;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.AchievementType;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.newdeck.NewDeckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.miberel.ringoffire.SettingsJobTest.homeNames;
import static com.miberel.ringoffire.SettingsJobTest.idle;
import static com.miberel.ringoffire.SettingsJobTest.tapDeck;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 11: creating a deck from the main screen's create-deck entry, then playing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewDeckJobTest {

    private NewDeckActivity newDeck;

    @Test
    public void createDeckRandomAndManualThenPlayIt() throws Exception {
        StartApp.loadAsSplash();
        // Stored unlocked before home is built, so home lists the create-deck entry and the editor
        // can draw on the drink deck.
        for (AchievementType type : new AchievementType[]{AchievementType.CREATE_DECK, AchievementType.DECK_DRINK}) {
            Achievement unlocked = Achievement.getAchievementByType(type);
            unlocked.mUnlockedStatus = true;
            unlocked.save();
        }
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        idle();
        tapDeck(main, 4); // the create-deck entry, after the four decks
        // Robolectric records the intent instead of launching it; the editor is then built from
        // that intent while home is paused, as if it were on top.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDeckActivity.class.getName(), next.getComponent().getClassName());
        home.pause();
        newDeck = Robolectric.buildActivity(NewDeckActivity.class, next).setup().get();

        // An empty name is the first thing the save refuses.
        save("str_name_short");
        ((EditText) newDeck.findViewById(R.id.txtDeckName)).setText("Party");
        newDeck.findViewById(R.id.btnRandom).performClick();
        assertEquals(24, shownCards()); // from Classic and Drink, the unlocked decks
        // A name and 24 random cards, but no image yet.
        save("str_select_image_newdeck");

        // Manual choice from deck 0 with cards 0 and 1; the count shows it replaced the random
        // set.
        pickCards(0, 0, 1);
        assertEquals(2, shownCards());
        // Two cards are not enough to save.
        save("str_add_more_cards_error");

        File photo = StartApp.galleryPicture(newDeck);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        newDeck.findViewById(R.id.deckImage).performClick();
        // Item 1 of the image dialog is the gallery; its result hands back a file URI to the
        // photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // gallery
        ShadowActivity.IntentForResult gallery = shadowOf(newDeck).getNextStartedActivityForResult();
        shadowOf(newDeck).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        pickCards(1, 0); // a Drink card joins the two Classic ones
        assertEquals(3, shownCards());
        // With a name, an image and three cards, the save finishes the activity.
        newDeck.findViewById(R.id.btnSave).performClick();
        assertTrue(newDeck.isFinishing());
        // The saved deck, read back by index, has its name, three cards and an image file that
        // exists on disk.
        Deck deck = Deck.getByIndex(1004);
        assertEquals("Party", deck.getName());
        assertEquals(3, deck.getCards().size());
        assertTrue(new File(deck.mImage).isFile());

        home.resume();
        idle();
        // PARTY sits after the four decks and before create-deck, so position 4 now opens the new
        // deck.
        assertEquals(Arrays.asList("CLASSIC", "DRINK", "WORKOUT", "EROTIC", "PARTY", "CREATE DECK"), homeNames(main));
        tapDeck(main, 4);
        main.findViewById(R.id.layout3dBig).performClick();
        idle();
        assertEquals(deck, main.getCurrentGame().mDeck);
        // The game starts with all 3 of the deck's cards unplayed.
        assertEquals(3, main.getCurrentGame().getGameCardsNotPlayed().size());
    }

    private void save(String error) {
        newDeck.findViewById(R.id.btnSave).performClick();
        idle();
        // Looks the string up by resource name, so callers pass names rather than ids.
        assertEquals(newDeck.getString(newDeck.getResources().getIdentifier(error, "string", newDeck.getPackageName())),
                ShadowToast.getTextOfLatestToast());
    }

    /** Opens the manual choice, shows the deck at that thumbnail, taps the cards and continues. */
    private void pickCards(int deck, int... cards) {
        newDeck.findViewById(R.id.btnManual).performClick();
        idle();
        ViewGroup thumbs = newDeck.findViewById(R.id.scrollContent);
        thumbs.getChildAt(deck).findViewById(R.id.imageDeck).performClick();
        ListView grid = newDeck.findViewById(R.id.gridCards);
        for (int card : cards) {
            // Each card view is bound fresh from the adapter and clicked, so the selection comes
            // from the adapter's own click handling rather than from laid-out rows.
            grid.getAdapter().getView(card, null, grid).performClick();
        }
        newDeck.findViewById(R.id.bttContinue).performClick();
        idle();
    }

    private int shownCards() {
        return ((ListView) newDeck.findViewById(R.id.gridView)).getAdapter().getCount();
    }
}
