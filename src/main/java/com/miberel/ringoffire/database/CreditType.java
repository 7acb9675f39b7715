/*
 * Lists the ways a user can earn credits. Each constant maps to the fixed integer stored in
 * Credits.mCreditsType and used by its type-filtered queries.
 */
package com.miberel.ringoffire.database;

public enum CreditType {

    ENDGAME(0),
    TWO_CONSECUTIVE_DAYS(1),
    FEEDBACK(2),
    FACEBOOK_SHARE(3),
    TWITTER_SHARE(4),
    GOOGLEPLUS_SHARE(5),
    FACEBOOK_LIKE(6),
    MESSAGE_SENT(7),
    RATEAPP(8),
    FACEBOOK_LOGIN(9),
    FACEBOOK_FRIENDS_LIST(10);

    private final int creditType;

    private CreditType(int creditType) {
        this.creditType = creditType;
    }

    public int getCreditType() {
        return creditType;
    }
}
