/*
 * Persists one player's seat in a game as an ActiveAndroid row, linking a Game and a Player with a
 * seat index and an active flag.
 */
package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "GamePlayer")
public class GamePlayer extends Model {

    @Column(name = "mIndex")
    public Integer mIndex;
    @Column(name = "mGame")
    public Game mGame;
    @Column(name = "mPlayer")
    public Player mPlayer;
    @Column(name = "mActive")
    public Boolean mActive;

    public GamePlayer() {
        super();
    }

    /**
     * New seats start active. The no-argument constructor leaves the flag, the index and both
     * links null.
     */
    public GamePlayer(int pIndex, Game pGame, Player pPlayer) {
        mActive = true;
        mIndex = pIndex;
        mGame = pGame;
        mPlayer = pPlayer;
    }

    /**
     * Returns the seats of every game together, sorted only by mIndex, so seats from different
     * games interleave.
     */
    public static List<GamePlayer> getAll() {
        return new Select().from(GamePlayer.class).orderBy("mIndex ASC").execute();
    }

}
