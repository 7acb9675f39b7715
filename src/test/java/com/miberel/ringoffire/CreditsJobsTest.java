/*
 * Drives MainActivity under Robolectric through the screens that spend and earn credits. It checks
 * what the views show and what the credit and achievement tables hold afterwards. Each test calls
 * start first, which prepares the app, optionally stores ENDGAME credits for today, builds the
 * activity and lets the looper settle. Most later steps are a click followed by a wait of looper
 * time, so queued animations and fragment transactions run before the checks. The controller and
 * main fields are shared by the helpers and are replaced together when a test recreates the
 * activity.
 */
package com.miberel.ringoffire;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.AchievementType;
import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Credits;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.menu.HomeMenuFragment;
import com.miberel.ringoffire.home.main.missions.MissionsFragment;
import com.miberel.ringoffire.home.main.missions.UnlockFeaturesFragment;
import com.miberel.ringoffire.home.settings.credits.CreditsFragment;
import com.miberel.ringoffire.home.settings.credits.CreditsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static com.miberel.ringoffire.GameJobsTest.fill;
import static com.miberel.ringoffire.GameJobsTest.waitFor;
import static com.miberel.ringoffire.database.CreditType.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 6 to 9: missions, the unlock screen, the credits screen and sharing for credits.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditsJobsTest {

    /**
     * Kept so a test can recreate the activity; main must then be reassigned from it, as the
     * restore test does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Test
    public void missionUnlocksWithCreditsAndShakesWithout() {
        // Six credits cover the 5-credit players mission and leave 1, short of the 10-credit
        // workout mission.
        start(6);
        tap(main.findViewById(R.id.txtReadyToUnlock));
        ListView list = screen(MissionsFragment.class).getView().findViewById(R.id.messionsList);
        assertEquals(Achievement.getAll().size(), list.getAdapter().getCount());
        // Row 1 is the PLAYERS_4 mission; row 2, read later, is DECK_WORKOUT.
        View players4 = list.getChildAt(1);
        assertEquals("5", text(players4, R.id.missionCredits));
        assertEquals(main.getString(R.string.str_achievement_2), text(players4, R.id.achievementDescription));
        assertEquals(main.getString(R.string.str_unlock), text(players4, R.id.btnUnlock));
        // Binding an affordable row does not ask the list to bind again.
        final int[] changes = {0};
        // Counts onChanged calls, so a bind that notified the adapter from inside getView would
        // show up as a non-zero count.
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        list.getAdapter().registerDataSetObserver(observer);
        // A fresh bind of row 1 with no convertView, while 6 credits still cover its cost of 5.
        list.getAdapter().getView(1, null, list);
        assertEquals(0, changes[0]);
        list.getAdapter().unregisterDataSetObserver(observer);

        ViewGroup content = main.findViewById(android.R.id.content);
        // The star burst is laid over the content view, so a successful unlock shows up as an
        // extra child there.
        int before = content.getChildCount();
        players4.findViewById(R.id.btnUnlock).performClick();
        assertTrue("no star burst", content.getChildCount() > before);
        assertTrue(Achievement.getAchievementByType(AchievementType.PLAYERS_4).mUnlockedStatus);
        // 6 - 5 = 1 credit left after the unlock.
        assertEquals(1, ACreditsManager.getAvailableCredits());
        // Lets the list rebind its rows after the unlock before they are read again.
        idle();

        View workout = list.getChildAt(2);
        // An unaffordable mission's button reads available over cost: 1 of the 10 needed.
        assertEquals("1/10", text(workout, R.id.btnUnlock));
        // Once unlocked, the players row's button has a transparent fill, while the unaffordable
        // workout row keeps the default 3D button colour.
        assertEquals(Color.TRANSPARENT, fill(list.getChildAt(1).findViewById(R.id.btnUnlock)));
        assertEquals(main.getResources().getColor(R.color.color_3dbutton_default), fill(workout.findViewById(R.id.btnUnlock)));
        // With 1 of 10 credits the click starts a shake on the row and spends nothing.
        workout.findViewById(R.id.btnUnlock).performClick();
        assertNotNull("no shake", workout.findViewById(R.id.missionLayout).getAnimation());
        assertTrue(Achievement.getAchievementByType(AchievementType.DECK_WORKOUT).isLocked());
        assertEquals(1, ACreditsManager.getAvailableCredits());

        tap(screen(MissionsFragment.class).getView().findViewById(R.id.txtEarnStars));
        // Credits' own back button returns to the missions, and device back then goes home.
        tap(screen(CreditsFragment.class).getView().findViewById(R.id.btnBack));
        screen(MissionsFragment.class);
        main.onBackPressed();
        idle();
        screen(HomeMenuFragment.class);
    }

    @Test
    public void unlockScreenOfALockedDeck() {
        // 15 credits unlock the 10-credit workout deck and leave 5, which falls short of the drink
        // deck's 20.
        start(15);
        UnlockFeaturesFragment unlock = tapDeck(2);
        assertEquals(AchievementType.DECK_WORKOUT.getValue(), unlock.getAchievement().mType);
        assertEquals("10", text(unlock.getView(), R.id.featureCredits));
        assertEquals(main.getString(R.string.str_unlock), unlock.bttContinue.getText().toString());

        // Buy-now changes neither the lock nor the balance.
        tap(unlock.bttBuyNow);
        assertTrue(Achievement.getAchievementByType(AchievementType.DECK_WORKOUT).isLocked());
        assertEquals(15, ACreditsManager.getAvailableCredits());

        // The credits view is hidden at once; the close and the unlock come later.
        unlock.bttContinue.performClick();
        assertEquals(View.INVISIBLE, unlock.getView().findViewById(R.id.infoDialogCredits).getVisibility());
        // 1500 ms of looper time lets the delayed close run before the lock, the balance of 15 -
        // 10 = 5 and the home credit label are checked.
        waitFor(1500);
        assertFalse(unlock.isAdded());
        assertFalse(Achievement.getAchievementByType(AchievementType.DECK_WORKOUT).isLocked());
        assertEquals(5, ACreditsManager.getAvailableCredits());
        assertEquals("5", text(main.findViewById(R.id.fragmentContainer), R.id.txtPlayerCredits));

        unlock = tapDeck(1);
        // Drink deck: 5 available of the 20 needed, so the click only shakes the screen.
        assertEquals("5/20", unlock.bttContinue.getText().toString());
        unlock.bttContinue.performClick();
        assertNotNull("no shake", unlock.getView().getAnimation());
        assertTrue(Achievement.getAchievementByType(AchievementType.DECK_DRINK).isLocked());

        // Leaving at once after an unlock: the screen's own close finds it gone.
        ACreditsManager.getInstance().giveCredits(ENDGAME, today(), 15);
        // Closes the drink unlock screen still open after the shake.
        main.onBackPressed();
        idle();
        unlock = tapDeck(1);
        unlock.bttContinue.performClick();
        // Back comes straight after the unlock click, before the delayed close; 1500 ms later the
        // deck is unlocked and home is on top.
        main.onBackPressed();
        waitFor(1500);
        assertFalse(Achievement.getAchievementByType(AchievementType.DECK_DRINK).isLocked());
        screen(HomeMenuFragment.class);
    }

    @Test
    public void unlockScreenIsRestoredWhenTheActivityIsRecreated() {
        start(0);
        tapDeck(1);
        // recreate destroys and rebuilds the activity; the unlock screen has to come back from
        // saved fragment state under the same tag.
        main = controller.recreate().get();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("UnlockFragment"));
    }

    @Test
    public void creditsScreenListsAvailableWaysFirst() {
        start(0);
        // Today's FEEDBACK and TWITTER_SHARE records are stored before the credits screen is
        // built, so its order reflects them.
        ACreditsManager.getInstance().giveCredits(FEEDBACK, today(), 2);
        ACreditsManager.getInstance().giveCredits(TWITTER_SHARE, today(), 1);
        tap(tapDeck(1).getView().findViewById(R.id.bttHowToEarnStars));
        CreditsFragment credits = screen(CreditsFragment.class);
        ListView list = credits.getView().findViewById(R.id.creditsList);
        List<CreditType> order = new ArrayList<>();
        // Reads the model behind each position in adapter order, not the laid-out children, so
        // rows off screen count too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            order.add(((CreditsModel) list.getAdapter().getItem(i)).getCreditsType());
        }
        // Available ways first, each group by amount: feedback and today's tweet are used up, and today counts as used.
        assertEquals(Arrays.asList(ENDGAME, FACEBOOK_SHARE, GOOGLEPLUS_SHARE,
                MESSAGE_SENT, FACEBOOK_LIKE, RATEAPP,
                TWO_CONSECUTIVE_DAYS, TWITTER_SHARE, FEEDBACK), order);
        // Row 8 (FEEDBACK) is bound first and its view is passed as convertView for row 5
        // (RATEAPP), so this checks that a recycled row is reset.
        View rate = list.getAdapter().getView(5, list.getAdapter().getView(8, null, list), list);
        assertEquals("5", text(rate, R.id.txtNumberOfCredits));
        assertEquals(main.getString(R.string.str_credits10), text(rate, R.id.howToearnCreditDescription));
        // The row was the used-up feedback's: it loses its grey.
        assertEquals(Color.WHITE, ((TextView) rate.findViewById(R.id.howToearnCreditDescription)).getCurrentTextColor());

        // Use-credits leads from the credits screen to the missions and removes the credits
        // screen.
        tap(credits.getView().findViewById(R.id.txtUseCredits));
        screen(MissionsFragment.class);
        assertFalse(credits.isAdded());
        // The unlock screen closed itself: back is not spent on it.
        main.onBackPressed();
        idle();
        screen(HomeMenuFragment.class);
    }

    @Test
    public void confirmedSharesGrantTheirCreditsOnceADay() {
        start(0);
        // Share buttons are tried from two screens: the workout unlock screen here and the credits
        // screen below.
        View unlock = tapDeck(2).getView();
        // A cancelled result grants nothing.
        share(unlock.findViewById(R.id.bttGooglePlus), Activity.RESULT_CANCELED);
        assertEquals(0, ACreditsManager.getAvailableCredits());
        share(unlock.findViewById(R.id.bttGooglePlus), Activity.RESULT_OK);
        assertEquals(1, Credits.getCountCreditsByType(GOOGLEPLUS_SHARE));
        // The Google+ star is hidden once that share has been used today.
        assertEquals(View.INVISIBLE, unlock.findViewById(R.id.starCreditsGoogleplus).getVisibility());

        tap(unlock.findViewById(R.id.bttHowToEarnStars));
        View credits = screen(CreditsFragment.class).getView();
        share(credits.findViewById(R.id.bttTwitter), Activity.RESULT_CANCELED);
        assertEquals(0, Credits.getCountCreditsByType(TWITTER_SHARE));
        // A second confirmed tweet on the same day adds no record and no credit; the balance stays
        // at 2, from the one Google+ share and the one Twitter share.
        for (int i = 0; i < 2; i++) {
            share(credits.findViewById(R.id.bttTwitter), Activity.RESULT_OK);
            assertEquals(1, Credits.getCountCreditsByType(TWITTER_SHARE));
            assertEquals(2, ACreditsManager.getAvailableCredits());
            assertEquals(View.INVISIBLE, credits.findViewById(R.id.starCreditsTwitter).getVisibility());
        }
    }

    @Test
    public void sharingNeedsAConnectionAndMessenger() {
        start(0);
        tap(tapDeck(1).getView().findViewById(R.id.bttHowToEarnStars));
        CreditsFragment credits = screen(CreditsFragment.class);
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network: the share is refused before any intent is sent. The original info is
        // kept so the connection can be restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(credits.getView().findViewById(R.id.bttTwitter));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(main.getString(R.string.str_no_connection), banner());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Online again, the Messenger share still starts nothing and shows the missing-app banner;
        // neither refusal grants credits.
        tap(credits.getView().findViewById(R.id.bttFacebookMessenger));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.str_missing_messenger_app), banner());
        assertEquals(0, ACreditsManager.getAvailableCredits());
    }

    private void start(int credits) {
        // Runs before the activity is built, as do the credits below, so MainActivity starts from
        // data already in place.
        StartApp.loadAsSplash();
        // Zero stores no record at all.
        if (credits > 0) {
            ACreditsManager.getInstance().giveCredits(ENDGAME, today(), credits);
        }
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    /** Swipes the cover flow to the deck (a tap on a side item) and taps it. */
    private UnlockFeaturesFragment tapDeck(int position) {
        View deck = ((ViewGroup) main.findViewById(R.id.coverFlowView)).getChildAt(position);
        tap(deck);
        tap(deck);
        // Null here means the deck did not open the unlock screen; the assertion turns that into a
        // clear failure.
        UnlockFeaturesFragment unlock = (UnlockFeaturesFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockFragment");
        assertNotNull("no unlock screen", unlock);
        return unlock;
    }

    /** The topmost fragment: the main screen, or what lies over it. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T screen(Class<T> type) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // The fragment manager's list is taken as stacking order, last added last. An empty list
        // gives null, which fails the type check with "shown: null".
        Fragment shown = fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
        assertTrue("shown: " + shown, type.isInstance(shown));
        return (T) shown;
    }

    /** The text of the last banner laid over the content. */
    private String banner() {
        ViewGroup content = main.findViewById(android.R.id.content);
        // The banner is expected to be the content view's last child, holding its text in
        // creditsMessage.
        return text(content.getChildAt(content.getChildCount() - 1), R.id.creditsMessage);
    }

    private static String text(View parent, int id) {
        // Fails with ClassCastException if the view is not a TextView, and with
        // NullPointerException if the id is not found.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Date today() {
        // The current time, so credits given with it count for the day the test runs.
        return Calendar.getInstance().getTime();
    }

    /** Taps a share button and answers the share it starts. */
    private void share(View button, int result) {
        button.performClick();
        // Robolectric records activities started for result instead of launching them; if none was
        // started, this line fails with NullPointerException.
        Intent sent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // Delivers the given result code as the share's answer, then idles so the credit is stored
        // and the views are updated.
        shadowOf(main).receiveResult(sent, result, null);
        idle();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        // A fixed 600 ms of main-looper time, shared by the clicks in this class.
        waitFor(600);
    }
}
