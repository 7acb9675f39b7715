/*
 * Shows saved games in a grid and hands the tapped game to a delegate before leaving. The list is
 * either the pending games of one deck, given through setGameDeck, or by default every open game.
 * The header shows the master player's picture and available credits. When the list is empty, a
 * no-games panel replaces the hint. setGameDeck only takes effect if it is called before the view
 * is created, and setDelegate must be called before any tap.
 */
package com.miberel.ringoffire.home.main.game.SelectGame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.database.Game;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;
import com.miberel.ringoffire.utils.ResourceUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class SelectGameFragment extends Fragment {

    /**
     * Deck whose pending games are shown; it stays null when no deck was given.
     */
    private Deck mDeck;
    private MainActivity mainActivity;
    List<Game> gameList;
    SelectGameChanger mDelegate;
    private GridView gridView;
    private GameAdapter gameAdapter;

    /**
     * Callback that receives the game picked in the grid.
     */
    public interface SelectGameChanger
    {
        void changeGameSelected(Game game);
    }

    public void setDelegate(SelectGameChanger pDelegate)
    {
        mDelegate = pDelegate;
    }

    public SelectGameFragment()
    {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_select_game, container, false);
        mainActivity = ((MainActivity) this.getActivity());

        SimpleDraweeView imgPlayer = (SimpleDraweeView) view.findViewById(R.id.imgPlayer);
        imgPlayer.setImageURI(Player.getMasterPlayer().getImageUri());

        TextView playerCredits = (TextView) view.findViewById(R.id.playerCredits);
        playerCredits.setText(String.valueOf(ACreditsManager.getInstance().getAvailableCredits()));

        // The adapter starts empty and is filled from gameList below; GameAdapter does not use the
        // resource id 0.
        gameAdapter = new GameAdapter(getContext(), 0);
        gridView = (GridView) view.findViewById(R.id.gridView);
        RelativeLayout relativeNoGames = (RelativeLayout) view.findViewById(R.id.relativeNoGames);
        gridView.setAdapter(gameAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Game game = gameAdapter.getItem(position);
                // Called without a null check, so setDelegate must have been called before a tap.
                mDelegate.changeGameSelected(game);

                // Switches to the game screen only while this fragment is the active one. The
                // self-removal below runs whenever removeExtraFragment returns false.
                if(mainActivity.isActiveFragment(SelectGameFragment.this))
                {
                    mainActivity.ShowFragmentApp(FragmentType.GAME);
                }
                if(!mainActivity.removeExtraFragment())
                {
                    mainActivity.updateTopMenuIcon(false);
                    getFragmentManager().beginTransaction().remove(SelectGameFragment.this).commit();
                }
            }
        });

        // A non-empty list from setGameDeck keeps the deck title. A null or empty list falls back
        // to all open games, so a deck with no pending games shows every open game without the
        // deck name.
        if(gameList != null && gameList.size() != 0)
        {
            TextView txtSavedGames = (TextView) view.findViewById(R.id.txtSavedGames);
            if(txtSavedGames != null)
            {
                txtSavedGames.setText( ResourceUtil.GetTextForIdentifier(R.string.str_pending_games) + " - " + mDeck.getName());
            }
        }
        else
        {
            gameList = Game.getGameOpenList();
        }

        TextView txtLetsFinish = (TextView) view.findViewById(R.id.txtLetsFinish);
        // Runs once per view creation on a fresh adapter, so items are not added twice.
        gameAdapter.addAll(gameList);
        // The count after addAll decides whether the empty panel or the finish hint is visible.
        if(gameAdapter.getCount() > 0)
        {
            relativeNoGames.setVisibility(View.INVISIBLE);
            txtLetsFinish.setVisibility(View.VISIBLE);
        }
        else
        {
            relativeNoGames.setVisibility(View.VISIBLE);
            txtLetsFinish.setVisibility(View.INVISIBLE);
        }


        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                btnBack_Click();
            }
        });

        return view;
    }

    public void setGameDeck(Deck pDeck)
    {
        mDeck = pDeck;
        // Replaces any list loaded earlier; the new list is shown at the next onCreateView.
        gameList = pDeck.getPendingGames();
    }

    public void btnBack_Click()
    {
        if(mainActivity.isActiveFragment(this))
        {
            mainActivity.ShowFragmentApp(FragmentType.HOME);
        }
        // Same exit path as an item tap, but the self-removal uses slide animations.
        if(!mainActivity.removeExtraFragment())
        {
            getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_top,R.anim.slide_out_left).remove(this).commit();
        }
    }
}
