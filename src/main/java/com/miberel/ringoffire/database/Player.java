/*
 * Stores the people who can play as ActiveAndroid rows and builds the player list for a game. Rows
 * are soft-deleted through mDeleted, and every static query here counts or returns only rows where
 * it is false, ordered by Id. LoadPlayers seeds two default players into an empty table and moves
 * the master to the front, while getMasterPlayer promotes and saves a master when none is flagged.
 * getImageUri resolves a picture from the stored image string, then the Facebook id, then a
 * default drawable, in that order.
 */
package com.miberel.ringoffire.database;

import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.miberel.ringoffire.R;
import com.miberel.ringoffire.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

@Table(name = "Player")
public class Player extends Model {

    @Column(name = "nName")
    public String mName;


    @Column(name = "mImage")
    private String mImage;

    @SuppressWarnings("WeakerAccess")
    @Column(name = "mGender")
    public String mGender;

    /**
     * A stored value containing ":/" is parsed as a full URI, as written by setImageUri. Any other
     * non-empty value, such as "ic_user_2", is treated as a drawable name and turned into a
     * resource URI. The Facebook id is used only when no image is stored, and only if it is longer
     * than three characters. Otherwise the ic_user_1 drawable is returned.
     */
    public Uri getImageUri() {

        if (mImage != null && mImage.length() > 0) {
            if (mImage.contains(":/")) {
                return Uri.parse(mImage);
            } else {
                return ResourceUtil.GetDrawableURIForResourceValue(ResourceUtil.GetResourceIdForDrawable(mImage));
            }
        }

        if (mFacebookId != null && mFacebookId.length() > 3) {

            return Uri.parse("http://graph.facebook.com/" + mFacebookId + "/picture?type=large");
        }


        return ResourceUtil.GetDrawableURIForResourceValue(R.drawable.ic_user_1);
    }

    /**
     * Storing null clears the picture, so getImageUri falls back to the Facebook picture or the
     * default drawable.
     */
    public void setImageUri(Uri imageUri) {
        if (imageUri != null) {
            mImage = imageUri.toString();
        } else
            mImage = null;
    }

    @SuppressWarnings({"WeakerAccess", "BooleanMethodIsAlwaysInverted"})
    @Column(name = "mIsMaster")
    public Boolean mIsMaster;

    /**
     * Soft-delete flag. The queries below filter on mDeleted = 0 instead of removing rows.
     */
    @SuppressWarnings("WeakerAccess")
    @Column(name = "mDeleted")
    public Boolean mDeleted = false;

    @SuppressWarnings("WeakerAccess")
    @Column(name = "mGameCount")
    public Integer mGameCount;

    @Column(name = "mFacebookId")
    public String mFacebookId;

    public int gamePoints;

    int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return this.position;
    }

    /**
     * Defaults the gender to "M" and the game count to 0, but leaves mIsMaster null, which
     * LoadPlayers reads as not master.
     */
    @SuppressWarnings("unused")
    public Player() {
        super();
        mGameCount = 0;
        mGender = "M";
    }

    public Player(String pImage, Boolean pIsMaster, String pName, String pGender) {
        super();
        mImage = pImage;
        mIsMaster = pIsMaster;
        mName = pName;
        mGender = pGender;
        mGameCount = 0;
    }

    public static List<Player> getAllActive() {
        List<Player> result = new Select()
                .from(Player.class)
                .where("mDeleted = 0")
                .orderBy("Id ASC")
                .execute();
        return result;
    }

    /**
     * If no active player is flagged master, the lowest-Id active player is promoted and saved, so
     * later calls find it directly. Without active players the result is null.
     */
    public static Player getMasterPlayer() {
        Player result = new Select()
                .from(Player.class)
                .where("mDeleted = 0" + " AND mIsMaster = 1")
                .orderBy("Id ASC")
                .executeSingle();
        if (result == null) { //Fall back if nobody is master -> first active player becomes master
            result = new Select()
                .from(Player.class)
                    .where("mDeleted = 0")
                    .orderBy("Id ASC")
                    .executeSingle();
            if (result != null) {
                result.mIsMaster = true;
                result.save();
            }
        }
        return result;
    }

    /**
     * Counts the same rows that getAllActive returns, without loading them.
     */
    public static int getTotalPlayers() {
        int result = new Select()
                .from(Player.class)
                .where("mDeleted = 0")
                .count();
        return result;
    }

    /**
     * Returns active players in Id order, with the first flagged master moved to index 0. For
     * example, Ids 1, 2, 3 with 2 as master give 2, 1, 3. Unlike getMasterPlayer, this method
     * promotes nobody when no player is flagged.
     */
    public static List<Player> LoadPlayers() {

        List<Player> result = Player.getAllActive();

        //If first launch create default players Master & Opponent
        if (result == null) {
            result = new ArrayList<>();

        }

        // On an empty table two players are created and saved, the first as master, so the caller
        // gets at least these two.
        if (result.size() < 1) {

            Player player = new Player("ic_user_1", true, ResourceUtil.GetTextForString("str_player"), "M");
            result.add(player);
            player.save();

            Player opponent = new Player("ic_user_2", false, ResourceUtil.GetTextForString("str_opponent"), "M");
            result.add(opponent);
            opponent.save();
        }


        //Set master to first position
        Player master = null;
        for (Player player : result) {
            // Null flags count as not deleted and not master, which covers rows saved without
            // these columns set.
            if ((player.mDeleted == null || !player.mDeleted) && (player.mIsMaster != null && player.mIsMaster)) {
                master = player;
                break;
            }
        }

        if (master != null) {
            result.remove(master);
            result.add(0, master);
        }

        return result;
    }

}
