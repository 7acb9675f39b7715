/*
 * Shows the how-to-play screen. It inflates its layout and passes each of the thirteen text views,
 * txt1 to txt13, to ControlUtil.FontTextView.SetTypefaceHandWrite. A tap anywhere on the root view
 * calls ShowPreGame on the owning GameFragment, so that field must be set before the user taps.
 */
package com.miberel.ringoffire.home.main.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miberel.ringoffire.R;

import java.util.ArrayList;

public class HowToPlayFragment extends Fragment {

    /**
     * Set from outside; onCreateView only reads it inside the click listener.
     */
    public GameFragment gameFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_how_to_play, container, false);

        ArrayList<TextView> listTxt = new ArrayList<>();

        listTxt.add((TextView)view.findViewById(R.id.txt1));
        listTxt.add((TextView)view.findViewById(R.id.txt2));
        listTxt.add((TextView)view.findViewById(R.id.txt3));
        listTxt.add((TextView)view.findViewById(R.id.txt4));
        listTxt.add((TextView)view.findViewById(R.id.txt5));
        listTxt.add((TextView)view.findViewById(R.id.txt6));
        listTxt.add((TextView)view.findViewById(R.id.txt7));
        listTxt.add((TextView)view.findViewById(R.id.txt8));
        listTxt.add((TextView)view.findViewById(R.id.txt9));
        listTxt.add((TextView)view.findViewById(R.id.txt10));
        listTxt.add((TextView)view.findViewById(R.id.txt11));
        listTxt.add((TextView)view.findViewById(R.id.txt12));
        listTxt.add((TextView)view.findViewById(R.id.txt13));

        for(TextView txt : listTxt){
            ControlUtil.FontTextView.SetTypefaceHandWrite(txt);
        }

        // The listener sits on the root view, so a tap on any part of the screen that no child
        // consumes returns to the pre-game screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameFragment.ShowPreGame();
            }
        });

        return view;
    }
}
