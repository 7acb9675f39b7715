/*
 * Runs the in-game screen for the Game held by MainActivity. It shows a swipeable deck of the
 * game's unplayed cards, a bar of players in turn order, and overlay fragments for the pre-game,
 * how-to-play and pause screens. Swiping right or left, or tapping the ok or not-ok button,
 * records yes or no on the card the adapter last reported through updateCurrentCard. It then saves
 * the game, recomputes points and rankings, and rotates the player bar so the next player comes
 * first. listPlayer and the children of layoutPlayers are kept in the same order, so index 0 is
 * always the current player. onCreateView must have run before onStart or updateAllData, because
 * those use the view fields it sets.
 */
package com.miberel.ringoffire.home.main.game;

import ControlUtil.AutoResizeTextView;
import ControlUtil.FontTextView;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ASettingsManager;
import com.miberel.ringoffire.database.Game;
import com.miberel.ringoffire.database.GameCard;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.database.Settings;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;
import com.miberel.ringoffire.home.main.game.SelectGame.SelectGameFragment;
import com.miberel.ringoffire.home.main.user.PlayerEditorListener;
import com.miberel.ringoffire.utils.ResourceUtil;
import com.miberel.ringoffire.utils.TwoLayerDiagonalView;
import com.facebook.drawee.view.SimpleDraweeView;

import in.obvetix.swipecardlib.SwipeCardView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameFragment extends Fragment implements PlayerEditorListener, SelectGameFragment.SelectGameChanger, SwipeCardAdapter.OnCardUpdate {
    private static final String TAG = GameFragment.class.getSimpleName();
    /**
     * Size of the current player's slot, passed through ResourceUtil.GetSizeDp. The diagonal
     * background's left part is set to this size, and the first player view is made 20 units
     * wider.
     */
    private static final int K_MAIN_PLAYER_SIZE = 130;


    /**
     * Stops the pause overlay from being added twice on repeated taps. Only btnBack_Click clears
     * it, when it removes the pause fragment.
     */
    private boolean coffeTimeClicked = false;
    /**
     * Debounces showHowToPlay; a delayed runnable clears it 500 ms after a run.
     */
    private boolean howToPlayClicked = false;
    MainActivity mainActivity;

    SwipeCardAdapter adapter;
    SwipeCardView swipeCardView;
    AutoResizeTextView txtCardMsg;
    private TextView txtMoveDescription;

    private ImageButton btnSound;

    private LinearLayout layoutPlayers;
    private RelativeLayout layoutPlayZone;
    private HorizontalScrollView scrollPlayers;

    /**
     * Players in turn order, with index 0 the current player. moveToNextPlayer rotates this list
     * together with the children of layoutPlayers, so position i in both refers to the same
     * player.
     */
    private ArrayList<Player> listPlayer;

    /**
     * The card on top of the deck, set by the adapter callback updateCurrentCard. saveCardStatus
     * writes the swipe result to it.
     */
    private GameCard currentCard;
    /**
     * Reads the game from the activity on every call, so after changeGameSelected swaps it, every
     * method here sees the new game. onStart handles a null result.
     */
    private Game getGame(){
        return mainActivity.getCurrentGame();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_game, container, false);

        // The cast assumes this fragment is always hosted by MainActivity.
        mainActivity = (MainActivity)getActivity();
        mainActivity.updateTopMenuIcon(false);

        fragmentView =  view.findViewById(R.id.mainFragView);
        txtCardMsg = (AutoResizeTextView) view.findViewById(R.id.txtCardMsg);
        txtMoveDescription = (TextView) view.findViewById(R.id.txtMoveDescription);

        // Caps the auto-resized card text at 70, the same size updateCurrentCard resets to before
        // showing each card.
        txtCardMsg.setMaxTextSize(70);

        FontTextView.SetTypeface(txtCardMsg);

        layerDiagonal = (TwoLayerDiagonalView) view.findViewById(R.id.layerDiagonal);
        scrollPlayers = (HorizontalScrollView) view.findViewById(R.id.scrollPlayers);
        layoutPlayZone = (RelativeLayout) view.findViewById(R.id.layoutPlayZone);
        ImageButton btnAddPlayer = (ImageButton) view.findViewById(R.id.btnAddPlayer);
        btnAddPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                btnAddPlayer_click();
            }
        });

        layoutPlayers = (LinearLayout) view.findViewById(R.id.layoutPlayers);

        ImageButton btnCoffee = (ImageButton) view.findViewById(R.id.btnCoffee);
        btnCoffee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                if (!coffeTimeClicked) {
                    coffeTimeClicked = true;
                    btnCoffee_click();
                }
            }
        });

        btnSound = (ImageButton) view.findViewById(R.id.btnSound);
        // Shows the sound icon from the saved setting when the view is built; btnSound_click keeps
        // it in step afterwards.
        if(ASettingsManager.getInstance().settings.mSound) {
            btnSound.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_sound_on));
        } else {
            btnSound.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.img_sound_off));
        }
        btnSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                btnSound_click();
            }
        });

        return view;
    }

    /**
     * Handles back by closing the topmost overlay first. How-to-play returns to the pre-game
     * screen. The pre-game screen of an inactive game goes home, while on an active game it is
     * removed to reveal the game. The pause screen is removed. Otherwise the app goes home. The
     * transaction is committed in every branch, even when nothing was added to it.
     */
    public void btnBack_Click() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Using custom animation
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
        if (fragHowPlay != null && fragHowPlay.isAdded()) {
            ShowPreGame();

        } else if (!getGame().mActive&& fragPreGame != null && fragPreGame.isAdded()) {
            mainActivity.ShowFragmentApp(FragmentType.HOME);//VOLVER A INICIO!

        } else if (getGame().mActive && fragPreGame != null && fragPreGame.isAdded()) {
            // Remove the fragment by calling remove()
            fragmentTransaction.remove(fragPreGame);

            // ShowPreGame hides the game view while the pre-game screen is up, so it must be shown
            // again here.
            fragmentView.setVisibility(View.VISIBLE);
            mainActivity.setBackColor(R.color.background_game);
        } else if (fragPauseGame!= null && fragPauseGame.isAdded()) {
            fragmentTransaction.remove(fragPauseGame);
            fragmentView.setVisibility(View.VISIBLE);
            // Lets the coffee button open the pause screen again.
            coffeTimeClicked = false;
        } else{
            mainActivity.ShowFragmentApp(FragmentType.HOME);//VOLVER A INICIO!
        }

        // Commit the transaction
        fragmentTransaction.commit();
    }

    /**
     * A game needs at least two active players. With fewer, it is forced inactive, which sends the
     * user to the pre-game screen, and the deck and player bar are rebuilt on every start.
     */
    @Override
    public void onStart() {
        super.onStart();

        Game game = getGame();

        if (game != null) {
            List<Player> gamePlayers = getGame().getActivePlayers();
            //jugadores minimo para play
            if (gamePlayers.size() < 2) {
                game.mActive = false;

            }
            //una partida por defecto se inicia sin empezar...
            if (!game.mActive) {
                ShowPreGame();
            }else{
                mainActivity.setBackColor(R.color.background_game);
            }
            updateAllData();
        }
    }

    //region PREGAME
    private View fragmentView;
    private TwoLayerDiagonalView layerDiagonal;

    private PreGameFragment fragPreGame;
    private HowToPlayFragment fragHowPlay;
    private PauseGameFragment fragPauseGame;


    /**
     * The overlays live in activity containers outside this fragment's view, so any still attached
     * are removed here. Otherwise they would stay on screen after leaving the game. A single
     * transaction is created only when needed and committed only if something was removed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the game background colour set by onStart and startGameFromPreGame.
        mainActivity.setBackColor(0);

        //QUITAMOS EL FRAGMENT DEL PREGAME SI TODAVIA NO SE HA CERRADO AL HACER BACK (SE HIZO UN EXIT)
        FragmentTransaction fragmentTransaction = null;
        if (fragPreGame!= null && fragPreGame.isAdded()) {
            if (fragmentTransaction == null) {
                fragmentTransaction = getFragmentManager().beginTransaction();
            }
            // Remove the fragment by calling remove()
            fragmentTransaction.remove(fragPreGame);
        }

        if (fragHowPlay!= null && fragHowPlay.isAdded()) {
            if (fragmentTransaction == null) {
                fragmentTransaction = getFragmentManager().beginTransaction();
            }
            fragmentTransaction.remove(fragHowPlay);
        }

        if (fragPauseGame!= null && fragPauseGame.isAdded()) {
            if (fragmentTransaction == null) {
                fragmentTransaction = getFragmentManager().beginTransaction();
            }
            fragmentTransaction.remove(fragPauseGame);
        }

        // Commit the transaction
        if (fragmentTransaction != null) {
            fragmentTransaction.commit();
        }
    }

    /**
     * May be reached from a swipe callback, so it only calls the activity while the fragment is
     * still attached.
     */
    private void EndGame() {
        MainActivity activity = (MainActivity)getActivity();

        if(activity!=null && isAdded())
            activity.EndGame();
    }

    /**
     * First marks the game active and saves it, removing the pre-game screen through
     * startGameFromPreGame(true). It then adds a new how-to-play fragment over the whole activity
     * content. A second tap within 500 ms does nothing.
     */
    public void showHowToPlay() {
        if (!howToPlayClicked) {
            howToPlayClicked = true;
            startGameFromPreGame(true);

            fragHowPlay = new HowToPlayFragment();
            fragHowPlay.gameFragment = this;
            updateAllData();

            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(android.R.id.content, fragHowPlay);

            fragmentTransaction.commit();

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    howToPlayClicked = false;
                }
            }, 500);
        }
    }


    /**
     * Reuses one PreGameFragment for the fragment's lifetime. It is added into contentLayout only
     * if not already attached, hiding the game view while it shows, and any how-to-play overlay is
     * dropped in the same transaction.
     */
    public void ShowPreGame() {
        FragmentManager fragmentManager = getFragmentManager();

        if (fragPreGame == null) {
            fragPreGame = new PreGameFragment();
            fragPreGame.gameFragment = this;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);

        if (!fragPreGame.isAdded()) {
            fragmentView.setVisibility(View.GONE);
            fragmentTransaction.add(R.id.contentLayout, fragPreGame);
        }

        if (fragHowPlay != null && fragHowPlay.isAdded()) {
            fragmentTransaction.remove(fragHowPlay);
        }

        fragmentTransaction.commit();
    }

    /**
     * Sets the game active and saves it before the overlays are removed, so a later onStart will
     * not send the user back to the pre-game screen. isHowToPlay picks a fade-out exit instead of
     * the slide used when starting normally.
     */
    public void startGameFromPreGame(boolean isHowToPlay) {
        FragmentManager fragmentManager = getFragmentManager();

        fragmentView.setVisibility(View.VISIBLE);
        getGame().mActive = Boolean.TRUE;
        getGame().save();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (!isHowToPlay) {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_top, R.anim.fade_out);
        }

        if (fragPreGame != null && fragPreGame.isAdded()){
            fragmentTransaction.remove(fragPreGame);
        }
        if (fragHowPlay != null && fragHowPlay.isAdded()){
            fragmentTransaction.remove(fragHowPlay);
        }

        mainActivity.setBackColor(R.color.background_game);

        fragmentTransaction.commit();
    }
    //endregion

    //region TOP FRAME

    private void btnSound_click() {
        // Toggles the shared Settings instance and persists it. The icon and an upper-cased toast
        // built from the sound label and the on or off label report the new state.
        Settings settings = ASettingsManager.getInstance().settings;
        if(settings.mSound){
            settings.mSound=false;
            btnSound.setImageDrawable(getResources().getDrawable(R.drawable.img_sound_off));

            Toast.makeText(mainActivity,(ResourceUtil.GetTextForIdentifier(R.string.str_sound) + " : "+ ResourceUtil.GetTextForIdentifier(R.string.str_off)).toUpperCase(), Toast.LENGTH_SHORT).show();
        }
        else{
            settings.mSound=true;
            btnSound.setImageDrawable(getResources().getDrawable(R.drawable.img_sound_on));

            Toast.makeText(mainActivity,(ResourceUtil.GetTextForIdentifier(R.string.str_sound) + " : "+ ResourceUtil.GetTextForIdentifier(R.string.str_on)).toUpperCase(), Toast.LENGTH_SHORT).show();
        }
        settings.save();

    }

    //PAUSE GAME
    private void btnCoffee_click() {
        // The sound plays before the pause overlay is added to the activity's root content, so the
        // overlay covers the whole screen.
        ResourceUtil.playSound(getActivity(), R.raw.coffee);

        FragmentManager fragmentManager = getFragmentManager();

        if (fragPauseGame == null) {
            fragPauseGame = new PauseGameFragment();
            fragPauseGame.gameFragment = this;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_left);
        // Add the fragment on top of the activity content
        fragmentTransaction.add(android.R.id.content, fragPauseGame);
        fragmentTransaction.commit();
    }

    //endregion


    //region PLAYER BAR
    private void btnAddPlayer_click() {
        // Players are managed on the pre-game screen, so adding one just reopens it.
        ShowPreGame();
    }

    @Override
    public void editPlayerFinished() {
        // A player edit can change names, images or who is playing, so both deck and bar are
        // rebuilt.
        updateAllData();
    }

    /**
     * Builds a new SwipeCardView and adapter each time, filled only with the game's unplayed
     * cards. The view is inserted at index 0 of layoutPlayZone, so it is drawn beneath the zone's
     * other children. A right exit records yes, a left exit records no, and top or bottom exits
     * record nothing.
     */
    public void setupSwipeDeck() {
        Log.e(TAG, "setupSwipeDeck");
        if (getContext() != null) {
            //DESTRUIMOS LA VIEW PARA QUE SUS TRANSFORMACIONES AFECTEN EN LA NO VISIBILIZACION DE LA IMAGEN
            if (swipeCardView != null) {
                layoutPlayZone.removeView(swipeCardView);
                swipeCardView = null;
            }
            swipeCardView = new SwipeCardView(getContext());

            swipeCardView.setMaxVisible(0);

            swipeCardView.setMinStackInAdapter(0);

            // Turning off clipping lets a card be drawn outside the view's bounds while it is
            // being dragged away.
            swipeCardView.setClipToPadding(false);
            swipeCardView.setClipChildren(false);

            SwipeCardView.OnCardFlingListener listener = new SwipeCardView.OnCardFlingListener()
            {
                public void onCardExitLeft(Object dataObject) {
                    Log.i(TAG, "Left Exit");
                    saveCardStatus(Boolean.FALSE);
                }

                public void onCardExitRight(Object dataObject) {
                    Log.i(TAG, "Right Exit");
                    saveCardStatus(Boolean.TRUE);
                }

                public void onAdapterAboutToEmpty(int itemsInAdapter) {
                    Log.i(TAG, "Adapter to be empty");
                }

                public void onScroll(float scrollProgressPercent) {
                    Log.i(TAG, "Scroll");
                }

                @Override
                public void onCardExitTop(Object dataObject) {
                    Log.i(TAG, "Top Exit");
                }

                @Override
                public void onCardExitBottom(Object dataObject) {
                    Log.i(TAG, "Bottom Exit");
                }
            };
            swipeCardView.setFlingListener(listener);

            ImageView okButton = (ImageView) fragmentView.findViewById(R.id.okButton);
            ImageView notOkButton = (ImageView) fragmentView.findViewById(R.id.notOkButton);

            // The buttons go through the same fling listener as a manual swipe, so they record
            // results the same way.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeCardView.throwRight();
                }
            });

            notOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeCardView.throwLeft();
                }
            });

            adapter = new SwipeCardAdapter(getContext());
            adapter.setUpdateDelegate(this);

            getGame().configureGameCardsToGame();

            // Only the cards not yet played go into the deck
            List<GameCard> listGameCards = getGame().getGameCardsNotPlayed();

            adapter.addAll(listGameCards);

            swipeCardView.setAdapter(adapter);


            layoutPlayZone.addView(swipeCardView, 0);
        }

        adapter.setStrDeckName(getGame().mDeck.getName());
    }

    /**
     * Plays a sound, stores the result on the current card, and marks the game active with the
     * time of this move. The card is compared by identity with the adapter's last item, the final
     * unplayed card when the deck was built. For example, with 3 cards left, recording the third
     * one calls EndGame, and the player bar still rotates afterwards.
     */
    private void saveCardStatus(Boolean pStatus) {

        if(pStatus== Boolean.TRUE) {
            ResourceUtil.playSound(getActivity(), R.raw.yeah);
        } else {
            ResourceUtil.playSound(getActivity(), R.raw.ouch);
        }

        currentCard.mStatus = pStatus;
        currentCard.save();

        getGame().mActive=Boolean.TRUE;
        getGame().mDateLastMove = Calendar.getInstance().getTime();
        getGame().save();

        GameCard lastGameCard = adapter.getItem(adapter.getCount()-1);

        if(currentCard==lastGameCard)
            EndGame();

        moveToNextPlayer();
    }

    /**
     * Does nothing if the fragment is detached or its view is not created. Otherwise it rebuilds
     * the bar from the game's card-ordered player list, ranking everyone first so the position
     * badges are correct when the views are bound.
     */
    public void setupPlayerBarView() {
        if (getActivity() == null || layoutPlayers == null)
            return;
        listPlayer = new ArrayList<>();
        listPlayer.addAll(getGame().getPlayerListByCardOrder());
        updateGamePoints();

        layoutPlayers.removeAllViews();

        for (int i =0; i < listPlayer.size(); i++)
        {
            final Player player = listPlayer.get(i);
            View playerView = getViewForPlayer(i, player);
            layoutPlayers.addView(playerView);

            // The diagonal is sized in a posted runnable, after the first player view has been
            // added and laid out.
            if(i==0) {
                playerView.post(new Runnable() {
                    public void run() {
                        layerDiagonal.setLeftSize(ResourceUtil.GetSizeDp(K_MAIN_PLAYER_SIZE));
                    }
                });
            }

            playerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes this fragment as the listener, so editPlayerFinished refreshes the
                    // screen when the editor closes.
                    mainActivity.showPlayerEditDetails(player,GameFragment.this,true, true);
                }
            });
        }
    }

    /**
     * mutate() gives this badge its own copy of the circle drawable, so colouring it yellow does
     * not change other uses of shape_circle. With no parent passed to inflate, the view gets its
     * layout params from updateViewForPlayer.
     */
    private View getViewForPlayer(int indexView,  Player pPlayer) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.gameplayer_layout, null, true);

        //BORDE CIRCULO MAIN PLAYER
        LayerDrawable circle = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.shape_circle).mutate();
        GradientDrawable gd = (GradientDrawable) circle.findDrawableByLayerId(R.id.circleShape);
        gd.setColor(getContext().getResources().getColor(R.color.player_border_yellow));
        TextView txtPosition = (TextView) view.findViewById(R.id.txtPosition);
        txtPosition.setBackground(circle);
        updateViewForPlayer(indexView, pPlayer, view);
        return view;
    }


    /**
     * Rebinds a player view for its slot. Index 0 shows the name-and-points panel and gets the
     * wider size, while the other slots hide it and stay wrap-content. The margins are plain pixel
     * values, while the first slot's width goes through GetSizeDp.
     */
    private void updateViewForPlayer(int indexView, Player pPlayer, View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout layoutRight =  (LinearLayout) view.findViewById(R.id.layoutRight);

        //JUGADOR #1
        if(indexView==0) {

            layoutRight.setVisibility(View.VISIBLE);

            TextView txtName =  (TextView) view.findViewById(R.id.txtName);
            TextView txtPoints =  (TextView) view.findViewById(R.id.txtPoints);
            txtName.setText(pPlayer.mName);
            txtPoints.setText(pPlayer.gamePoints + getString(R.string.str_point_game));

            params.setMargins(5, 0, 0, 0);
            params.width = ResourceUtil.GetSizeDp(K_MAIN_PLAYER_SIZE+20);
        }
        else{
            params.setMargins(10, 0, 0, 0);

            layoutRight.setVisibility(View.GONE);
        }
        view.setLayoutParams(params);

        TextView txtPosition =  (TextView) view.findViewById(R.id.txtPosition);

        int position = pPlayer.getPosition();

        // A position of 0 means no ranking, which happens when the top score is 0, so the badge is
        // hidden but keeps its space. For example, position 2 shows "2º".
        if(position>0) {
            txtPosition.setVisibility(View.VISIBLE);
            txtPosition.setText(position+"º");
        }else{
            txtPosition.setVisibility(View.INVISIBLE);
        }
        SimpleDraweeView imgPlayer = (SimpleDraweeView) view.findViewById(R.id.imgPlayer);
        imgPlayer.setImageURI(pPlayer.getImageUri());//Utilizamos la foto del player

        // Scrolls back to the start so the current player, always first, stays in view.
        if(scrollPlayers!=null){
            scrollPlayers.scrollTo(0,0);
        }
    }

    //endregion

    //region PLAYER BAR

    private void moveToNextPlayer() {
        // Recomputes points and positions, then moves the first view and first player to the end
        // of the bar and list, for example A, B, C becoming B, C, A. Every view is then rebound,
        // because which slot shows the wide layout has changed.
        updateGamePoints();
        //SACAMOS EL PRIMER JUGADOR (SIEMPRE MAIN) DEL LIST Y SE LO ANTEPONEMOS AL FINAL
        View firstView = layoutPlayers.getChildAt(0);
        layoutPlayers.removeView(firstView);
        layoutPlayers.addView(firstView);
        Player player = listPlayer.get(0);
        listPlayer.remove(player);
        listPlayer.add(player);

        for (int i = 0; i < listPlayer.size(); i++) {
            updateViewForPlayer(i, listPlayer.get(i), layoutPlayers.getChildAt(i));
        }

        layerDiagonal.setLeftSize(ResourceUtil.GetSizeDp(K_MAIN_PLAYER_SIZE));
    }


    /**
     * Counts, for each player in listPlayer, the cards whose status is TRUE, matched through
     * contains and indexOf on the card's player. Null and FALSE add nothing. Players are sorted
     * ascending by points, then game count, then name, and the list is reversed to get the highest
     * first. Positions are dense ranks starting from a score of 0. Scores 5, 5, 3, 0 give 1, 1, 2,
     * 3, while all scores at 0 leave every position at 0.
     */
    private void updateGamePoints() {
        List<GameCard> allCards = getGame().getAllGameCards();

        if(listPlayer==null)
            return;

        for (Player player : listPlayer) {
            player.gamePoints = 0;
        }

        for (GameCard card : allCards) {
            if(listPlayer.contains(card.mPlayer)){
                int indexP = listPlayer.indexOf(card.mPlayer);
                Player player = listPlayer.get(indexP);
                if (card.mStatus != null && card.mStatus == Boolean.TRUE) {//SI nulo es que NO se valora punto y se cuenta como "negativo"
                    player.gamePoints++;
                }
            }
        }

        ArrayList<Player> listPlayerTop = new ArrayList<>();
        listPlayerTop.addAll(listPlayer);
        Collections.sort(listPlayerTop, new Comparator<Player>(){
            public int compare(Player o1, Player o2){

                if(o1.gamePoints != o2.gamePoints)
                    return o1.gamePoints - o2.gamePoints;

                if(o1.mGameCount != o2.mGameCount)
                    return o1.mGameCount - o2.mGameCount;

                return o1.mName.compareTo(o2.mName);

            }});
        Collections.reverse(listPlayerTop);

        int pos = 0;
        int points = 0;
        for (Player player : listPlayerTop) {
            int yesCards = player.gamePoints;
            if(points!=yesCards){
                pos++;
                points = yesCards;
            }

            player.setPosition(pos);
        }
    }


    //Este refresh SOLO lo actualizamos si es necesario (nuevo juagdor, nuevo juego.....)
    public void updateAllData(){
        // Card setup is configured before the deck is built, because setupSwipeDeck reads the
        // game's unplayed cards.
        getGame().configureGameCardsToGame();

        setupSwipeDeck();
        setupPlayerBarView();
    }
    //endregion

    @Override
    public void changeGameSelected(Game pGame) {
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.setCurrentGame(pGame);
        startGameFromPreGame(false);

        updateAllData();
    }

    /**
     * Called by the adapter with the card now on top; null is ignored and keeps the previous card.
     * The rule text is filled with the rival's name, or an empty string when there is none, and
     * the current player's name. The debug panel shows the player, the card image name and the
     * rule text with no rival.
     */
    @Override
    public void updateCurrentCard(GameCard pGameCard) {
        if (pGameCard != null) {
            currentCard = pGameCard;
            Player rival = getGame().getRivalPlayer(pGameCard.mPlayer);

            Player currentPlayer = pGameCard.mPlayer;
            // Resets the size before setting new text, so a size from the previous card does not
            // carry over.
            txtCardMsg.setTextSize(70);
            txtCardMsg.setText(pGameCard.mCard.getRuleTextForLanguage(ASettingsManager.getIso2(),(rival != null ? rival.mName : ""),currentPlayer.mName));

            txtMoveDescription.setText(
                    "DEBUG INFO:\nPLAYER: "+ currentCard.mPlayer.mName +
                    "\nCARD_IMAGE: " + currentCard.mCard.getImageName() +
                    "\nMSG: " + currentCard.mCard.getRuleTextForLanguage(Settings.getSettings().mLanguage,null,currentPlayer.mName));
            txtMoveDescription.setTextColor(getResources().getColor(R.color.black));
        }
    }
}
