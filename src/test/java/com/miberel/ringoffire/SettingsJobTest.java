/*
 * Robolectric tests of the settings screen reached from the home screen's top bar. Each test loads
 * the splash's data, builds MainActivity, taps the settings button and then drives list rows
 * through their adapters. Assertions read the stored Settings, the setting rows, the home cover
 * flow and a card's text. The static helpers homeNames, tapDeck and idle are also used by
 * StartJobTest. Every click helper drains the main looper, so fragment changes and posted work are
 * done before the next assertion.
 */
package com.miberel.ringoffire;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.database.Card;
import com.miberel.ringoffire.database.Rule;
import com.miberel.ringoffire.database.Settings;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.settings.SettingsFragment;
import com.miberel.ringoffire.home.settings.credits.CreditsFragment;
import com.miberel.ringoffire.utils.ResourceUtil;
import com.selrolia.coverflowview.CoverFlowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: the settings screen opened from the main screen's top bar. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Built again before each test; every helper finds its views in this activity.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Loads the achievements, players and default decks directly, so the home screen has data
        // without the splash's wait.
        StartApp.loadAsSplash();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup, so the settings button exists and responds before it is
        // tapped.
        idle();
        main.findViewById(R.id.btnTopSettings).performClick();
        idle();
    }

    @Test
    public void portugueseReachesStringsDeckNamesAndRules() {
        // Before the change, the rows are in English and row 3 is the sound row, which starts on.
        assertEquals("Languages", row(0));
        click(R.id.settingsList, 0);
        click(R.id.languagesList, 1); // ordered by code: en, pt
        assertEquals("pt", Settings.getSettings().mLanguage);
        // The rows change language without leaving the screen, because row builds a new view from
        // the adapter each time.
        assertEquals("Idiomas", row(0));
        assertEquals("Som : Ligado", row(3));

        main.findViewById(R.id.btnBack).performClick();
        idle();
        // The home entries are the deck titles in upper case, followed by the create entry.
        assertEquals(Arrays.asList("CLÁSSICO", "BEBIDA", "TREINO", "ERÓTICO", "CRIAR BARALHO"), homeNames(main));

        tapDeck(main, 0);
        main.findViewById(R.id.layout3dBig).performClick(); // start, with the two players
        idle();
        // The rule is looked up for the first card still to be played, in Portuguese, so the text
        // is compared with the same card's rule.
        Card card = main.getCurrentGame().getGameCardsNotPlayed().get(0).mCard;
        Rule rule = new Select().from(Rule.class).where("mCard = ?", card.getId()).where("mLanguage = ?", "pt").executeSingle();
        String shown = ((TextView) main.findViewById(R.id.txtCardMsg)).getText().toString();
        // The description is quoted literally and each placeholder closes the quote, matches one
        // or more characters and reopens it: "#player# drinks" becomes \Q\E.+\Q drinks\E, which
        // matches "Player drinks".
        String pattern = Pattern.quote(rule.mDescription).replace("#player#", "\\E.+\\Q").replace("#rival#", "\\E.+\\Q");
        // The shown text is the failure message, so a mismatch prints what was on screen.
        assertTrue(shown, shown.matches(pattern));
    }

    @Test
    public void deckTogglesKeepTwoOn() {
        // Row 1 opens the deck list.
        click(R.id.settingsList, 1);
        for (int i = 0; i < 3; i++) {
            click(R.id.decksList, i);
        }
        // Only Erotic left on: Classic and Drink are switched back on when saved.
        main.findViewById(R.id.bttContinue).performClick();
        idle();
        // Going back rebuilds the home cover flow from the saved choice; Workout, switched off by
        // the loop, stays off.
        main.findViewById(R.id.btnBack).performClick();
        idle();
        assertEquals(Arrays.asList("CLASSIC", "DRINK", "EROTIC", "CREATE DECK"), homeNames(main));
    }

    @Test
    public void recycledRowsShowTheirOwnState() {
        // Row 0 opens the language list.
        click(R.id.settingsList, 0);
        // The selected English row is reused for Portuguese.
        assertNull(recycled(R.id.languagesList, 0, 1).findViewById(R.id.languageCell).getBackground());
        // Back leaves the language list for the settings list, so row 1 can be clicked there.
        main.onBackPressed();
        idle();
        click(R.id.settingsList, 1);
        // The classic deck's row, without a lock, is reused for the locked drink deck.
        assertEquals(View.VISIBLE, recycled(R.id.decksList, 0, 1).findViewById(R.id.imgLock).getVisibility());
    }

    @Test
    public void creditsRowSoundAndTenTaps() throws Exception {
        // Row 2 is credits; the fragment manager is searched for any CreditsFragment among the
        // fragments now added.
        click(R.id.settingsList, 2);
        boolean creditsShown = false;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            creditsShown |= f instanceof CreditsFragment;
        }
        assertTrue(creditsShown);
        main.onBackPressed();
        idle();

        // A one-element array lets the lambda count, since a lambda can only capture effectively
        // final locals.
        final int[] players = {0};
        // The listener runs for each MediaPlayer the shadow creates, so the count shows whether
        // playSound made a player.
        ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer s) -> players[0]++);
        click(R.id.settingsList, 3);
        // Row 3 flips the sound setting, which started on, and the row text follows it.
        assertFalse(Settings.getSettings().mSound);
        assertEquals("Sound : Off", row(3));
        ResourceUtil.playSound(main, R.raw.yeah);
        assertEquals(0, players[0]);
        click(R.id.settingsList, 3);
        ResourceUtil.playSound(main, R.raw.yeah);
        assertEquals(1, players[0]);
        // The listener is set through a static method, so it is cleared before the test ends.
        ShadowMediaPlayer.setCreateListener(null);

        // Setting the field on null works only because counter is static; it keeps its value
        // between tests in one run, so it is reset to start the taps from zero.
        Field counter = SettingsFragment.class.getDeclaredField("counter");
        counter.setAccessible(true);
        counter.setInt(null, 0);
        View top = main.findViewById(R.id.topImage);
        // The test does not fix which tap grants the credits, only that nine are too few and
        // eleven give 10.
        for (int i = 0; i < 9; i++) {
            top.performClick();
        }
        assertEquals(0, ACreditsManager.getAvailableCredits());
        top.performClick();
        top.performClick();
        assertEquals(10, ACreditsManager.getAvailableCredits());
    }

    /**
     * Builds a fresh row with no view to reuse, so it shows the adapter's current data rather than
     * the laid-out row.
     */
    private String row(int position) {
        ListView list = main.findViewById(R.id.settingsList);
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtSetting)).getText().toString();
    }

    /** The row for position to, bound into the row that showed position from. */
    private View recycled(int listId, int from, int to) {
        // Passing the first row back in as the view to reuse makes the adapter overwrite state
        // such as the background and the lock; leftovers from the first row would fail the checks.
        ListView list = main.findViewById(listId);
        return list.getAdapter().getView(to, list.getAdapter().getView(from, null, list), list);
    }

    private void click(int listId, int position) {
        ListView list = main.findViewById(listId);
        // The clicked row is a freshly built view, and the row id passed is its position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * Children are read in child order, which these tests take as the cover flow's position order.
     */
    static List<String> homeNames(MainActivity main) {
        ViewGroup flow = main.findViewById(R.id.coverFlowView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            names.add(((TextView) flow.getChildAt(i).findViewById(R.id.txtDeckName)).getText().toString());
        }
        return names;
    }

    /** The user swipes the entry to the centre and taps it; the tap's animation runs out. */
    static void tapDeck(MainActivity main, int position) {
        CoverFlowView flow = main.findViewById(R.id.coverFlowView);
        flow.setSelection(position, false);
        // The child index is taken as the position, as in homeNames.
        flow.getChildAt(position).performClick();
        GameJobsTest.waitFor(1000);
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
