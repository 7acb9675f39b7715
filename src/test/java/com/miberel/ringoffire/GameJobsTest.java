/*
 * Plays the game flow on MainActivity under Robolectric: a deck tap, the pre-game, answering
 * cards, the pause screen and the end screen, and resuming a saved game from the list. Each test
 * starts from a fresh home screen built in startHome. It then clicks views and advances the main
 * looper by fixed amounts so transitions finish before the checks. Fragments are looked up by
 * class among those the support manager holds, so one helper checks both presence and absence.
 * fill and waitFor are also imported by other tests.
 */
package com.miberel.ringoffire;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Credits;
import com.miberel.ringoffire.database.Game;
import com.miberel.ringoffire.database.GameCard;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.database.Settings;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.endgame.EndGameFragment;
import com.miberel.ringoffire.home.main.game.GameFragment;
import com.miberel.ringoffire.home.main.game.HowToPlayFragment;
import com.miberel.ringoffire.home.main.game.PauseGameFragment;
import com.miberel.ringoffire.home.main.game.PreGameFragment;
import com.miberel.ringoffire.home.main.game.SelectGame.SelectGameFragment;
import com.miberel.ringoffire.home.main.menu.HomeMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2, 3, 4 and 12 through the screens: a deck tap to the pre-game, playing, the end screen,
 * the coffee pause and resuming a saved game.
 */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /**
     * Rebuilt before each test by startHome.
     */
    private MainActivity main;

    @Before
    public void startHome() {
        StartApp.loadAsSplash();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time for the home screen to settle before the first click.
        waitFor(1000);
    }

    @Test
    public void deckTapToPreGameThenPlayEveryCardToTheEndScreen() {
        tapClassicDeck();
        Game game = main.getCurrentGame();
        assertNotNull(fragment(PreGameFragment.class));
        ViewGroup rows = main.findViewById(R.id.linearScroll);
        // Two rows and two active players: the pre-game starts with the two default players.
        assertEquals(2, rows.getChildCount());
        assertEquals(2, game.getActivePlayers().size());
        assertEquals(main.getString(R.string.str_tones_of_fun, 2), text(R.id.txtMessageBottom));
        // How to play lies over the pre-game; back returns to it.
        main.findViewById(R.id.txtHowPlay).performClick();
        waitFor(1000);
        assertNotNull(fragment(HowToPlayFragment.class));
        main.onBackPressed();
        waitFor(1000);
        assertNull(fragment(HowToPlayFragment.class));
        assertNotNull(fragment(PreGameFragment.class));

        // One player only: the start is refused with a toast.
        rows.getChildAt(1).performClick();
        assertEquals(main.getString(R.string.str_minium_2_players), text(R.id.txtMessageBottom));
        // The big 3D button is the start; with one player it only shows a toast, and the pre-game
        // stays.
        main.findViewById(R.id.layout3dBig).performClick();
        waitFor(500);
        assertEquals(main.getString(R.string.str_minium_players), ShadowToast.getTextOfLatestToast());
        assertNotNull(fragment(PreGameFragment.class));
        // Reselects the opponent so the game can start with two.
        rows.getChildAt(1).performClick();
        startFromPreGame();

        Player master = Player.getMasterPlayer();
        // The game has 13 cards; answering all 13 brings up the end screen.
        for (int i = 0; i < 13; i++) {
            // The next unplayed card is the one on screen; its rule text names the rival and the
            // current player.
            GameCard card = game.getGameCardsNotPlayed().get(0);
            Player rival = game.getRivalPlayer(card.mPlayer);
            assertEquals(card.mCard.getRuleTextForLanguage("en", rival.mName, card.mPlayer.mName), text(R.id.txtCardMsg));
            ViewGroup bar = main.findViewById(R.id.layoutPlayers);
            // The first child of the player bar is the current player.
            TextView name = bar.getChildAt(0).findViewById(R.id.txtName);
            assertEquals(card.mPlayer.mName, name.getText().toString());
            assertTrue("the current player's name is laid out", name.getWidth() > 0);
            // The master says yes to all, the opponent only to the first card.
            answer(card.mPlayer.equals(master) || i == 1);
        }

        assertNotNull(fragment(EndGameFragment.class));
        ViewGroup ranking = main.findViewById(R.id.playersLayoutGrid);
        // The 13 turns alternate starting with the master: 7 for the master, all yes, giving 7 /
        // 7, and 6 for the opponent, yes only at i == 1, giving 1 / 6.
        assertEquals("Player 7 / 7 1º", row(ranking, 0));
        assertEquals("Opponent 1 / 6 2º", row(ranking, 1));
        // Finishing the game stores one ENDGAME credit record.
        assertEquals(1, Credits.getCountCreditsByType(CreditType.ENDGAME));
        assertEquals(Color.WHITE, fill(main.findViewById(R.id.btnPlayAgain)));
        assertEquals(Color.TRANSPARENT, fill(main.findViewById(R.id.btnGoHome)));

        // Play again makes a new game on the same deck and shows the pre-game alongside the game
        // fragment.
        main.findViewById(R.id.btnPlayAgain).performClick();
        waitFor(1000);
        assertNotNull(fragment(GameFragment.class));
        assertNotNull(fragment(PreGameFragment.class));
        assertNotEquals(game, main.getCurrentGame());
        assertEquals(game.mDeck, main.getCurrentGame().mDeck);
    }

    @Test
    public void coffeePauseThenEndGameEarlyShowsIncompleteAndGoesHome() {
        tapClassicDeck();
        startFromPreGame();
        answer(true);

        // The sound button turns the stored sound setting off.
        main.findViewById(R.id.btnSound).performClick();
        assertFalse(Settings.getSettings().mSound);
        // Adding a player goes back to the pre-game; back returns to the running game.
        main.findViewById(R.id.btnAddPlayer).performClick();
        waitFor(1000);
        assertNotNull(fragment(PreGameFragment.class));
        main.onBackPressed();
        waitFor(1000);
        assertNull(fragment(PreGameFragment.class));

        main.findViewById(R.id.btnCoffee).performClick();
        waitFor(1000);
        PauseGameFragment pause = fragment(PauseGameFragment.class);
        // On the pause screen the end button keeps the default 3D colour and the games button is
        // white.
        assertEquals(main.getResources().getColor(R.color.color_3dbutton_default), fill(pause.getView().findViewById(R.id.btnEnd)));
        assertEquals(Color.WHITE, fill(pause.getView().findViewById(R.id.btnGames)));
        // The pause's own back button removes it, and the main fragment view shows again.
        pause.getView().findViewById(R.id.btnBack).performClick();
        waitFor(1000);
        assertNull(fragment(PauseGameFragment.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainFragView).getVisibility());

        main.findViewById(R.id.btnCoffee).performClick();
        waitFor(1000);
        // Ending early after one card marks the game finished and ranks on that single answered
        // card.
        fragment(PauseGameFragment.class).getView().findViewById(R.id.btnEnd).performClick();
        waitFor(1000);
        assertNotNull(fragment(EndGameFragment.class));
        assertNull(fragment(PauseGameFragment.class));
        assertTrue(main.getCurrentGame().mFinished);
        assertEquals("Player 1 / 1 1º", row(main.findViewById(R.id.playersLayoutGrid), 0));
        // An incomplete game earns no credits; the incomplete message is searched for across the
        // whole window's view tree.
        assertEquals(0, Credits.getTotalEarnedCredits());
        assertTrue(showsText(main.getWindow().getDecorView(), main.getString(R.string.str_end_game_incomplete)));

        main.findViewById(R.id.btnGoHome).performClick();
        waitFor(1000);
        assertNotNull(fragment(HomeMenuFragment.class));
        // With the game finished, home shows no continue entry.
        assertEquals(View.GONE, main.findViewById(R.id.layoutContinue).getVisibility());
    }

    @Test
    public void savedGamesListsTheOpenGameAndTappingItResumesIt() {
        tapClassicDeck();
        startFromPreGame();
        Game game = main.getCurrentGame();
        answer(true);
        // Two cards answered, so 11 of 13 remain in the saved game.
        answer(false);
        main.findViewById(R.id.btnCoffee).performClick();
        waitFor(1000);
        // The games button leaves the game open and goes home, where continue shows.
        fragment(PauseGameFragment.class).getView().findViewById(R.id.btnGames).performClick();
        waitFor(1000);
        assertNotNull(fragment(HomeMenuFragment.class));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutContinue).getVisibility());

        // The deck's pending games open again after back closed them.
        tapClassicDeck();
        // layout3d on the pre-game opens SelectGameFragment; the second pass shows it opens again
        // after back.
        for (int i = 0; i < 2; i++) {
            fragment(PreGameFragment.class).getView().findViewById(R.id.layout3d).performClick();
            waitFor(1000);
            assertNotNull(fragment(SelectGameFragment.class));
            main.onBackPressed();
            waitFor(1000);
            assertNull(fragment(SelectGameFragment.class));
        }
        // The pre-game's back button returns home.
        fragment(PreGameFragment.class).getView().findViewById(R.id.btnBack).performClick();
        waitFor(1000);

        // A saved game whose deck is gone is listed after the newer one.
        Game orphan = new Game();
        // Active, with a last move at the epoch, older than the game just played, so it comes
        // second.
        orphan.mActive = true;
        orphan.mDateLastMove = new Date(0);
        orphan.save();
        // The current game is cleared before the list is opened; the final check shows that the
        // item click sets it again.
        main.setCurrentGame(null);
        main.findViewById(R.id.btnTopSavedGames).performClick();
        waitFor(1000);
        assertNotNull(fragment(SelectGameFragment.class));
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The orphan's details text is empty.
        assertEquals("", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.txtDetails)).getText().toString());
        // 13 cards minus the 2 answered gives 11/13 on the newer game.
        assertEquals("11/13", ((TextView) grid.getChildAt(0).findViewById(R.id.txtCards)).getText().toString());

        // Clicking the first item resumes that game: the list and the pre-game close, and the game
        // screen shows the next unplayed card.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        waitFor(1000);
        assertEquals(game, main.getCurrentGame());
        assertNotNull(fragment(GameFragment.class));
        assertNull(fragment(SelectGameFragment.class));
        assertNull(fragment(PreGameFragment.class));
        GameCard next = game.getGameCardsNotPlayed().get(0);
        assertEquals(next.mCard.getRuleTextForLanguage("en", game.getRivalPlayer(next.mPlayer).mName, next.mPlayer.mName), text(R.id.txtCardMsg));
    }

    private void tapClassicDeck() {
        ((ViewGroup) main.findViewById(R.id.coverFlowView)).getChildAt(0).performClick();
        waitFor(1000);
    }

    private void startFromPreGame() {
        main.findViewById(R.id.layout3dBig).performClick();
        waitFor(1000);
        assertNull(fragment(PreGameFragment.class));
    }

    private void answer(boolean yes) {
        main.findViewById(yes ? R.id.okButton : R.id.notOkButton).performClick();
        waitFor(500);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of the type in the manager's list, or null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A ranking row: name, yes / total, position. */
    public static String row(ViewGroup ranking, int index) {
        View row = ranking.getChildAt(index);
        // Joins the three texts with single spaces, giving strings such as "Player 7 / 7 1º".
        return ((TextView) row.findViewById(R.id.statsPlayerName)).getText() + " "
                + ((TextView) row.findViewById(R.id.statsPlayerPoints)).getText() + " "
                + ((TextView) row.findViewById(R.id.txtPosition)).getText();
    }

    /** The fill colour of a 3D button's background layer. */
    public static int fill(View button) {
        // Needs a LayerDrawable background with a GradientDrawable layer under btn3DBackground;
        // other backgrounds fail with ClassCastException.
        Drawable layer = ((LayerDrawable) button.getBackground()).findDrawableByLayerId(R.id.btn3DBackground);
        // getColor gives the layer's ColorStateList; its default colour is returned as an ARGB
        // int.
        return ((GradientDrawable) layer).getColor().getDefaultColor();
    }

    public static boolean showsText(View view, String text) {
        // Depth-first search of the view tree for a TextView whose text matches exactly; returns
        // true at the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void waitFor(long millis) {
        // idleFor advances the main looper's clock by the given time and runs the tasks due within
        // it, so delayed posts and animations progress without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
