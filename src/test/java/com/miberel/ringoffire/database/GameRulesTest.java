/*
 * Checks the game rules through a Robolectric database and MainActivity: cards dealt round the
 * turn order, seat removal and re-adding, the master and rival players, and the end screen's dense
 * ranking and game credit. setUp takes the first two loaded players, adds Carla, loads the default
 * decks and opens a game on deck 1, which deals 13 cards. The helpers seat players in call order,
 * which becomes the turn order, and mark cards as played by saving an answer. endGame hands a game
 * to the activity and ends it, and the test then reads the ranking rows and messages on screen.
 */
package com.miberel.ringoffire.database;

import android.view.ViewGroup;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACardManager;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.menu.HomeMenuFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.miberel.ringoffire.GameJobsTest.row;
import static com.miberel.ringoffire.GameJobsTest.showsText;
import static com.miberel.ringoffire.GameJobsTest.waitFor;

/**
 * The rules a game rests on: dealing, seats, rivals, and the end screen's ranking and credit.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    /**
     * a and b appear on the end screen as Player and Opponent, and c is Carla.
     */
    private Player a;
    private Player b;
    private Player c;
    private Game game;

    @Before
    public void setUp() {
        Achievement.CreateAchievements();
        List<Player> players = Player.LoadPlayers();
        a = players.get(0);
        b = players.get(1);
        c = newPlayer("Carla");
        ACardManager.getInstance().LoadDefaultDecks();
        game = Game.CreateNewGameWithDeck(Deck.getByIndex(1));
    }

    @Test
    public void dealingGoesRoundTheTurnOrderAndSkipsRemovedPlayers() {
        // Cards go a, b, c, a, ... so card i belongs to the player at i % 3.
        seat(game, a, b, c);
        game.configureGameCardsToGame();
        List<GameCard> cards = game.getAllGameCards();
        assertEquals(13, cards.size());
        for (int i = 0; i < cards.size(); i++) {
            assertEquals(Arrays.asList(a, b, c).get(i % 3), cards.get(i).mPlayer);
        }
        assertEquals(Arrays.asList(a, b, c), game.getPlayerListByCardOrder());

        // A plays, then B leaves: B's next card starts the rest of the deal for C and A.
        play(cards.get(0), true);
        assertTrue(game.playerRemove(b));
        // Only unplayed cards are dealt again: 13 minus the one played leaves 12, alternating c,
        // a.
        game.configureGameCardsToGame();
        cards = game.getGameCardsNotPlayed();
        assertEquals(12, cards.size());
        for (int i = 0; i < cards.size(); i++) {
            assertEquals(Arrays.asList(c, a).get(i % 2), cards.get(i).mPlayer);
        }
        assertEquals(Arrays.asList(c, a), game.getPlayerListByCardOrder());
        // The played card keeps its owner A after the redeal.
        assertEquals(a, game.getAllGameCards().get(0).mPlayer);
    }

    @Test
    public void seatsKeepTwoPlayersAndAddingReactivatesAndRenumbers() {
        seat(game, a, b, c);
        assertTrue(game.playerRemove(b));
        // Removing a would leave a single active player, so the call is refused and returns false.
        assertFalse(game.playerRemove(a));
        assertEquals(Arrays.asList(a, c), game.getActivePlayers());

        Player d = newPlayer("Dora");
        // After b leaves, a and c hold seats 0 and 1, so d takes seat 2.
        game.playerAdd(d);
        assertEquals(Arrays.asList(a, c, d), game.getActivePlayers());
        assertSeats(0, 1, 2);

        // B comes back on the same row.
        game.playerAdd(b);
        assertEquals(4, game.getGamePlayers().size());
        assertEquals(4, game.getActivePlayers().size());
        assertSeats(0, 1, 2, 3);
    }

    @Test
    public void noMasterWithoutActivePlayers() {
        for (Player player : Player.getAllActive()) {
            player.mDeleted = true;
            player.save();
        }
        assertNull(Player.getMasterPlayer());
    }

    @Test
    public void rivalIsNeverTheCurrentPlayer() {
        // A game with one player has no rival to offer.
        Game alone = Game.CreateNewGameWithDeck(Deck.getByIndex(1));
        alone.playerAdd(a);
        assertNull(alone.getRivalPlayer(a));

        seat(game, a, b, c);
        // Twenty calls alternate the master (even i) and c (odd i); each must return a rival other
        // than the player asked.
        for (int i = 0; i < 20; i++) {
            // The master loaded apart from a: the same player by id.
            Player current = i % 2 == 0 ? Player.getMasterPlayer() : c;
            Player rival = game.getRivalPlayer(current);
            assertNotNull(rival);
            assertNotEquals(current, rival);
        }
    }

    @Test
    public void endScreenRanksDenselyAndCreditsWhenMoreThanHalfTheDeckWasPlayed() {
        // setup() takes the activity through create, start and resume, so EndGame can show its
        // fragments.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(1000);

        // 7 of 13 played, all answered no: 6 left is not fewer than 13 / 2.
        seat(game, a, b);
        game.configureGameCardsToGame();
        List<GameCard> cards = game.getAllGameCards();
        // Dealt a, b alternately, cards 0 to 6 give a cards 0, 2, 4 and 6 (4) and b cards 1, 3 and
        // 5 (3). Both have 0 yes answers and share 1º.
        for (int i = 0; i < 7; i++) {
            play(cards.get(i), false);
        }
        endGame(main, game);
        ViewGroup ranking = main.findViewById(R.id.playersLayoutGrid);
        assertEquals("Player 0 / 4 1º", row(ranking, 0));
        assertEquals("Opponent 0 / 3 1º", row(ranking, 1));
        assertEquals(0, Credits.getCountCreditsByType(CreditType.ENDGAME));
        assertTrue(showsText(main.getWindow().getDecorView(), main.getString(R.string.str_end_game_incomplete)));

        // 8 played, dealt A B C D A B C D ...: A 3 yes of 4, B 3 of 3, C 1 of 1, D none (left out).
        Game second = Game.CreateNewGameWithDeck(Deck.getByIndex(1));
        seat(second, a, b, c, newPlayer("Dora"));
        second.configureGameCardsToGame();
        cards = second.getAllGameCards();
        // With four players, cards 0, 4, 8 and 12 are A's, 1, 5 and 9 are B's, and 2 is C's. Eight
        // cards are played, which leaves 5, fewer than 13 / 2 = 6.
        for (int i : new int[]{0, 4, 8, 1, 5, 9, 2}) {
            play(cards.get(i), true);
        }
        play(cards.get(12), false);
        endGame(main, second);
        ranking = main.findViewById(R.id.playersLayoutGrid);
        assertEquals(3, ranking.getChildCount());
        assertEquals("Player 3 / 4 1º", row(ranking, 0));
        assertEquals("Opponent 3 / 3 1º", row(ranking, 1));
        // Dense ranking puts Carla 2º after the two tied at 1º, not 3º.
        assertEquals("Carla 1 / 1 2º", row(ranking, 2));
        // The credit count spans the whole test. The first game added none, so this game added
        // exactly one.
        assertEquals(1, Credits.getCountCreditsByType(CreditType.ENDGAME));
        assertTrue(showsText(main.getWindow().getDecorView(), main.getString(R.string.str_thanks_complete_game, 1)));

        // Nobody played a card: the end screen gives way to the home screen.
        Game third = Game.CreateNewGameWithDeck(Deck.getByIndex(1));
        seat(third, a, b);
        endGame(main, third);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeMenuFragment);
    }

    private static Player newPlayer(String name) {
        // Saved at once so the player has an id; the tests compare players by id.
        Player player = new Player("ic_user_3", false, name, "F");
        player.save();
        return player;
    }

    private static void seat(Game game, Player... players) {
        for (Player player : players) {
            game.playerAdd(player);
        }
    }

    private static void play(GameCard card, boolean yes) {
        // Saving an answer in mStatus is what these tests treat as playing the card.
        card.mStatus = yes;
        card.save();
    }

    private void assertSeats(Integer... seats) {
        // Seats are compared as a set of active indexes, so order and inactive rows do not matter.
        HashSet<Integer> taken = new HashSet<>();
        for (GamePlayer seat : game.getGamePlayers()) {
            if (seat.mActive) {
                taken.add(seat.mIndex);
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(seats)), taken);
    }

    private static void endGame(MainActivity main, Game game) {
        main.setCurrentGame(game);
        // EndGame reads the game set on the line above, so the two calls must stay in this order.
        main.EndGame();
        waitFor(1000);
    }
}
