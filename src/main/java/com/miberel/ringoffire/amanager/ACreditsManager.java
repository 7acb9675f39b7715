/*
 * Awards and counts the credits a player earns for in-game and social actions and spends on
 * unlocking achievements. A fixed table of CreditsModel entries holds the credit value for each
 * CreditType. getCreditsForType checks the stored Credits history to decide whether an action
 * earns its value now or 0, and giveCredits records an award. Available credits are the total
 * earned minus the value of unlocked achievements that were not purchased.
 */
package com.miberel.ringoffire.amanager;

import android.app.Activity;
import android.text.format.DateUtils;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.CreditType;
import com.miberel.ringoffire.database.Credits;
import com.miberel.ringoffire.database.Settings;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.missions.UnlockFeaturesFragment;
import com.miberel.ringoffire.home.settings.credits.CreditsModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ACreditsManager {


    private static String TAG = ACreditsManager.class.getName();

    private static ACreditsManager instance = null;



    /**
     * Built by reloadCreditsModelList; getCreditsForType reads values from it, and the getter
     * hands out this same list.
     */
    ArrayList<CreditsModel> creditsModelList = new ArrayList<>();


    /**
     * Public, so instances can exist besides the one getInstance keeps, each with its own table.
     */
    public ACreditsManager(){

        reloadCreditsModelList();


    }

    /**
     * Clears before adding so that repeated calls keep one entry per type. Values are 1 for most
     * actions, 2 for FACEBOOK_LIKE and FEEDBACK, and 5 for RATEAPP.
     */
    public void reloadCreditsModelList(){


        creditsModelList.clear();
        creditsModelList.add(new CreditsModel(1, R.string.str_credits1, CreditType.ENDGAME));
        creditsModelList.add(new CreditsModel(1, R.string.str_credits2,CreditType.TWO_CONSECUTIVE_DAYS));
        creditsModelList.add(new CreditsModel(1, R.string.str_credits4,CreditType.FACEBOOK_SHARE));
        creditsModelList.add(new CreditsModel(1, R.string.str_credits5,CreditType.TWITTER_SHARE));
        creditsModelList.add(new CreditsModel(1, R.string.str_credits6,CreditType.GOOGLEPLUS_SHARE));
        creditsModelList.add(new CreditsModel(1, R.string.str_credits8,CreditType.MESSAGE_SENT));
        creditsModelList.add(new CreditsModel(2, R.string.str_credits7,CreditType.FACEBOOK_LIKE));
        creditsModelList.add(new CreditsModel(2, R.string.str_credits3,CreditType.FEEDBACK));
        creditsModelList.add(new CreditsModel(5, R.string.str_credits10,CreditType.RATEAPP));

    }

    public static ACreditsManager getInstance() {
        if (ACreditsManager.instance == null) {
            ACreditsManager.instance = new ACreditsManager();
        }
        return ACreditsManager.instance;
    }


    public ArrayList<CreditsModel> getCreditsModelList() {
        return creditsModelList;
    }

    /**
     * Returns the first entry with this type, or null if the table has none.
     */
    private CreditsModel getCreditsModelFromList(CreditType pType){
        for (CreditsModel item : creditsModelList) {
            if(item.getCreditsType() == pType){return item;}
        }
        return null;
    }

    /**
     * Requires the activity to be a MainActivity; the cast throws ClassCastException otherwise.
     */
    public void showUnlockFeaturesFragment(Activity activity, Achievement achievement){

        UnlockFeaturesFragment unlockFragment = new UnlockFeaturesFragment();
        unlockFragment.setAchievement(achievement);
        ((MainActivity) activity).ShowExtraFragment(unlockFragment,"UnlockFragment");
    }

    /*
        Stores earned credits of the given type
     */
    public void giveCredits(CreditType mCreditsType, Date mDate,int mValue){
        // Stores the value from getCreditType rather than the enum itself, together with the date
        // and amount the caller passes.
        Credits credits = new Credits();
        credits.mCreditsType = mCreditsType.getCreditType();
        credits.mDate = mDate;
        credits.mValue = mValue;


        credits.save();
    }

    /**
     * Returns the table value when the action is eligible now, else 0; a type not handled below
     * also gives 0. FEEDBACK, FACEBOOK_LIKE and RATEAPP pay once ever, the three shares once per
     * day, and ENDGAME always.
     */
    public int getCreditsForType(CreditType type){

        int creditsVal = 0;

        if(type == CreditType.ENDGAME){
            creditsVal = getCreditsModelFromList(type).getCreditsVal();
        }
        else if(type == CreditType.TWO_CONSECUTIVE_DAYS){

            Settings settings = Settings.getSettings();

            // Pays only if the last use was not today and falls exactly on yesterday.
            if(settings != null && settings.mLastUsedDate != null && !DateUtils.isToday(settings.mLastUsedDate.getTime())) {
                boolean isTwoConsecutiveDays = validateTwoConsecutiveDays(settings.mLastUsedDate);
                if(isTwoConsecutiveDays){
                    creditsVal = getCreditsModelFromList(type).getCreditsVal();
                }
            }
        }
        else if(type == CreditType.FEEDBACK){

            if(Credits.getCountCreditsByType(type) < 1){
                creditsVal = getCreditsModelFromList(type).getCreditsVal();
            }
        }
        else if(type == CreditType.FACEBOOK_SHARE){

            Credits itemCredits = Credits.getLastEarnedCreditsByType(type);
            // With no earlier award the date stays 0, the epoch, which is never today, so the
            // first share pays; an award earned today makes the result 0.
            long date = 0;
            if(itemCredits!=null) {
                date = itemCredits.mDate.getTime();
            }
            if(!DateUtils.isToday(date)){
                creditsVal = getCreditsModelFromList(type).getCreditsVal();
            }
        }
        else if(type == CreditType.TWITTER_SHARE){

            Credits itemCredits = Credits.getLastEarnedCreditsByType(type);
            long date = 0;
            if(itemCredits!=null) {
                date = itemCredits.mDate.getTime();
            }
            if(!DateUtils.isToday(date)){
                creditsVal = getCreditsModelFromList(type).getCreditsVal();
            }
        }
        else if(type == CreditType.GOOGLEPLUS_SHARE){

            Credits itemCredits = Credits.getLastEarnedCreditsByType(type);
            long date = 0;
            if(itemCredits!=null) {
                date = itemCredits.mDate.getTime();
            }
            if(!DateUtils.isToday(date)){
                creditsVal = getCreditsModelFromList(type).getCreditsVal();
            }

        }
        else if(type == CreditType.FACEBOOK_LIKE){

            if(Credits.getCountCreditsByType(type) < 1){
                creditsVal = getCreditsModelFromList(type).getCreditsVal();
            }
        }
        else if(type == CreditType.MESSAGE_SENT){

            // Pays while fewer than 10 awards of this type are counted for the date.
            if(Credits.getCountCreditsByTypeAndDate(type) < 10){
                creditsVal = getCreditsModelFromList(type).getCreditsVal();
            }
        }
        else if(type == CreditType.RATEAPP){

            int credits = Credits.getCountCreditsByType(type);
            if(credits < 1){
                creditsVal = getCreditsModelFromList(type).getCreditsVal();
            }
        }



        return creditsVal;
    }


    /**
     * For example, 12 earned credits and unlocked, unpurchased achievements worth 5 and 3 give 4;
     * purchased achievements consume no credits.
     */
    public static int getAvailableCredits(){

        int earnedCredits  = Credits.getTotalEarnedCredits();
        int usedCredits = 0;
        for(Achievement item:Achievement.getUnlockedAchievements()){
            if(!item.mPurchased){
                usedCredits += item.mValue;
            }
        }

        return earnedCredits-usedCredits;

    }

    /**
     * Compares the last use with the date one day before now by year and day of year. Calendar.add
     * rolls across year ends, so on January 1 a last use on December 31 of the previous year
     * matches.
     */
    public static boolean validateTwoConsecutiveDays(Date lastUsedDate){

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.add(Calendar.DAY_OF_YEAR, -1);

        Calendar calendarLastUsed = Calendar.getInstance();
        calendarLastUsed.setTime(lastUsedDate);


        return    calendarNow.get(Calendar.YEAR) == calendarLastUsed.get(Calendar.YEAR)
                && calendarNow.get(Calendar.DAY_OF_YEAR) == calendarLastUsed.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True as soon as one locked achievement's value is strictly below the available credits; a
     * cost equal to the credits does not count.
     */
    public boolean canUnlockItems(){

        int credits = ACreditsManager.getAvailableCredits();
        List<Achievement> listAchieve = Achievement.getLockedAchievements();

        boolean canUnlock = false;
        for (Achievement item : listAchieve) {
            if (item.mValue < credits) {
                canUnlock = true;
                break;
            }
        }

        return canUnlock;
    }

}
