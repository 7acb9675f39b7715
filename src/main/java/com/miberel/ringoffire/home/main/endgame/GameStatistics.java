/*
 * Holds one player's end-game result: the YES and NO card counts and a rank position, which
 * EndGameFragment fills after sorting by YES count.
 */
package com.miberel.ringoffire.home.main.endgame;

import com.miberel.ringoffire.database.Player;

// needed when creating winner screen board

public class GameStatistics {

    Player player;
    /**
     * Written only through setPosition and has no getter here; it stays 0 until ranked, where
     * dense ranking starts at 1.
     */
    int position;

    public int getNumCardsYES() {
        return numCardsYES;
    }

    public void setNumCardsYES(int numCardsYES) {
        this.numCardsYES = numCardsYES;
    }

    public int getNumCardsNO() {
        return numCardsNO;
    }

    public void setNumCardsNO(int numCardsNO) {
        this.numCardsNO = numCardsNO;
    }

    int numCardsYES;
    int numCardsNO;

    public GameStatistics(Player p, int numCardsYES, int numCardsNO) {
        this.player = p;
        this.numCardsYES = numCardsYES;
        this.numCardsNO = numCardsNO;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
