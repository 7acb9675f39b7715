/*
 * Builds the screen shown before a round. The current game's deck flips from its back image to its
 * main image, alongside a button for that deck's pending games, a how-to-play link, a start or
 * continue button, and a scrolling list of all active players that can be tapped in or out.
 * selectedPlayers is the selection shown in the UI, and every change to it is mirrored into the
 * current Game with playerAdd or playerRemove, so the two stay in step. Starting needs at least
 * two selected players, and adding players is gated by two achievements.
 */
package com.miberel.ringoffire.home.main.game;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.AchievementType;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.database.Game;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.game.SelectGame.SelectGameFragment;
import com.miberel.ringoffire.home.main.user.PlayerEditorListener;
import com.miberel.ringoffire.utils.GifDrawableHelper;
import com.miberel.ringoffire.utils.ResourceUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class PreGameFragment extends Fragment implements PlayerEditorListener {


    /**
     * Captured in onCreateView and used later for the maximum-players toast.
     */
    Context context;
    private static final String TAG = PreGameFragment.class.getSimpleName();

    private Game game;
    GifImageView imgDeck;

    private View fragView;
    private TextView txtMessageBottom;

    /**
     * listPlayers holds every active player shown in the list and selectedPlayers the ones taking
     * part. listViewPlayer holds the item views in the same order as listPlayers, so an index
     * found in one is valid in the other.
     */
    List<Player> listPlayers;
    List<Player> selectedPlayers;
    List<View> listViewPlayer;

    /**
     * Kept from onCreateView so editPlayerFinished can later rebuild the player list with the same
     * inflater and parent.
     */
    LayoutInflater fragInflater;
    ViewGroup fragContainer;

    private MainActivity mainActivity;
    private boolean startedGame = false;

    public  GameFragment gameFragment;

    /**
     * Guards ShowPendingGames against opening a second list; btnBack_Click resets it.
     */
    private boolean pendingGamesClicked = false;
    private SelectGameFragment pendingGamesFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getContext();
        fragView = inflater.inflate(R.layout.fragment_pre_game, container, false);
        fragInflater = inflater;
        fragContainer = container;

        mainActivity = (MainActivity)getActivity();
        // The top menu icon is switched with true here and with false in startGame once a round
        // begins.
        mainActivity.updateTopMenuIcon(true);
        game = mainActivity.getCurrentGame();
        final Deck deck = game.mDeck;

        imgDeck = (GifImageView) fragView.findViewById(R.id.imgDeck);
        // The deck starts on its back image; the flip then reveals the main image.
        Drawable gifDrawable = GifDrawableHelper.GetGifDrawable(deck.getBackImage());
        imgDeck.setImageDrawable(gifDrawable);

        final ObjectAnimator animStage1 = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.flipstage1);
        final ObjectAnimator animStage2 = (ObjectAnimator)AnimatorInflater.loadAnimator(getActivity(), R.animator.flipstage2);

        animStage1.setTarget(imgDeck);
        animStage2.setTarget(imgDeck);

        animStage1.setDuration(1000);
        animStage2.setDuration(1000);

        // Stage one waits 700 ms and runs 1000 ms, and its end listener swaps in the main image
        // and starts stage two for another 1000 ms, so the flip takes about 2.7 s. The listener is
        // attached after start(), but well before the delayed stage can end.
        animStage1.setStartDelay(700);
        animStage1.start();



        animStage1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) { }
            @Override
            public void onAnimationEnd(Animator animation) {
                Drawable gifDrawable = GifDrawableHelper.GetGifDrawable(deck.getMainImage());
                imgDeck.setImageDrawable(gifDrawable);
                animStage2.start();
            }
            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });

        TextView txtTitle = (TextView) fragView.findViewById(R.id.txtTitle);
        txtTitle.setText(deck.getName());

        //Pending games
        RelativeLayout btnPendingGames = (RelativeLayout) fragView.findViewById(R.id.layout3d);

        //Check if there are games pending
        List<Game> listPending = deck.getPendingGames();
        // The button appears only when the deck has at least one pending game. It gets a cyan 3D
        // background and shows the count, so three pending games shows 3.
        if (listPending != null && listPending.size() > 0){
            btnPendingGames.setVisibility(View.VISIBLE);
            final int color = Color.CYAN;
            LayerDrawable pendingGamesBtnColor = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
            GradientDrawable backShape = (GradientDrawable)pendingGamesBtnColor.findDrawableByLayerId(R.id.btn3DBackground);
            backShape.setColor(color);
            btnPendingGames.setBackground(pendingGamesBtnColor);

            final TextView txt3dTitle = (TextView) btnPendingGames.findViewById(R.id.txt3dTitle);
            txt3dTitle.setText(ResourceUtil.GetTextForIdentifier(R.string.str_pending_games));

            TextView txtCount = (TextView) btnPendingGames.findViewById(R.id.txtCount);
            txtCount.setText(listPending.size() + "");

            btnPendingGames.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPendingGames();
                }
            });
        }
        else {
            // Hide pending games control (nothing pending...)
            btnPendingGames.setVisibility(View.GONE);
        }

        // How to play
        TextView txtHowPlay = (TextView) fragView.findViewById(R.id.txtHowPlay);
        txtHowPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameFragment.showHowToPlay();
            }
        });

        RelativeLayout layout3dBig = (RelativeLayout) fragView.findViewById(R.id.layout3dBig);
        TextView txt3dBigTitle = (TextView) fragView.findViewById(R.id.txt3dBigTitle);



        // An active current game gets the default 3D colour and the continue label; otherwise the
        // button stays white with the start label.
        int color =  Color.WHITE;
        if (((MainActivity)getActivity()).getCurrentGame().mActive == Boolean.TRUE){
            color = getResources().getColor(R.color.color_3dbutton_default);
            txt3dBigTitle.setText(ResourceUtil.GetTextForIdentifier(R.string.str_continue_last_game));
        }
        else {
            txt3dBigTitle.setText(ResourceUtil.GetTextForIdentifier(R.string.str_start_game));
        }

        LayerDrawable startGameBtnColor = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable backShape = (GradientDrawable)startGameBtnColor.findDrawableByLayerId(R.id.btn3DBackground);
        backShape.setColor(color);
        layout3dBig.setBackground(startGameBtnColor);

        layout3dBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startedGame = true;

                startGame();
            }
        });

        // Must be looked up before SetupViewPlayers, which ends by calling SetMessageBottom on
        // this view.
        txtMessageBottom = (TextView)fragView.findViewById(R.id.txtMessageBottom);

        SetupViewPlayers(fragView, inflater, container);

        ImageButton btnAddPlayer = (ImageButton)fragView.findViewById(R.id.btnAddPlayer);
        btnAddPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAddNewPlayerScreen();
            }
        });

        ImageButton btnBack = (ImageButton)fragView.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack_Click();
            }
        });

        return fragView;
    }

    /**
     * Delegates to the GameFragment and clears the pending-games guard so the list can be opened
     * again.
     */
    private void btnBack_Click(){
        gameFragment.btnBack_Click();
        pendingGamesClicked = false;
    }

    @Override
    public void onStart(){
        super.onStart();
        MainActivity activity = (MainActivity)getActivity();
        activity.setBackColor(Color.TRANSPARENT);
    }

    /**
     * With fewer than two selected players it only shows a toast. Otherwise the GameFragment
     * starts the round and refreshes its data, and the top menu icon is switched back.
     */
    private void startGame(){

        if(selectedPlayers.size() >= 2) {
            gameFragment.startGameFromPreGame(false);
            gameFragment.updateAllData();
            mainActivity.updateTopMenuIcon(false);
        }
        else{
            Toast.makeText(getContext(), R.string.str_minium_players, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the scroll list and rebuilds it from the stored players each time, so it can be
     * called again after edits.
     */
    public void SetupViewPlayers(View view, LayoutInflater inflater, ViewGroup container) {

        LinearLayout linearScroll = (LinearLayout) view.findViewById(R.id.linearScroll);
        linearScroll.removeAllViews();

        listPlayers = Player.getAllActive();
        selectedPlayers = game.getActivePlayers();

        // A saved selection with fewer than two players is discarded and replaced by all active
        // players. The master player comes first if there is one, then the rest in random order,
        // skipping any already added. With master M and active players A, B and M, the result
        // could be M, B, A. Each of them is also added to the game.
        if(selectedPlayers == null || selectedPlayers.size() < 2){
            selectedPlayers = new ArrayList<>();

            Player master = Player.getMasterPlayer();
            if(master != null){
                selectedPlayers.add(master);
                game.playerAdd(master);
            }

            if(listPlayers.size() > 0){
                List<Player> tempList = new ArrayList<>();
                tempList.addAll(listPlayers);
                Collections.shuffle(tempList);

                for(Player p : tempList){
                    if(!selectedPlayers.contains(p)){
                        selectedPlayers.add(p);
                        game.playerAdd(p);
                    }
                }
            }
        }

        listViewPlayer = new ArrayList<>();

        // One item view per active player, whether selected or not. Each listener captures its
        // player, so a tap toggles exactly that player.
        for (final Player player : listPlayers) {

            final View itemView = inflater.inflate(R.layout.player_layout, container, false);
            setupPlayerView(itemView, player);
            listViewPlayer.add(itemView);
            linearScroll.addView(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Removes the player if already selected and adds it otherwise, mirroring the
                    // change into the game, then redraws this item and the bottom message.
                    if(selectedPlayers.contains(player)) {
                        selectedPlayers.remove(player);
                        game.playerRemove(player);
                    }
                    else{
                        selectedPlayers.add(player);
                        game.playerAdd(player);
                    }

                    setupPlayerView(v, player);
                    SetMessageBottom(selectedPlayers.size());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    longClick_PlayerItem(v);
                    // Returning true consumes the long press, so the normal click listener does
                    // not also toggle the player.
                    return true;
                }

            });
        }

        SetMessageBottom(selectedPlayers.size());
    }

    /**
     * Selected players get the active item shape and the rest the inactive one; the image and name
     * are filled as well. It reads selectedPlayers, so call it after the selection changes.
     */
    public void setupPlayerView(View pView, Player pPlayer){

        LinearLayout layoutUser = (LinearLayout) pView.findViewById(R.id.layoutUser);

        if(selectedPlayers.contains(pPlayer))
            layoutUser.setBackgroundResource(R.drawable.shape_item_active);
        else
            layoutUser.setBackgroundResource(R.drawable.shape_item_inactive);

        SimpleDraweeView imgPlayer = (SimpleDraweeView) pView.findViewById(R.id.imgPlayer);
        imgPlayer.setImageURI(pPlayer.getImageUri());

        TextView txtName = (TextView) pView.findViewById(R.id.txtName);
        txtName.setText(pPlayer.mName);
    }

    private void SetMessageBottom(int players){

        // Two or more players gives the formatted message with the count, so 3 fills
        // str_tones_of_fun with 3; fewer gives the minimum-players message.
        if (players >= 2){
            txtMessageBottom.setText(getString(R.string.str_tones_of_fun, players));
        }
        else {
            txtMessageBottom.setText(getString(R.string.str_minium_2_players));
        }
    }

    /**
     * A guarded click path. While the list is shown, further clicks are ignored.
     */
    private void ShowPendingGames() {

        // The guard only blocks while the earlier list fragment is still added. Once that fragment
        // is gone, a new one may open even if the flag was never reset.
        if (pendingGamesClicked && pendingGamesFragment.isAdded()){
            return;
        }
        pendingGamesClicked = true;

        SelectGameFragment newFrag = new SelectGameFragment();
        pendingGamesFragment = newFrag;
        // The list reports back to the GameFragment, not to this fragment.
        newFrag.setDelegate(gameFragment);

        Deck deck = game.mDeck;
        newFrag.setGameDeck(deck);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_left,
                                                R.anim.slide_in_left, R.anim.slide_out_left);
        // Added over the whole activity content view and put on the back stack under SelectGame,
        // so back pops it.
        fragmentTransaction.add(android.R.id.content, newFrag);
        fragmentTransaction.addToBackStack("SelectGame");
        fragmentTransaction.commit();
        // Runs the commit at once so isAdded is already true when the next tap reaches the guard.
        getFragmentManager().executePendingTransactions();
    }

    private void ShowAddNewPlayerScreen(){
        ShowCreateNewUser();
    }


    private void longClick_PlayerItem(View v){

        // The pressed view's position in listViewPlayer equals its player's position in
        // listPlayers, because SetupViewPlayers fills both lists together. The editor gets this
        // fragment as its listener.
        int index = listViewPlayer.indexOf(v);
        MainActivity mainActivity = (MainActivity)getActivity();
        mainActivity.showPlayerEditDetails(listPlayers.get(index), this, true, true);
    }

    /**
     * Adding players is gated in two tiers. With PLAYERS_4 locked, its unlock screen is shown.
     * With PLAYERS_4 unlocked, fewer than 4 players opens the editor for a new player. At 4 or
     * more, PLAYERS_10 decides: locked shows its unlock screen, unlocked with fewer than 10 opens
     * the editor, and 10 or more gives the maximum-players toast. For example, 7 players with only
     * PLAYERS_4 unlocked shows the PLAYERS_10 unlock screen.
     */
    private void ShowCreateNewUser(){

        Achievement achievement = Achievement.getAchievementByType(AchievementType.PLAYERS_4);
        if (achievement.mUnlockedStatus) {

            if (Player.getTotalPlayers() < 4) {
                MainActivity mainActivity = (MainActivity)getActivity();
                mainActivity.showPlayerEditDetails(new Player(), this, false, false);
            }
            else{
                achievement = Achievement.getAchievementByType(AchievementType.PLAYERS_10);
                if (achievement.mUnlockedStatus) {
                    if (Player.getTotalPlayers() < 10) {
                        MainActivity mainActivity = (MainActivity) getActivity();
                        mainActivity.showPlayerEditDetails(new Player(), this, false, false);
                    } else {
                        Toast.makeText(context, ResourceUtil.GetTextForIdentifier(R.string.str_maximum_players), Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    ACreditsManager.getInstance().showUnlockFeaturesFragment(getActivity(), achievement);
                }
            }
        }
        else {
            ACreditsManager.getInstance().showUnlockFeaturesFragment(getActivity(), achievement);
        }
    }

    @Override
    public void editPlayerFinished(){

        SetupViewPlayers(fragView, fragInflater, fragContainer);
    }
}
