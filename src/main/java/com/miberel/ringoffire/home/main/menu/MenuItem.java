/*
 * Holds one carousel entry: its label, image name, action, the deck for deck entries (null
 * otherwise), and the lock flags computed when the list is built.
 */
package com.miberel.ringoffire.home.main.menu;

import com.miberel.ringoffire.database.Deck;

public class MenuItem
{
    String mImageName;
    Deck mDeck;
    Action mAction;
    String mActionName;
    boolean locked;
    boolean canUnlock;

    public boolean isLocked() {
        return locked;
    }

    public boolean canUnlock() {
        return canUnlock;
    }

    public MenuItem(String pActionName, String pImageName, Action pAction, Deck pDeck, boolean pLocked, boolean pCanUnlock)
    {
        mImageName = pImageName;
        mDeck = pDeck;
        mAction = pAction;
        mActionName = pActionName;
        locked = pLocked;
        canUnlock = pCanUnlock;
    }

    /**
     * HomeMenuFragment builds only DECK and CREATE_DECK entries; selecting a BUY_DECK entry opens
     * the store.
     */
    public enum Action
    {
        DECK,
        CREATE_DECK,
        BUY_DECK,
        SETTINGS
    }
}
