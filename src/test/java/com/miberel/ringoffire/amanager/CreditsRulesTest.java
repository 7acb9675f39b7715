/*
 * Tests of the rules in ACreditsManager and Player, run against the database. The credit tests
 * record credits with giveCredits and a date built by daysAgo, then read getCreditsForType to see
 * how much of a type can still be earned. The rules checked are once ever, once a day, ten a day
 * and two consecutive days. One test checks available credits after unlocks, and another checks
 * the default players and how the master player is chosen. The manager comes from its singleton,
 * which TestRingOfFireApp clears for each test's new application, so every test starts with no
 * credits.
 */
package com.miberel.ringoffire.amanager;


import com.activeandroid.query.Select;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.AchievementType;
import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.database.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.miberel.ringoffire.database.CreditType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules behind the credits (ACreditsManager) and the default players (Player).
 */
@RunWith(RobolectricTestRunner.class)
public class CreditsRulesTest {

    /**
     * This is the singleton instance; the tests call its static methods directly on the class.
     */
    private ACreditsManager credits;

    @Before
    public void setUp() {
        credits = ACreditsManager.getInstance();
    }

    @Test
    public void onceEverOnceADayAndTenADay() {
        // These types pay once ever: after one grant, even one 400 days old, nothing more is
        // earnable.
        for (CreditType once : new CreditType[]{FEEDBACK, FACEBOOK_LIKE, RATEAPP}) {
            int value = credits.getCreditsForType(once);
            assertTrue(value > 0);
            credits.giveCredits(once, daysAgo(400), value);
            assertEquals(once.name(), 0, credits.getCreditsForType(once));
        }

        // Shares pay once a day: one share yesterday still leaves 1 for today, and one share today
        // leaves 0.
        for (CreditType share : new CreditType[]{FACEBOOK_SHARE, TWITTER_SHARE, GOOGLEPLUS_SHARE}) {
            credits.giveCredits(share, daysAgo(1), 1);
            assertEquals(share.name(), 1, credits.getCreditsForType(share));
            credits.giveCredits(share, daysAgo(0), 1);
            // The newest share by date counts, not the last one stored.
            credits.giveCredits(share, daysAgo(2), 1);
            assertEquals(share.name(), 0, credits.getCreditsForType(share));
        }

        // Messages pay up to ten a day: yesterday's ten do not count against today, so nine today
        // leave 1 and the tenth leaves 0.
        for (int i = 0; i < 10; i++) {
            credits.giveCredits(MESSAGE_SENT, daysAgo(1), 1);
        }
        for (int i = 0; i < 9; i++) {
            credits.giveCredits(MESSAGE_SENT, daysAgo(0), 1);
        }
        assertEquals(1, credits.getCreditsForType(MESSAGE_SENT));
        credits.giveCredits(MESSAGE_SENT, daysAgo(0), 1);
        assertEquals(0, credits.getCreditsForType(MESSAGE_SENT));
    }

    @Test
    public void twoConsecutiveDays() {
        // With no Settings row there is no last-used date, so nothing is earnable.
        assertEquals("no settings yet", 0, credits.getCreditsForType(TWO_CONSECUTIVE_DAYS));
        Settings settings = new Settings();
        settings.mLastUsedDate = daysAgo(1);
        settings.save();
        assertEquals(1, credits.getCreditsForType(TWO_CONSECUTIVE_DAYS));
        // A last use today or two days ago gives nothing; only a last use yesterday pays.
        for (int days : new int[]{0, 2}) {
            settings.mLastUsedDate = daysAgo(days);
            settings.save();
            assertEquals(0, credits.getCreditsForType(TWO_CONSECUTIVE_DAYS));
        }

        // Yesterday is compared by year and day of year: on January 1 it is December 31 of the year before,
        // and the same day of the year a year earlier is not yesterday.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertTrue(ACreditsManager.validateTwoConsecutiveDays(yesterday.getTime()));
        Calendar yearBefore = (Calendar) yesterday.clone();
        yearBefore.add(Calendar.YEAR, -1);
        // Adding a year keeps the month and day but can shift the day of year across a leap year,
        // so it is set again: 1 March is day 61 in a leap year but day 60 a year before.
        yearBefore.set(Calendar.DAY_OF_YEAR, yesterday.get(Calendar.DAY_OF_YEAR));
        assertFalse(ACreditsManager.validateTwoConsecutiveDays(yearBefore.getTime()));
        Calendar newYearsEve = Calendar.getInstance();
        newYearsEve.add(Calendar.YEAR, -1);
        newYearsEve.set(Calendar.MONTH, Calendar.DECEMBER);
        newYearsEve.set(Calendar.DAY_OF_MONTH, 31);
        // December 31 of last year is yesterday only when today is January 1, so the expected
        // value depends on the day the test runs.
        boolean todayIsNewYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == 1;
        assertEquals(todayIsNewYear, ACreditsManager.validateTwoConsecutiveDays(newYearsEve.getTime()));
    }

    @Test
    public void availableCreditsAndStrictUnlock() {
        // Creates the achievement rows that unlock reads and updates.
        Achievement.CreateAchievements();
        credits.giveCredits(ENDGAME, daysAgo(0), 15);
        assertEquals(15, ACreditsManager.getAvailableCredits());

        // A workout unlock that was not bought takes 10 of the 15 credits, leaving 5.
        unlock(AchievementType.DECK_WORKOUT, false);
        assertEquals(5, ACreditsManager.getAvailableCredits());
        unlock(AchievementType.DECK_DRINK, true);
        assertEquals("a bought unlock costs no credits", 5, ACreditsManager.getAvailableCredits());

        // The cheapest locked missions cost 5: 5 credits are not enough, 6 are.
        assertFalse(credits.canUnlockItems());
        // This brings the available credits to 6, one more than the cheapest locked mission costs.
        credits.giveCredits(ENDGAME, daysAgo(0), 1);
        assertTrue(credits.canUnlockItems());
    }

    @Test
    public void defaultPlayersAndMasterPromotion() {
        // On an empty database the two default players are created, and the second call returns
        // the same two without adding more.
        List<Player> players = Player.LoadPlayers();
        assertEquals(2, players.size());
        assertTrue(players.get(0).mIsMaster);
        assertEquals("Player", players.get(0).mName);
        assertEquals("Opponent", players.get(1).mName);
        assertEquals(2, Player.LoadPlayers().size());

        Player first = players.get(0);
        Player second = players.get(1);
        first.mIsMaster = false;
        first.save();
        second.mIsMaster = true;
        second.save();
        // After the flags swap, the master player is listed first.
        assertEquals(second, Player.LoadPlayers().get(0));

        second.mIsMaster = false;
        second.save();
        // With no player flagged as master, the first player is returned. Once that player is
        // deleted, the other is returned and the master flag is stored, which the query below
        // checks.
        assertEquals(first, Player.getMasterPlayer());
        first.mDeleted = true;
        first.mIsMaster = false;
        first.save();
        assertEquals(second, Player.getMasterPlayer());
        Player stored = new Select().from(Player.class).where("mIsMaster = 1").executeSingle();
        assertEquals("the promotion is saved", second, stored);
    }

    /**
     * Both flags are saved, so the credit count reads the stored unlock.
     */
    private static void unlock(AchievementType type, boolean purchased) {
        Achievement achievement = Achievement.getAchievementByType(type);
        achievement.mUnlockedStatus = true;
        achievement.mPurchased = purchased;
        achievement.save();
    }

    /**
     * Only the date moves back; the time of day stays as now.
     */
    private static Date daysAgo(int days) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_YEAR, -days);
        return date.getTime();
    }
}
