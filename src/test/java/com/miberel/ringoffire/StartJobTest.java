/*
 * Robolectric tests of the start-up path. The first test runs the splash through
 * StartApp.startFromSplash and checks what the home screen shows on a first run. The other tests
 * load the data themselves and start MainActivity directly through startMain. One of them stores a
 * last-used date of yesterday to earn the consecutive-days credit, and the other sets a Brazilian
 * Portuguese locale with no stored settings. Credits and settings are kept in the database, so a
 * second start within the same test sees what the first start stored.
 */
package com.miberel.ringoffire;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Credits;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.database.Settings;
import com.miberel.ringoffire.home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.miberel.ringoffire.GameJobsTest.showsText;
import static com.miberel.ringoffire.GameJobsTest.waitFor;

/**
 * Job 1: the launcher start to the home screen, and the consecutive-days credit on coming back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void startFromSplashShowsDecksMasterPlayerAndCredits() throws Exception {
        MainActivity main = StartApp.startFromSplash().get();
        waitFor(10000);
        View home = main.getWindow().getDecorView();

        ViewGroup decks = main.findViewById(R.id.coverFlowView);
        // There are four decks followed by the create entry, and the index 4 tells them apart.
        String[] names = {"CLASSIC", "DRINK", "WORKOUT", "EROTIC", "CREATE DECK"};
        assertEquals(names.length, decks.getChildCount());
        for (int i = 0; i < names.length; i++) {
            View entry = decks.getChildAt(i);
            assertEquals(names[i], text(entry, R.id.txtDeckName));
            boolean isDeck = i < 4;
            // Each deck shows 13 cards, while the create entry has an empty count that stays
            // invisible.
            assertEquals(isDeck ? "13" : "", text(entry, R.id.txtCardsCount));
            assertEquals(isDeck ? View.VISIBLE : View.INVISIBLE, entry.findViewById(R.id.txtCardsCount).getVisibility());
            // Only the classic deck is unlocked at first.
            assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, entry.findViewById(R.id.imgLock).getVisibility());
        }
        // The defaults are the master player named Player, holding no credits.
        assertEquals("Player", text(home, R.id.txtPlayerName));
        assertEquals("0", text(home, R.id.txtPlayerCredits));
        assertEquals(View.GONE, main.findViewById(R.id.layoutContinue).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txtReadyToUnlock).getVisibility());
        // The first use ever earns no consecutive-days credit.
        assertEquals(0, Credits.getTotalEarnedCredits());
    }

    @Test
    public void comingBackTheNextDayGrantsTheConsecutiveDaysCreditOnce() {
        StartApp.loadAsSplash();
        // This Settings row is saved before MainActivity starts, so the start reads yesterday as
        // its last use.
        Settings settings = new Settings();
        settings.mLanguage = "en";
        // Subtracting from DAY_OF_YEAR rolls back across a month or year boundary, so this is
        // yesterday on any date.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        settings.mLastUsedDate = yesterday.getTime();
        settings.save();

        MainActivity main = startMain();
        // The banner is the app's own string formatted with 1 credit, so the check follows its
        // wording.
        String banner = main.getString(R.string.str_two_consecutive_days, 1);
        assertTrue(showsText(main.getWindow().getDecorView(), banner));
        // Granted when the banner leaves.
        assertEquals(0, Credits.getCountCreditsByType(CreditType.TWO_CONSECUTIVE_DAYS));
        waitFor(10000);
        assertEquals(1, Credits.getCountCreditsByType(CreditType.TWO_CONSECUTIVE_DAYS));
        assertEquals(1, Credits.getTotalEarnedCredits());
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.txtPlayerCredits));

        // Started again the same day: nothing more.
        main = startMain();
        waitFor(10000);
        assertEquals(1, Credits.getTotalEarnedCredits());
        assertFalse(showsText(main.getWindow().getDecorView(), banner));
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void firstRunInBrazilChoosesPortuguese() {
        StartApp.loadAsSplash();
        MainActivity main = startMain();
        assertEquals("pt", Settings.getSettings().mLanguage);
        assertEquals("CLÁSSICO", SettingsJobTest.homeNames(main).get(0));
    }

    private static MainActivity startMain() {
        // Starts MainActivity directly with the isAfterSplash extra, without the splash;
        // loadAsSplash must already have run.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isAfterSplash", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(0);
        return main;
    }

    /**
     * The view found must be a TextView, or the cast throws.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
