/*
 * Builds the pause overlay with three exits. Back defers to the owning GameFragment, End asks
 * MainActivity to end the game, and Games asks MainActivity to show the HOME fragment. The End and
 * Games handlers then remove this fragment with their own transaction, so the overlay does not
 * linger over the next screen. gameFragment is set by whoever creates the overlay.
 */
package com.miberel.ringoffire.home.main.game;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;

public class PauseGameFragment extends Fragment {

    /**
     * Set by the creator; the back handler checks it for null before using it.
     */
    public GameFragment gameFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragView = inflater.inflate(R.layout.fragment_pause_game, container, false);

        Button btnGames = (Button) fragView.findViewById(R.id.btnGames);
        btnGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnGamesOnClick();
            }
        });

        Button btnEnd = (Button) fragView.findViewById(R.id.btnEnd);
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnEndOnClick();
            }
        });

        // The button drawable is loaded twice and mutated so each button gets its own drawable
        // object with its own fill. The End button uses the default 3D colour and the Games button
        // is white.
        LayerDrawable layerBackground = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        // Only the layer with id btn3DBackground is recoloured; the other layers of the 3D shape
        // keep their look.
        GradientDrawable backShape = (GradientDrawable)layerBackground.findDrawableByLayerId(R.id.btn3DBackground);
        backShape.setColor(getResources().getColor(R.color.color_3dbutton_default));

        LayerDrawable gamesBackground = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable backShapeGames = (GradientDrawable)gamesBackground.findDrawableByLayerId(R.id.btn3DBackground);
        backShapeGames.setColor(getResources().getColor(R.color.white));

        btnEnd.setBackground(layerBackground);
        btnGames.setBackground(gamesBackground);

        ImageButton btnBack = (ImageButton) fragView.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack_Click();
            }
        });

        return fragView;
    }

    /**
     * Does nothing when gameFragment was never set.
     */
    private void btnBack_Click(){
        if(gameFragment != null) {
            gameFragment.btnBack_Click();
        }
    }

    /**
     * The activity ends the game first, and the overlay is removed afterwards.
     */
    private void btnEndOnClick(){
        MainActivity ac = (MainActivity)getActivity();
        ac.EndGame();
        removeFragment();
    }

    /**
     * Switches to HOME without calling EndGame, then removes the overlay.
     */
    private void btnGamesOnClick(){
        MainActivity ac = (MainActivity)getActivity();
        ac.ShowFragmentApp(FragmentType.HOME);
        removeFragment();
    }

    /**
     * Public so other code can dismiss the overlay. commit schedules the removal rather than
     * running it at once. getFragmentManager must still return a manager, so this only works while
     * the fragment is attached.
     */
    public void removeFragment(){
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();
    }
}
