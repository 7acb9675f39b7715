/*
 * Binds StoreItem entries to rows inflated from the cell_store_deck layout, for a list of
 * purchasable decks. Each getView call reuses or inflates a row and restyles its buy button with a
 * white 3D background. It then loads the deck image through a Fresco SimpleDraweeView and fills
 * the name and price text using the shared typeface helper. Items come from the ArrayAdapter's own
 * backing list, which callers fill through add or addAll.
 */
package com.miberel.ringoffire.home.main.store;

import ControlUtil.FontTextView;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.database.StoreItem;
import com.facebook.drawee.view.SimpleDraweeView;

public class DeckStoreAdapter extends ArrayAdapter<StoreItem> {

    private static final String TAG = DeckStoreAdapter.class.getSimpleName();

    private Context context;

    public DeckStoreAdapter(Context context) {
        // Resource id 0 is passed because getView inflates rows itself rather than relying on
        // ArrayAdapter's default layout handling.
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_store_deck, parent, false);
        }

        // Get the data item for this position
        StoreItem storeDeck = getItem(position);

        //3D Btt
        Button storeBuyBtt = (Button) view.findViewById(R.id.storeBuyBtt);
        // mutate gives this row its own drawable state, so setting the white color does not change
        // other drawables loaded from shape_3d_button.
        LayerDrawable bttBuyShape = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.shape_3d_button).mutate();
        GradientDrawable bttBuyShapeGradient = (GradientDrawable) bttBuyShape.findDrawableByLayerId(R.id.btn3DBackground);
        bttBuyShapeGradient.setColor(getContext().getResources().getColor(R.color.white));
        storeBuyBtt.setBackground(bttBuyShape);

        // Lookup view
        SimpleDraweeView storeDeckImage = (SimpleDraweeView) view.findViewById(R.id.storeDeckImage);
        storeDeckImage.setImageURI(storeDeck.mImage);

        TextView txtDeckName = (TextView) view.findViewById(R.id.storeDeckName);
        TextView txtDeckPrice = (TextView) view.findViewById(R.id.txtDeckPrice);

        FontTextView.SetTypeface(txtDeckName);
        FontTextView.SetTypeface(txtDeckPrice);

        // Set text to view
        txtDeckName.setText(storeDeck.mName);
        txtDeckPrice.setText(storeDeck.mPrice + "\u20ac");

        return view;
    }

}
