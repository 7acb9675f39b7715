/*
 * Stores achievements as ActiveAndroid rows and answers queries about them. CreateAchievements
 * seeds eight rows once, when getAll finds none with a positive mValue. Lookups by kind match the
 * stored mType against AchievementType.getValue(). isLocked and getDeckName interpret a loaded
 * row; getDeckName maps deck types to Deck indexes and reads that deck's localized name.
 */
package com.miberel.ringoffire.database;

import android.util.Log;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "Achievement")
public class Achievement extends Model {

    private static String TAG = Achievement.class.getName();

    @Column(name = "mValue")
    public int mValue;

    @Column(name = "mDescriptionString")
    public String mDescriptionString;

    /**
     * Nullable; isLocked treats null the same as false.
     */
    @Column(name = "mUnlockedStatus")
    public Boolean mUnlockedStatus;

    @Column(name = "mUnlockImageDrawable")
    public String mUnlockImageDrawable;

    @Column(name = "mPurchased")
    public Boolean mPurchased;

    @Column(name = "mType")
    public int mType;

    public Achievement() {

    }

    public Achievement(int pValue, String pDescriptionString, Boolean pUnlockedStatus, AchievementType pType, String pUnlockImageDrawable, Boolean pPurchased) {
        mValue = pValue;
        mDescriptionString = pDescriptionString;
        mUnlockedStatus = pUnlockedStatus;
        mUnlockImageDrawable = pUnlockImageDrawable;
        mPurchased = pPurchased;
        // Stores the enum's integer, not its name or ordinal.
        mType = pType.getValue();
    }


    /**
     * PROFILE_EDIT is never locked; any other type is locked unless mUnlockedStatus is exactly
     * true.
     */
    public boolean isLocked() {
        if (mType != AchievementType.PROFILE_EDIT.getValue() && (mUnlockedStatus == null || mUnlockedStatus == false)) {
            return true;
        }
        return false;
    }


    /**
     * Rows with an mValue of zero or less are left out; all eight seeded rows have positive
     * values.
     */
    public static List<Achievement> getAll() {
        return new Select().from(Achievement.class).where("mValue > 0").execute();
    }

    public static List<Achievement> getUnlockedAchievements() {
        return new Select().from(Achievement.class).where("mUnlockedStatus = ?", true).execute();
    }

    public static List<Achievement> getLockedAchievements() {
        return new Select().from(Achievement.class).where("mUnlockedStatus = ?", false).execute();
    }

    public static Achievement getAchievementByType(AchievementType pType) {
        // Builds the filter from the enum's number and returns the first match, or null when no
        // row has it.
        Achievement achievement = new Select().from(Achievement.class).where("mType = " + pType.getValue()).executeSingle();

        // The flag is set only on the returned object and is not saved, so the stored row keeps
        // its own value.
        if (pType == AchievementType.PROFILE_EDIT) {
            achievement.mUnlockedStatus = true;
        }
        return achievement;
    }

    public static void CreateAchievements() {
        List<Achievement> achievements = getAll();

        // Seeding happens only while no positive-value row exists, so once the rows are saved
        // later calls add no duplicates.
        if (achievements.size() < 1) {
            achievements.add(new Achievement(5, "str_achievement_1", false, AchievementType.PROFILE_EDIT, "unlock_edit", false));
            achievements.add(new Achievement(5, "str_achievement_2", false, AchievementType.PLAYERS_4, "mission_player_4", false));
            achievements.add(new Achievement(10, "str_achievement_3", false, AchievementType.DECK_WORKOUT, "sport_card_rule_1", false));
            achievements.add(new Achievement(20, "str_achievement_4", false, AchievementType.DECK_DRINK, "drink_card_rule_1", false));
            achievements.add(new Achievement(25, "str_achievement_5", false, AchievementType.DECK_EROTIC, "erotic_card_rule_1", false));
            achievements.add(new Achievement(30, "str_achievement_6", false, AchievementType.PLAYERS_10, "mission_player_10", false));
            achievements.add(new Achievement(35, "str_achievement_7", false, AchievementType.CREATE_DECK, "img_create_deck", false));
            achievements.add(new Achievement(40, "str_achievement_8", false, AchievementType.DECK_EROTIC_POP, "sensual_home", false));

            for (Achievement achievement : achievements) {
                achievement.save();
            }

            Log.e(TAG, "Achievements added");
        }
    }

    public String getDeckName() {
        // An unsaved achievement has no id and yields null before any lookup.
        if (getId() == null) {
            return null;
        }
        // Maps DECK_DRINK to Deck index 2, DECK_WORKOUT to 3, DECK_EROTIC to 4 and DECK_EROTIC_POP
        // to 1000; any other type keeps -1 and the method returns null.
        int index = -1;
        if (AchievementType.DECK_WORKOUT.getValue() == mType) {
            index = 3;
        } else if (AchievementType.DECK_DRINK.getValue() == mType) {
            index = 2;
        } else if (AchievementType.DECK_EROTIC.getValue() == mType) {
            index = 4;
        } else if (AchievementType.DECK_EROTIC_POP.getValue() == mType) {
            index = 1000;
        }
        if (index > 0) {
            Deck deck = Deck.getByIndex(index);
            return (deck.getName());
        }
        return null;
    }
}
