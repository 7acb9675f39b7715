/*
 * Holds one earn-credits entry for the credits list: its credit value, a string resource id for
 * its label, its CreditType and an availability flag. CreditsFragment sets the flag and sorts
 * entries by it and then by value.
 */
package com.miberel.ringoffire.home.settings.credits;

import com.miberel.ringoffire.database.CreditType;

public class CreditsModel {

    private int creditsVal;
    private int creditsStringResource;
    private CreditType creditsType;
    /**
     * Starts false. CreditsFragment recomputes it before sorting, from the manager's amount for
     * creditsType.
     */
    private boolean isAvailable=false;

    public CreditsModel(int creditsVal, int creditsStringResource, CreditType creditsType) {
        this.creditsVal = creditsVal;
        this.creditsStringResource = creditsStringResource;
        this.creditsType = creditsType;
    }

    public int getCreditsVal() {
        return creditsVal;
    }

    public void setCreditsVal(int creditsVal) {
        this.creditsVal = creditsVal;
    }

    public int getCreditsStringResource() {
        return creditsStringResource;
    }

    public void setCreditsStringResource(int creditsStringResource) {
        this.creditsStringResource = creditsStringResource;
    }

    public CreditType getCreditsType() {
        return creditsType;
    }

    public void setCreditsType(CreditType creditsType) {
        this.creditsType = creditsType;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public void setAvailable(boolean available) {
        isAvailable = available;
    }
}
