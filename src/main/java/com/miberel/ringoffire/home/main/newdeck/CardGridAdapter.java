/*
 * Binds Card items to rows from layout_card_description, showing each card's animated or static
 * image and its rule text, and records which cards the user tapped in selectedCards. When
 * isToChooseCards is true, each row gets a white-outlined background and a tap toggles the card in
 * selectedCards, switching the row to the deck_selected drawable. When it is false,
 * setupBackground disables the row instead. selectedCards is package-visible, and
 * SelectCardFragment reads it directly through getSelectedCards.
 */
package com.miberel.ringoffire.home.main.newdeck;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ASettingsManager;
import com.miberel.ringoffire.database.Card;
import com.miberel.ringoffire.utils.ResourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * <h1> CardGridAdapter </h1>
 * Class that holds a list of Cards instances to populate a gridView
 * This class contains all configurations of a gridViewItem and the adapter collection
 *
 * @see     Card
 */

public class CardGridAdapter extends ArrayAdapter<Card> {
    private static final String TAG = "CardGridAdapter";

    /**
     * Rebuilt on every getView call and reused by setupBackground, so it always holds the drawable
     * made for the row bound most recently.
     */
    private GradientDrawable shapeBackground;

    /**
     * Read on every bind and every setupBackground call, so set it before the rows are shown.
     */
    private boolean isToChooseCards = false;

    /**
     * Kept apart from the adapter's items, so a selection survives clear and addAll when the shown
     * cards change; contains and remove use Card equality.
     */
    List<Card> selectedCards = new ArrayList<Card>();

    public CardGridAdapter(Context context, int resource) {
        super(context, resource);
    }

    public boolean isToChooseCards() {
        return isToChooseCards;
    }

    /**
     *
     * @param      toChooseCards {@link boolean} condition that defines if this GRID should select
     *              one of the cards to return or only show the card image
     */
    public void setToChooseCards(boolean toChooseCards) {
        isToChooseCards = toChooseCards;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Inflates only when there is no recycled row to reuse.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.layout_card_description, parent, false);
        }

        shapeBackground = new GradientDrawable();
        shapeBackground.setColor(Color.TRANSPARENT);
        shapeBackground.setCornerRadius(5);
        shapeBackground.setStroke(5, Color.WHITE);

        if (isToChooseCards) v.setBackground(shapeBackground);

        final Card card = getItem(position);

        GifImageView imgCardGif = (GifImageView) v.findViewById(R.id.cardImageGif);

        try{
            // The GIF constructor throws IOException when the resource is not a readable GIF; the
            // catch then loads the same resource id as an ordinary drawable.
            GifDrawable gifDrawable = new GifDrawable(getContext().getResources(), ResourceUtil.GetResourceIdForDrawable(card.getImageName()));
            int duration = gifDrawable.getDuration();
            Log.e(TAG, "duration = " + duration);
            imgCardGif.setImageDrawable(gifDrawable);
            imgCardGif.setVisibility(View.VISIBLE);
        }catch (IOException e){
            e.printStackTrace();

            Drawable res = getContext().getResources().getDrawable(ResourceUtil.GetResourceIdForDrawable(card.getImageName()));
            imgCardGif.setImageDrawable(res);
            imgCardGif.setVisibility(View.VISIBLE);
        }

        TextView txtCardMsg = (TextView) v.findViewById(R.id.txtCardMsg);
        txtCardMsg.setText(card.getRuleTextForLanguage(ASettingsManager.getIso2(), ResourceUtil.GetTextForIdentifier(R.string.str_opponent), ResourceUtil.GetTextForIdentifier(R.string.str_player)));

        // Recycled rows may still carry the previous card's background, so the selection look is
        // reapplied on each bind.
        if (selectedCards.contains(card)){
            setupBackground(true, v);
        } else {
            setupBackground(false, v);
        }

        // A new listener is set on each bind, so the card it captures always matches this position
        // even when the view is reused.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedCards.contains(card)){
                    selectedCards.remove(card);
                    setupBackground(false, v);
                } else {
                    selectedCards.add(card);
                    setupBackground(true, v);
                }
            }
        });

        return v;
    }

    public void setupBackground(Boolean selected, View v) {

        if (!isToChooseCards) {
            // A disabled view does not deliver clicks, so in display-only mode taps never change
            // selectedCards.
            v.setEnabled(false);
        } else{
            if (selected){
                v.setBackground(getContext().getResources().getDrawable(R.drawable.deck_selected));
            } else{
                v.setBackground(shapeBackground);
            }
        }
    }
}
