/*
 * Shows the deck-settings screen: it loads the available decks into an EnabledDecksAdapter, lets
 * the user toggle each deck's mVisible flag by tapping its row, and stores the flags when leaving.
 * The fragment's deckList and the adapter hold the same Deck objects, so a tap changes the deck
 * the adapter draws from, and notifyDataSetChanged redraws it. Both the continue and back buttons
 * end in btnBack_Click, which runs saveVisibleDecks, removes this fragment and asks MainActivity
 * to show the settings screen.
 */
package com.miberel.ringoffire.home.settings.deck;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.home.MainActivity;
import com.miberel.ringoffire.home.main.FragmentType;

import java.util.List;

public class EnabledDecksFragment extends Fragment {

    private static final String TAG = EnabledDecksFragment.class.getSimpleName();
    private ListView decksList;
    private EnabledDecksAdapter adapter;
    /**
     * Holds the same Deck instances as the adapter's items; the click handler, saving and
     * btnBack_Click all read it.
     */
    List<Deck> deckList = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View decksLayout = inflater.inflate(R.layout.fragment_decks, container, false);

        deckList = Deck.getAvailableDecks();

        decksList =  (ListView) decksLayout.findViewById(R.id.decksList);
        adapter = new EnabledDecksAdapter(getContext());
        adapter.addAll(deckList);
        decksList.setAdapter(adapter);

        // Matches the disabled-row border the adapter builds, so a tapped row looks the same as
        // getView would draw it.
        final GradientDrawable shapeBackground = new GradientDrawable();
        shapeBackground.setColor(Color.TRANSPARENT);
        shapeBackground.setCornerRadius(5);
        shapeBackground.setStroke(5, Color.WHITE);

        decksList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                RelativeLayout deckCell = (RelativeLayout) view.findViewById(R.id.deckCell);
                // The deck is looked up by the clicked position, which matches the adapter's item
                // order.
                Deck deck = deckList.get(position);

                // Flips mVisible and repaints the tapped row at once; nothing is stored until the
                // user leaves the screen.
                if (deck.mVisible){
                    deck.mVisible = false;
                    deckCell.setBackground(shapeBackground);
                }
                else {
                    deck.mVisible = true;
                    deckCell.setBackground(getContext().getResources().getDrawable(R.drawable.deck_selected));
                }

                adapter.notifyDataSetChanged();
            }
        });

        RelativeLayout bttContinue = (RelativeLayout) decksLayout.findViewById(R.id.bttContinue);
        RelativeLayout imageAndStarLayout = (RelativeLayout) decksLayout.findViewById(R.id.imageAndStarLayout);
        imageAndStarLayout.setVisibility(View.GONE);

        // mutate() keeps the colour change on this copy of shape_3d_button rather than on state
        // shared with other drawables from that resource.
        LayerDrawable rectangleBttShape = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.shape_3d_button).mutate();

        GradientDrawable gradientDrawable =
                (GradientDrawable) rectangleBttShape.findDrawableByLayerId(R.id.btn3DBackground);
        gradientDrawable.setColor(getContext().getResources().getColor(R.color.color_3dbutton_default));

        bttContinue.setBackground(rectangleBttShape);
        bttContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // btnBack_Click also saves before it navigates, so continue and back end in
                    // the same stored state.
                    saveVisibleDecks(deckList);
                    btnBack_Click();
            }
        });

        ImageButton btnBack = (ImageButton) decksLayout.findViewById(R.id.btnBack);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnBack_Click();
            }
        });

        return decksLayout;
    }

    private void btnBack_Click(){
        saveVisibleDecks(deckList);

        // The host is cast to MainActivity, so this fragment must live in MainActivity for
        // ShowFragmentApp to be reached.
        MainActivity mainActivity = (MainActivity) getActivity();
        getFragmentManager().beginTransaction().remove(this).commit();
        mainActivity.ShowFragmentApp(FragmentType.SETTINGS);
    }

    public void saveVisibleDecks(List<Deck> deckList){

        // Counts only decks whose mVisible is Boolean.TRUE; a null flag counts as disabled.
        int visibles = 0;

        for (Deck deck : deckList){
            if (deck.mVisible != null){
                if (deck.mVisible == Boolean.TRUE){
                    visibles++;
                }
            }
        }

        // At least two decks must stay enabled
        if (visibles < 2){
            // Enables the first two decks of the list whatever was chosen; e.g. with only deck 3
            // enabled, decks 0, 1 and 3 end up enabled. The list must hold at least two decks for
            // get(1) to succeed.
            deckList.get(0).mVisible = true;
            deckList.get(1).mVisible = true;
        }
        // The list is stored whether or not the minimum rule changed anything.
        Deck.saveDeckList(deckList);
    }
}
