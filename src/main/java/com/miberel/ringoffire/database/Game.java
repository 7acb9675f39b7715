package com.miberel.ringoffire.database;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Class Game - Model
 *
 */
@Table(name = "Game")
public class Game extends Model {

    private static final String TAG = Game.class.getSimpleName();

    /**
     * Game deck
     */
    @Column(name = "mDeck")
   	public Deck	mDeck;
    
    /**
     * Date of last move
     */
    @Column(name = "mDateLastMove")
    public Date mDateLastMove;
    
    /**
     * Start date
     */
    @Column(name = "mDateStart")
    public Date	mDateStart;
    
    /**
     * End date
     */
    @Column(name = "mDateEnd")
    public Date	mDateEnd;
    
    /**
     * Flag that indicates if game finished
     */
    @Column(name = "mFinished")
    public Boolean	mFinished;

    /**
     * Flag that indicates if game is active
     */
    @Column(name = "mActive")
    public Boolean	mActive;

    /**
     * Class Game constructor
     */
    public Game(){
        super();
        // Start and last-move dates share one instant. A new game is inactive, so getLastGame and
        // getGameOpenList skip it until mActive is set.
        mDateStart = mDateLastMove = new Date();
   		mFinished = false;
        mActive = false;
    }

    /**
     * Method that returns List of GamePlayer objects for
     * relation of players with current game
     */
    public List<GamePlayer> getGamePlayers() {
    	return (new Select().from(GamePlayer.class).where("mGame = ?", getId()).orderBy("mIndex ASC").execute());
    }

    /**
     * Method that returns List of GamePlayer objects for
     * relation of active players with current game
     */
    private List<GamePlayer> getActiveGamePlayers() {
        return (new Select().from(GamePlayer.class).where("mGame = ?", getId()).where("mActive = ?",Boolean.TRUE).orderBy("mIndex ASC").execute());
    }

    /**
     * Method that returns List of GameCard objects
     * with current game with empty status
     */
    public List<GameCard> getGameCardsNotPlayed(){
    	// A null mStatus marks an unplayed card; results follow the deal order in mIndex.
    	return new Select().from(GameCard.class).where("mGame = ?", getId()).
    			where("mStatus ISNULL").orderBy("mIndex ASC" ).execute();
    }
    
    /**
     * Method that returns List of GameCard objects
     * with current game
     */
    public List<GameCard> getAllGameCards(){
    	return new Select().from(GameCard.class).where("mGame = ?", getId()).orderBy("mIndex ASC" ).execute();
    }
    
    /**
     * Method that returns a random Player rival
     * @param current Current player object
     * @return Player object that represents rival player
     */
    public Player getRivalPlayer(Player current) {
    	// Needs at least two active players, otherwise null. After shuffling and removing the
    	// current player, the first remaining player is a random rival.
    	List<Player> players = getActivePlayers();
    	if ( players!= null && players.size()>1){
	    	Collections.shuffle(players);
	    	for (Player item: players) {
	    		// Ids are Long objects: == catches the same reference, and equals catches equal
	    		// values.
	    		if (item.getId() == current.getId()
	    				|| (current.getId() != null && current.getId().equals(item.getId()))) {
	    			// Removing inside the for-each is valid only because the loop breaks right
	    			// after.
	    			players.remove(item);
	    			break;
	    		}
	    	}
	    	return players.get(0);
    	}
    	return null;
    }

    /**
     * Total number of cards by status for a player
     * @param playerId Player Id
     * @param pStatus Card flag status
     */
    public int getTotalCardsFromUserByStatus(Long playerId, Boolean pStatus){
    	// Counts this game's cards dealt to the player with the given status.
    	return new Select().from(GameCard.class).where("mGame = ?", getId()). 
    			where("mPlayer = ?", playerId).
    			where("mStatus = ?", pStatus).count();
    }

    /**
     * Most recently moved open game
     */
    public static Game getLastGame() {
        // Returns null when no game is open.
        return new Select().from(Game.class).where("mActive = 1 and mFinished = 0").limit(1).orderBy("mDateLastMove DESC").executeSingle();
    }

    /**
     * List of open games
     */
    public static List<Game> getGameOpenList(){
        return new Select().from(Game.class).where("mActive = 1 and mFinished = 0").orderBy("mDateLastMove DESC" ).execute();
    }
    
    /**
     * Method static to create a new Game with specific deck
     * that will play
     * @param mDeck Deck that will check in game
     * @return instance of Game object
     */
    public static Game CreateNewGameWithDeck(Deck mDeck){
    	Game game = new Game();
    	game.mDeck = mDeck;
    	// Saved first so the game has an id the GameCard rows can reference.
    	game.save();
    	ArrayList<Card> deckCards = new ArrayList<Card>();
    	deckCards.addAll(game.mDeck.getAvailableCards());
    	// The shuffled position becomes each GameCard's mIndex, which is the deal order.
    	Collections.shuffle(deckCards);
    	
    	for (int idx = 0; idx < deckCards.size(); idx++) {
    		Card card = deckCards.get(idx);
    		GameCard gameCard = new GameCard(idx, game, card);
    		gameCard.save();
    	}
    	game.save();
    	return game;
    }

    /**
     * Method public in which a player removed from
     * current game
     * @param pPlayer Player object
     * @return Return true if player removed as successful. Otherwise return false
     */
    public boolean playerRemove(Player pPlayer) {
    	List<GamePlayer> gamePlayerList = getActiveGamePlayers();
        // A game keeps at least two active players: removal is refused at two or fewer, and also
        // when the player is not found.
        if (gamePlayerList.size() > 2) {
        	for (GamePlayer gPlayer: gamePlayerList) {
        		if (gPlayer.mPlayer == pPlayer || gPlayer.mPlayer.getId() == pPlayer.getId()
        				|| (pPlayer.getId() != null && pPlayer.getId().equals(gPlayer.mPlayer.getId()))) {
        			// Deactivated rather than deleted, so playerAdd can bring the same row back.
        			gPlayer.mActive = false;
        			gPlayer.save();
        			return true;
        		}
        	}
        }
        return false;
    }

    /**
     * Method public in which a player is added to (or reactivated in)
     * current game and the active players are re-indexed
     * @param pPlayer Player object
     * @return Always returns false
     */
    public boolean playerAdd(Player pPlayer) {
        List<GamePlayer> gamePlayerList = getGamePlayers();

        GamePlayer gamePlayer = null;

        for (GamePlayer gPlayer : gamePlayerList) {
            if (gPlayer.mPlayer == pPlayer || gPlayer.mPlayer.getId() == pPlayer.getId()
                    || (pPlayer.getId() != null && pPlayer.getId().equals(gPlayer.mPlayer.getId()))) {
                gPlayer.mActive = true;
                gPlayer.save();
                gamePlayer = gPlayer;
                gamePlayerList.remove(gamePlayer);
                gamePlayerList.add(gamePlayer);
                break;
            }
        }

        if(gamePlayer == null){
            // Index 99 sorts the new player after existing indexes below 99, so the renumbering
            // below puts them last.
            gamePlayer = new GamePlayer(99, this, pPlayer);
            gamePlayer.save();
        }

        gamePlayerList = getActiveGamePlayers();

        // Active players are renumbered 0..n-1 in their current mIndex order, e.g. indexes 0, 2,
        // 99 become 0, 1, 2.
        for(int i = 0;i<gamePlayerList.size();i++){
            GamePlayer gPlayer = gamePlayerList.get(i);
            gPlayer.mIndex = i;
            gPlayer.save();
        }

        return false;
    }

    /**
     * Get active players for game
     */
    public List<Player> getActivePlayers() {
        List<Player> newList = new ArrayList<Player>();
        List<GamePlayer> listGamePlayer = getActiveGamePlayers();
        for (GamePlayer gPlayer : listGamePlayer) {
            // Skips inactive rows, missing players and players marked deleted, and lists each
            // player once.
            if ( gPlayer.mActive == Boolean.TRUE && gPlayer.mPlayer != null && gPlayer.mPlayer.mDeleted != Boolean.TRUE) {
                if (!newList.contains(gPlayer.mPlayer)) {
                    newList.add(gPlayer.mPlayer);
                }
            }
        }
        return newList;
    }

    /**
     * Method that assigned cards to list of players once players added to game
     * @return Always returns false
     */
    public boolean configureGameCardsToGame(){
    	// Turn order keeps players who already hold unplayed cards in their card order, then
    	// appends active players who hold none.
    	List<Player> listByPlayOrder = new ArrayList<Player>();
    	List<Player> listGamePlayers = getActivePlayers();
    	if (listGamePlayers != null && listGamePlayers.size() > 0) {
	    	List<GameCard> gameCards = getGameCardsNotPlayed();
	    	for(GameCard gCard: gameCards){
				if (gCard.mPlayer != null) {
					Player cardPlayer = gCard.mPlayer;
		    		// Players who are no longer active are left out, so their unplayed cards are
		    		// dealt to others.
		    		if (listGamePlayers.contains(cardPlayer) && !listByPlayOrder.contains(cardPlayer)) {
		    			listByPlayOrder.add(cardPlayer);
		    		}
				}
	    	}
	    	
	    	for(Player p: listGamePlayers) {
	    		if (!listByPlayOrder.contains(p)) {
	    			listByPlayOrder.add(p);
	    		}
	    	}
    	}
    	
    	if (listByPlayOrder != null && listByPlayOrder.size() > 0) {
	    	List<GameCard> listCardsToPlay = getGameCardsNotPlayed();
	    	int indexPlayer = 0;
	    	
	    	if(listCardsToPlay != null){
	    		// Deals round-robin, e.g. players A, B, C over five cards give A, B, C, A, B.
	    		for(GameCard gCard: listCardsToPlay){
	    			gCard.mPlayer = listByPlayOrder.get(indexPlayer);
	    			indexPlayer++;
	    			if (indexPlayer >= listByPlayOrder.size()) {
	    				indexPlayer = 0;
	    			}
	    			gCard.save();
	    		}
	    	}
    	}
    	
    	return false;
    }

    /**
     * Method that returns a ordered list of Player objects
     */
    public List<Player> getPlayerListByCardOrder() {
    	List<Player> listPlayers = new ArrayList<Player>();
    	List<Long> listIds = new ArrayList<Long>();
    	List<GameCard> listCardsToPlay = getGameCardsNotPlayed();
    	
    	// Players in order of their first unplayed card, each listed once by id.
    	for(GameCard gCard: listCardsToPlay){
			Player cardPlayer = gCard.mPlayer;
    		if (cardPlayer != null && !listIds.contains(cardPlayer.getId())) {
    			listPlayers.add(cardPlayer);
    			listIds.add(cardPlayer.getId());
    		}
    	}
    	return listPlayers;
    }


}
