/*
 * Shows one image per unlocked deck in a scrolling row, with a CardGridAdapter in choose mode
 * below it listing the cards of the tapped deck. Tapping a deck image replaces the adapter's items
 * and highlights that image. Tapped cards accumulate in the adapter's selectedCards across deck
 * switches. Continue goes through the activity's onBackPressed, where NewDeckActivity reads
 * getSelectedCards. The back button instead removes the fragment directly, so its selection is not
 * copied.
 */
package com.miberel.ringoffire.home.main.newdeck;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.database.Card;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.utils.GifDrawableHelper;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * <h1> SelectCardFragment </h1>
 * Fragment that allows to select a list of cards in all unlocked decks.
 * <p>This fragment could be used to add cards to the current deck
 *
 * @see     Card
 * @see     Deck
 * @see     Fragment
 */

public class SelectCardFragment extends Fragment{
    private static final String TAG = SelectCardFragment.class.toString();

    /**
     * Created only once per fragment instance, so the selection survives when the activity adds
     * the same instance again and its view is recreated.
     */
    private CardGridAdapter cardAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_card, container, false);

        List<Deck> listDecks = Deck.getUnlockedDecks();

        final LinearLayout scrollContent = (LinearLayout) view.findViewById(R.id.scrollContent);

        final RelativeLayout bttContinue = (RelativeLayout) view.findViewById(R.id.bttContinue);

        LayerDrawable bttContinuColor = (LayerDrawable) getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable drawableCont = (GradientDrawable) bttContinuColor.findDrawableByLayerId(R.id.btn3DBackground);
        drawableCont.setColor(getResources().getColor(R.color.color_3dbutton_default));
        bttContinue.setBackground(bttContinuColor);

        RelativeLayout imageAndStarLayout = (RelativeLayout) view.findViewById(R.id.imageAndStarLayout);
        imageAndStarLayout.setVisibility(View.GONE);

        NewDeckActivity activity = (NewDeckActivity) getActivity();

        bttContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through the activity so NewDeckActivity copies the selection before the
                // fragment is popped.
                getActivity().onBackPressed();
            }
        });

        ListView gridCards = (ListView) view.findViewById(R.id.gridCards);
        if (cardAdapter == null) cardAdapter = new CardGridAdapter(getContext(), 0);
        // Choose mode makes rows clickable and outlined; without it setupBackground would disable
        // every row.
        cardAdapter.setToChooseCards(true);
        gridCards.setAdapter(cardAdapter);

        for (int i = 0; i < listDecks.size(); i++){
            final Deck deck = listDecks.get(i);

            View layoutDeck = inflater.inflate(R.layout.layout_deck, null);
            final GifImageView imageView = (GifImageView) layoutDeck.findViewById(R.id.imageDeck);
            // Each deck layout goes into scrollContent in the order of listDecks, and the click
            // handler below relies on that.
            scrollContent.addView(layoutDeck);

            Drawable gifDrawable = GifDrawableHelper.GetGifDrawable(deck.getMainImage());
            imageView.setImageDrawable(gifDrawable);
            imageView.setBackgroundColor(getResources().getColor(R.color.transparent));

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), deck.getName(), Toast.LENGTH_SHORT).show();
                    cardAdapter.clear();
                    // Only the shown items change; selectedCards keeps cards picked from other
                    // decks.
                    cardAdapter.addAll(deck.getAvailableCards());

                    // Assumes every child of scrollContent is a ViewGroup whose first child is the
                    // deck image. It clears every highlight so that only the tapped deck stays
                    // marked.
                    for (int i = 0; i < scrollContent.getChildCount(); i++){
                        ViewGroup currentLayout = (ViewGroup) scrollContent.getChildAt(i);
                        View deckImage = currentLayout.getChildAt(0);
                        deckImage.setBackgroundColor(Color.TRANSPARENT);
                    }

                    imageView.setBackground(getResources().getDrawable(R.drawable.shape_create_deck_list_background));
                }
            });

            // Selects the first deck on open so the card list is filled at once; with no unlocked
            // decks the list stays empty.
            if (i==0) imageView.callOnClick();
        }

        ImageButton btnBack = (ImageButton) view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the fragment without popping the back stack or calling the activity's
                // onBackPressed, so NewDeckActivity's card list is left unchanged.
                getFragmentManager().beginTransaction().remove(SelectCardFragment.this).commit();
            }
        });

        return view;
    }

    /**
     *
     * @return  <code>List<Card></code> a list with all cards selected if exists
     */
    public List<Card> getSelectedCards(){
        // Returns the adapter's live list, not a copy, or null if the view was never created.
        return cardAdapter != null ? cardAdapter.selectedCards : null;
    }
}
