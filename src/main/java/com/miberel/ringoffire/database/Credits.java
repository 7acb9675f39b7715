/*
 * Records each credit award as a row holding its amount, a numeric CreditType and the award date,
 * and derives totals and per-type statistics from those rows. Type filters compare mCreditsType
 * against CreditType.getCreditType(), so a stored number is counted only if it matches an enum
 * value.
 */
package com.miberel.ringoffire.database;

import android.text.format.DateUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.Date;
import java.util.List;

/**
 * Class Credits - Model
 *
 */
@Table(name = "Credits")
public class Credits extends Model{

    @Column(name = "mValue")
    public int mValue;

    @Column(name = "mCreditsType")
    public int mCreditsType;

    @Column(name = "mDate")
    public Date mDate;

    public static List<Credits> getAll() {
		return new Select().from(Credits.class).orderBy("mDate ASC").execute();
	}

    /**
     * Sums mValue over every row; an empty table gives 0.
     */
    public static int getTotalEarnedCredits(){
        List<Credits> creditos = getAll();

        int totalCredits = 0;
        if (creditos != null) {
            if(creditos.size() > 0) {
                for (Credits credito : creditos) {
                    totalCredits = totalCredits + credito.mValue;
                }
            }
        }
        return totalCredits;
    }


    /**
     * Returns the newest row of that type by mDate, or null when none exists.
     */
    public static Credits getLastEarnedCreditsByType(CreditType type){
        return new Select().from(Credits.class).where("mCreditsType = ?", type.getCreditType()).limit(1).orderBy("mDate DESC").executeSingle();
    }

    public static int getCountCreditsByType(CreditType type){
        return new Select().from(Credits.class).where("mCreditsType = ?", type.getCreditType()).count();
    }

    /**
     * Counts how many of the 10 most recent credits of the given type were earned today
     */
    public static int getCountCreditsByTypeAndDate(CreditType type){
        int numOcurrences = 0;
        // Only the ten newest rows of the type are checked, so the count never exceeds 10 even if
        // more were earned today. DateUtils.isToday compares each date against the device's
        // current day.
        List<Credits> credits = new Select().from(Credits.class).where("mCreditsType = ?", type.getCreditType()).orderBy("mDate DESC").limit(10).execute();

        for(Credits credit : credits){
            if(DateUtils.isToday(credit.mDate.getTime())){
                numOcurrences++;
            }
        }
        return numOcurrences;
    }


}
