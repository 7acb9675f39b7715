/*
 * Hosts the app's screens and the state they share. ShowFragmentApp builds a new fragment for a
 * FragmentType, records it as mainFragment and mainFragmentType, and replaces the fragment
 * container with it. Overlays go over android.R.id.content: one tracked extra fragment via
 * ShowExtraFragment, and Credits through the back stack. onBackPressed unwinds in that order: the
 * extra fragment, then back stack entries, then the game's own back handling, then Home, then the
 * default. currentGame is set by game selection or startGame and closed by EndGame. The Facebook
 * callback manager and billing helper are created in onCreate and released or fed results later.
 */
package com.miberel.ringoffire.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.CallbackManager;
import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.amanager.ASettingsManager;
import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Game;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.main.FragmentType;
import com.miberel.ringoffire.home.main.endgame.EndGameFragment;
import com.miberel.ringoffire.home.main.game.GameFragment;
import com.miberel.ringoffire.home.main.game.SelectGame.SelectGameFragment;
import com.miberel.ringoffire.home.main.menu.HomeMenuFragment;
import com.miberel.ringoffire.home.main.missions.MissionsFragment;
import com.miberel.ringoffire.home.main.newdeck.NewDeckActivity;
import com.miberel.ringoffire.home.main.store.FragmentDeckStorePreview;
import com.miberel.ringoffire.home.main.store.purchases.IabHelper;
import com.miberel.ringoffire.home.main.store.purchases.IabResult;
import com.miberel.ringoffire.home.main.user.PlayerEditorListener;
import com.miberel.ringoffire.home.main.user.UserDetailsFragment;
import com.miberel.ringoffire.home.settings.SettingsFragment;
import com.miberel.ringoffire.home.settings.credits.CreditsFragment;
import com.miberel.ringoffire.utils.AnimationUtil;

import java.util.Date;
import java.util.List;

/**
 * Hosts every screen: one main fragment in the content, at most one extra fragment laid over it,
 * and the top bar with the settings and saved games buttons.
 */
public class MainActivity extends AppCompatActivity implements SelectGameFragment.SelectGameChanger {

    private static final String BILLING_PUBLIC_KEY = "YOUR_BILLING_PUBLIC_KEY";

    /**
     * mainFragment and mainFragmentType change together on every ShowFragmentApp call except
     * CREDITS, which returns before setting them.
     */
    private Fragment mainFragment;
    private FragmentType mainFragmentType;
    /**
     * At most one tracked overlay; ShowExtraFragment removes the previous one before adding
     * another.
     */
    private Fragment extraFragment;
    /**
     * Null until a game is selected in the saved games screen or passed to startGame.
     */
    private Game currentGame;
    private CallbackManager callbackManager;
    private IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Receives activity results through onActivityResult, so Facebook flows started from any
        // screen complete.
        callbackManager = CallbackManager.Factory.create();
        // Exposed through getmHelper; it is null after onDestroy has disposed it.
        mHelper = new IabHelper(this, BILLING_PUBLIC_KEY);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
            }
        });

        findViewById(R.id.btnTopSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowFragmentApp(FragmentType.SETTINGS);
            }
        });
        findViewById(R.id.btnTopSavedGames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowFragmentApp(FragmentType.SAVED_GAMES);
            }
        });

        // The consecutive days credit is read before ASettingsManager stamps today as the last use.
        int twoDaysCredits = 0;
        // Only a launch whose intent carries isAfterSplash set to true checks for the consecutive
        // days credit.
        if (getIntent().getBooleanExtra("isAfterSplash", false)) {
            twoDaysCredits = ACreditsManager.getInstance().getCreditsForType(CreditType.TWO_CONSECUTIVE_DAYS);
        }
        ASettingsManager.getInstance();

        // The replace commits asynchronously; the credits banner below is laid over the same
        // container.
        ShowFragmentApp(FragmentType.HOME);

        if (twoDaysCredits > 0) {
            // The credit count fills the string's format placeholder, e.g. 5 credits gives the
            // message with 5 in it.
            String message = String.format(getString(R.string.str_two_consecutive_days), twoDaysCredits);
            AnimationUtil.showEarnedCreditesAtMainScreen(getWindow().getDecorView(), R.id.fragmentContainer, this, twoDaysCredits, CreditType.TWO_CONSECUTIVE_DAYS, message);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The reference is cleared after disposal so callers of getmHelper see null rather than a
        // disposed helper.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call builds a new fragment, and the previous main fragment is replaced. HOME and any
     * type without its own case get HomeMenuFragment; STORE and STOREDETAILS both show
     * FragmentDeckStorePreview, but mainFragmentType keeps them apart.
     */
    public void ShowFragmentApp(FragmentType type) {
        Fragment fragment;
        switch (type) {
            case GAME:
                fragment = new GameFragment();
                break;
            case ENDGAME:
                fragment = new EndGameFragment();
                break;
            case MISSIONS:
                fragment = new MissionsFragment();
                break;
            case CREDITS:
                // Laid over the current screen, as Settings lays it: its back button removes it and
                // so shows the screen it was opened from again.
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CreditsFragment()).addToBackStack(null).commit();
                // Returns before mainFragment is set, so the screen underneath stays the main one
                // and Back reaches Credits through the back stack.
                return;
            case SAVED_GAMES:
                SelectGameFragment selectGameFragment = new SelectGameFragment();
                // The delegate routes a selection to changeGameSelected, which sets currentGame.
                selectGameFragment.setDelegate(this);
                fragment = selectGameFragment;
                break;
            case SETTINGS:
                fragment = new SettingsFragment();
                break;
            case STORE:
            case STOREDETAILS:
                fragment = new FragmentDeckStorePreview();
                break;
            default:
                fragment = new HomeMenuFragment();
                break;
        }
        // Set before the asynchronous commit, so isActiveFragment already answers true for the new
        // fragment before it is attached.
        mainFragment = fragment;
        mainFragmentType = type;
        // Asynchronous: callers switch screens from inside their own onCreateView.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    public boolean isActiveFragment(Fragment fragment) {
        // Identity check: a fragment that was replaced, or a null, gets false.
        return fragment != null && fragment == mainFragment;
    }

    public void ShowExtraFragment(Fragment fragment, String tag) {
        // Keeps at most one overlay tracked.
        removeExtraFragment();
        extraFragment = fragment;
        // commitNow adds the overlay before this method returns; the tag lets it be found by tag
        // later.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, tag).commitNow();
    }

    /**
     * Returns whether there was an extra fragment to remove.
     */
    public boolean removeExtraFragment() {
        // An overlay may also have removed itself (the unlock screen's "how to earn stars").
        if (extraFragment == null || !extraFragment.isAdded()) {
            // The stale reference is dropped so a later call does not check it again.
            extraFragment = null;
            return false;
        }
        getSupportFragmentManager().beginTransaction().remove(extraFragment).commit();
        extraFragment = null;
        return true;
    }

    public Game getCurrentGame() {
        return currentGame;
    }

    public void setCurrentGame(Game game) {
        currentGame = game;
    }

    @Override
    public void changeGameSelected(Game game) {
        setCurrentGame(game);
    }

    public void startGame(Game game) {
        setCurrentGame(game);
        ShowFragmentApp(FragmentType.GAME);
    }

    public void EndGame() {
        // Requires a current game. It is marked finished, stamped with its end time and saved
        // before the end screen is shown.
        currentGame.mFinished = true;
        currentGame.mDateEnd = new Date();
        currentGame.save();
        ShowFragmentApp(FragmentType.ENDGAME);
    }

    /**
     * A colour resource id sets the content's background; 0 clears it.
     */
    public void setBackColor(int colorResource) {
        View container = findViewById(R.id.fragmentContainer);
        if (colorResource == 0) {
            // A null background removes whatever drawable was set, not only a colour.
            container.setBackground(null);
        } else {
            container.setBackgroundColor(getResources().getColor(colorResource));
        }
    }

    public void showPlayerEditDetails(Player player, PlayerEditorListener listener, boolean canDelete, boolean isExistingPlayer) {
        UserDetailsFragment fragment = new UserDetailsFragment();
        fragment.setPlayer(player);
        fragment.setListenerPlayerEditor(listener);
        fragment.setCanDelete(canDelete);
        fragment.show(getSupportFragmentManager(), "UserDetailsFragment");
    }

    public void ShowNewDeckActivity() {
        startActivity(new Intent(this, NewDeckActivity.class));
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public IabHelper getmHelper() {
        return mHelper;
    }

    public void updateTopFragment() {
        // Only the home menu has these views. The isAdded check skips a home fragment whose
        // asynchronous replace has not attached it yet.
        if (mainFragment instanceof HomeMenuFragment && mainFragment.isAdded()) {
            ((HomeMenuFragment) mainFragment).updateView();
        }
    }

    public void updateTopCreditsWithTempOrFinalValue(int value, boolean isFinalValue) {
        if (mainFragment instanceof HomeMenuFragment && mainFragment.isAdded()) {
            ((HomeMenuFragment) mainFragment).updatePlayerInfoCredits(value, isFinalValue);
        }
    }

    /**
     * True hides the top bar's buttons (only while the pre-game covers the game); false shows them.
     */
    public void updateTopMenuIcon(boolean hide) {
        // Hides the whole top bar, not only its icons.
        findViewById(R.id.topBar).setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Removing an overlay consumes the back press.
        if (removeExtraFragment()) {
            return;
        }
        // An entry whose fragment already removed itself (Credits' back button) shows nothing when
        // popped, so the next one is popped too.
        while (fragmentManager.getBackStackEntryCount() > 0) {
            List<Fragment> shown = fragmentManager.getFragments();
            // Pops synchronously so the fragment list can be compared at once; the loop ends when
            // the stack is empty or a pop changes what is shown.
            fragmentManager.popBackStackImmediate();
            if (!shown.equals(fragmentManager.getFragments())) {
                return;
            }
        }
        // The game screen handles back itself. Other screens go to Home, and on Home the default
        // behaviour applies, which finishes the activity because the back stack is empty here.
        if (mainFragment instanceof GameFragment) {
            ((GameFragment) mainFragment).btnBack_Click();
        } else if (mainFragmentType != FragmentType.HOME) {
            ShowFragmentApp(FragmentType.HOME);
        } else {
            super.onBackPressed();
        }
    }
}
