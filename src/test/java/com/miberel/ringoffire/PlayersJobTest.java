/*
 * Adds, edits and removes players through MainActivity under Robolectric, checking both the
 * screens and the Player rows stored with ActiveAndroid. Most tests open the pre-game with
 * openPreGame, which starts home, stores any extra players and taps the first deck. The others
 * start at home and open the player editor from the master's layout. The editor is looked up by
 * fragment tag each time rather than kept, since recreating the activity rebuilds it. Achievements
 * are unlocked by writing them straight to the database, and clicks are followed by 600 ms of
 * looper time.
 */
package com.miberel.ringoffire;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.AchievementType;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.game.PreGameFragment;
import com.miberel.ringoffire.home.main.missions.UnlockFeaturesFragment;
import com.miberel.ringoffire.home.main.user.LibraryImageAdapter;
import com.miberel.ringoffire.home.main.user.PicturePlayerSelectionFragment;
import com.miberel.ringoffire.home.main.user.UserDetailsFragment;
import com.miberel.ringoffire.utils.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.miberel.ringoffire.GameJobsTest.fill;
import static com.miberel.ringoffire.GameJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: players added, edited and deleted from the pre-game, the game's player bar and the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayersJobTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Test
    public void addPlayerFollowsThePlayerMissions() {
        // The add button is kept, since the pre-game stays open through the test.
        View add = openPreGame().getView().findViewById(R.id.btnAddPlayer);
        tap(add);
        // A third player needs PLAYERS_4, so the add opens its unlock screen instead of the
        // editor.
        assertUnlockScreenFor(AchievementType.PLAYERS_4);

        unlock(AchievementType.PLAYERS_4);
        tap(add);
        assertEquals(main.getString(R.string.str_new_player), text(details(), R.id.txtNewPlayer));
        save("Al");
        // 2 default players + Al = 3.
        assertEquals(3, Player.getTotalPlayers());
        assertEquals(3, rows().getChildCount());

        // Bo makes 4, so the next add needs PLAYERS_10.
        new Player(null, false, "Bo", "M").save();
        tap(add);
        assertUnlockScreenFor(AchievementType.PLAYERS_10);

        unlock(AchievementType.PLAYERS_10);
        // P4 to P8 add five, making 9; Tenth then makes 10, and one more add is refused with a
        // toast and no editor.
        for (int i = 4; i < 9; i++) {
            new Player(null, false, "P" + i, "M").save();
        }
        tap(add);
        save("Tenth");
        assertEquals(10, Player.getTotalPlayers());

        tap(add);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UserDetailsFragment"));
        assertEquals(main.getString(R.string.str_maximum_players), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editNameGenderAndLibraryPicture() {
        openPreGame();
        Player player = Player.getAllActive().get(1);
        // A long click on a row opens the editor in edit mode for that player.
        rows().getChildAt(1).performLongClick();
        idle();
        UserDetailsFragment details = details();
        assertEquals(main.getString(R.string.str_edit_player), text(details, R.id.txtNewPlayer));
        // A one-letter name is refused, and the editor stays open.
        save("Z");
        assertEquals(main.getString(R.string.str_name_short), ShadowToast.getTextOfLatestToast());
        assertTrue(details.isAdded());

        tap(details.getView().findViewById(R.id.btnWoman));
        tap(details.getView().findViewById(R.id.imgPlayer));
        PicturePlayerSelectionFragment pictures = (PicturePlayerSelectionFragment)
                main.getSupportFragmentManager().findFragmentByTag("PICTURE_PROFILE_FRAGMENT");
        assertEquals(Color.TRANSPARENT, fill(pictures.getView().findViewById(R.id.btnCamera)));
        assertEquals(Color.WHITE, fill(pictures.getView().findViewById(R.id.btnSave)));
        GridView grid = pictures.getView().findViewById(R.id.gridView);
        assertEquals(LibraryImageAdapter.libraryUserImages.length, grid.getAdapter().getCount());
        // Item 2 of the library is chosen; the picker closes and the image becomes ic_user_3.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        idle();
        assertFalse(pictures.isAdded());

        save("Zed");
        assertFalse(details.isAdded());
        // Read back by id from the database rather than from the in-memory player.
        Player saved = new Select().from(Player.class).where("Id = ?", player.getId()).executeSingle();
        assertEquals("Zed", saved.mName);
        assertEquals("F", saved.mGender);
        assertEquals(ResourceUtil.GetDrawableURIForResourceValue(R.drawable.ic_user_3), saved.getImageUri());
        assertEquals("Zed", ((TextView) rows().getChildAt(1).findViewById(R.id.txtName)).getText().toString());
    }

    @Test
    public void newPlayersKeepTheirOwnGalleryPictures() throws Exception {
        View add = openPreGame().getView().findViewById(R.id.btnAddPlayer);
        unlock(AchievementType.PLAYERS_4);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = StartApp.galleryPicture(main);
        // The same gallery file is used for both, yet each player must end up with its own image
        // file at a different path.
        for (String name : new String[]{"Inês", "Lúcia"}) {
            tap(add);
            pickFromGallery(photo);
            save(name);
        }

        Uri ines = new Select().from(Player.class).where("nName = ?", "Inês").<Player>executeSingle().getImageUri();
        Uri lucia = new Select().from(Player.class).where("nName = ?", "Lúcia").<Player>executeSingle().getImageUri();
        assertNotEquals(ines, lucia);
        assertTrue(new File(ines.getPath()).isFile());
        assertTrue(new File(lucia.getPath()).isFile());
    }

    @Test
    public void editorRestoredWithoutItsPlayerMakesANewOne() throws Exception {
        start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Opens the editor for the master from home.
        tap(main.findViewById(R.id.layoutMasterUser));
        // The restored editor has lost its player, once for a picture, once for a gender.
        main = controller.recreate().get();
        idle();
        // The gallery pick lands in the first restored editor and the gender in the second; saving
        // then stores Eva as a new player with gender F.
        pickFromGallery(StartApp.galleryPicture(main));
        main = controller.recreate().get();
        idle();
        tap(details().getView().findViewById(R.id.btnWoman));
        save("Eva");
        assertEquals("F", new Select().from(Player.class).where("nName = ?", "Eva").<Player>executeSingle().mGender);
        // 2 default players + Eva = 3.
        assertEquals(3, Player.getTotalPlayers());
    }

    @Test
    public void masterIsEditedFromHome() {
        start();
        tap(main.findViewById(R.id.layoutMasterUser));
        // The delete button is gone for the master.
        assertEquals(View.GONE, details().getView().findViewById(R.id.btnDelete).getVisibility());
        save("Boss");
        assertEquals("Boss", Player.getMasterPlayer().mName);
        assertEquals("Boss", ((TextView) main.findViewById(R.id.txtPlayerName)).getText().toString());
    }

    @Test
    public void deleteKeepsTwoActivePlayers() {
        openPreGame("Third");
        rows().getChildAt(2).performLongClick();
        idle();
        assertEquals(main.getString(R.string.str_player_delete), text(details(), R.id.btnDelete));
        tap(details().getView().findViewById(R.id.btnDelete));
        // Deletion removes the player from the database: 3 - 1 = 2.
        assertEquals(2, Player.getTotalPlayers());
        assertEquals(2, rows().getChildCount());

        rows().getChildAt(1).performLongClick();
        idle();
        // With two left, the delete is refused with the minimum-players toast.
        tap(details().getView().findViewById(R.id.btnDelete));
        assertEquals(main.getString(R.string.str_minium_players), ShadowToast.getTextOfLatestToast());
        assertEquals(2, Player.getTotalPlayers());
    }

    @Test
    public void removeFromGameKeepsTwoInTheGame() {
        tap(openPreGame("Third").getView().findViewById(R.id.layout3dBig));
        ViewGroup bar = main.findViewById(R.id.layoutPlayers);
        assertEquals(3, bar.getChildCount());

        // Tapping a player in the game bar opens the editor with a remove-from-game label.
        tap(bar.getChildAt(1));
        assertEquals(main.getString(R.string.str_player_game_remove), text(details(), R.id.btnDelete));
        tap(details().getView().findViewById(R.id.btnDelete));
        assertEquals(2, main.getCurrentGame().getActivePlayers().size());
        assertEquals(2, bar.getChildCount());
        // Removal drops the player from the game only; the database still holds all 3.
        assertEquals(3, Player.getTotalPlayers());

        tap(bar.getChildAt(1));
        // With two left in the game, the removal is refused.
        tap(details().getView().findViewById(R.id.btnDelete));
        assertEquals(main.getString(R.string.str_minium_players), ShadowToast.getTextOfLatestToast());
        assertEquals(2, main.getCurrentGame().getActivePlayers().size());
    }

    private void start() {
        StartApp.loadAsSplash();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
    }

    /** In the open player editor: the picture, then the gallery, which hands back the photo. */
    private void pickFromGallery(File photo) {
        tap(details().getView().findViewById(R.id.imgPlayer));
        // The picture picker's gallery button starts an activity for result, which the test
        // answers with a file URI to the photo.
        tap(main.getSupportFragmentManager().findFragmentByTag("PICTURE_PROFILE_FRAGMENT").getView().findViewById(R.id.btnGallery));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        idle();
    }

    /** Adds the named players to the two default ones and taps the first deck (classic, never locked). */
    private PreGameFragment openPreGame(String... players) {
        start();
        // Stored before the deck tap, so the pre-game lists them.
        for (String name : players) {
            new Player(null, false, name, "M").save();
        }
        tap(((ViewGroup) main.findViewById(R.id.coverFlowView)).getChildAt(0));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreGameFragment) {
                return (PreGameFragment) f;
            }
        }
        // Reached only when no PreGameFragment is held after the tap.
        throw new AssertionError("no pre-game shown");
    }

    private ViewGroup rows() {
        return main.findViewById(R.id.linearScroll);
    }

    private UserDetailsFragment details() {
        // Looked up by tag on each call, so the editor rebuilt after a recreate is found.
        UserDetailsFragment details = (UserDetailsFragment) main.getSupportFragmentManager().findFragmentByTag("UserDetailsFragment");
        assertNotNull("no player editor shown", details);
        return details;
    }

    private void save(String name) {
        ((EditText) details().getView().findViewById(R.id.txtPlayerName)).setText(name);
        tap(details().getView().findViewById(R.id.btnSave));
    }

    private void assertUnlockScreenFor(AchievementType type) {
        UnlockFeaturesFragment unlock = (UnlockFeaturesFragment) main.getSupportFragmentManager().findFragmentByTag("UnlockFragment");
        assertNotNull("no unlock screen", unlock);
        assertEquals(type.getValue(), unlock.getAchievement().mType);
        // The editor must not open alongside the unlock screen; back then closes the unlock
        // screen, so the next add starts from the pre-game.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("UserDetailsFragment"));
        main.onBackPressed();
        idle();
    }

    private static void unlock(AchievementType type) {
        // Writes the unlock straight to the database, spending no credits.
        Achievement achievement = Achievement.getAchievementByType(type);
        achievement.mUnlockedStatus = true;
        achievement.save();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        // 600 ms of main-looper time through the shared waitFor.
        waitFor(600);
    }
}
