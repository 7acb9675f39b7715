/*
 * Names the app's screens, each carrying a fixed integer set in its constructor and returned by
 * getValue.
 */
package com.miberel.ringoffire.home.main;

public enum FragmentType {

    HOME(0), GAME(1), ENDGAME(2), MISSIONS(3), CREDITS(4), SAVED_GAMES(5), SETTINGS(6), STORE(7), STOREDETAILS(7);

    private int value;

    public int getValue(){
        return value;
    }

    FragmentType(int pValue) {
        value = pValue;
    }
}
