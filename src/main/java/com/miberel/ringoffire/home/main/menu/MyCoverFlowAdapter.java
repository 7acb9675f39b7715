/*
 * Supplies the cover-flow menu from the public listItems list. getCount reports the list's live
 * size. onCreateViewHolder inflates menu_entry into a MenuEntryViewHolder that caches four child
 * views, and onBindViewHolder copies one MenuItem into them. An entry shows its upper-cased action
 * name, the available-card count of its deck when it has one, a GIF looked up by image name, and a
 * lock icon whose picture depends on whether the item can be unlocked. Because the count is read
 * live, any position passed to onBindViewHolder must still be a valid index into listItems.
 */
package com.miberel.ringoffire.home.main.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.utils.GifDrawableHelper;
import com.selrolia.coverflowview.ACoverFlowAdapter;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * Adapter for the cover-flow menu. It has a single holder type, MenuEntryViewHolder. The item
 * count always follows listItems, so callers fill or replace that public list directly.
 */
public class MyCoverFlowAdapter extends ACoverFlowAdapter<ACoverFlowAdapter.ViewHolder> {
    private static final String TAG = MyCoverFlowAdapter.class.getSimpleName();
    public ArrayList<MenuItem> listItems = new ArrayList<>();

    private Context context;

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // With a non-null root, View.inflate attaches the layout to that root and returns the
        // root, so content is a new LinearLayout wrapping the menu_entry layout.
        View content = View.inflate(container.getContext(), R.layout.menu_entry,
                new LinearLayout(container.getContext()));
        context = container.getContext();
        return new MenuEntryViewHolder(content);
    }

    @Override
    public void onBindViewHolder(ACoverFlowAdapter.ViewHolder holder, int position) {
        // Only MenuEntryViewHolder holders are bound; any other holder is left untouched.
        if (holder instanceof MenuEntryViewHolder) {
            MenuEntryViewHolder menuHolder = (MenuEntryViewHolder) holder;
            // Position indexes listItems directly, so an index past the end throws
            // IndexOutOfBoundsException.
            MenuItem item = listItems.get(position);

            // toUpperCase uses the default locale, and mActionName must not be null here.
            menuHolder.txtDeckName.setText(item.mActionName.toUpperCase());
            Deck deck = item.mDeck;
            if (deck != null)
            {
                menuHolder.txtCardsCount.setVisibility(View.VISIBLE);
                // Concatenating with the empty string turns the count into text; for example, a
                // deck with 12 available cards shows "12".
                menuHolder.txtCardsCount.setText("" + deck.getAvailableCards().size());
            } else {
                // INVISIBLE keeps the view's layout space, so entries with and without a deck keep
                // the same layout.
                menuHolder.txtCardsCount.setVisibility(View.INVISIBLE);
            }

            Drawable dr = GifDrawableHelper.GetGifDrawable(item.mImageName);
            menuHolder.imgCoverItem.setImageDrawable(dr);

            // There are three outcomes: an unlocked item hides the icon, a locked item that
            // canUnlock shows img_unlock, and any other locked item shows img_locked.
            if (item.isLocked()) {
                menuHolder.imgLock.setVisibility(View.VISIBLE);
                if(item.canUnlock())
                    menuHolder.imgLock.setImageResource(R.drawable.img_unlock);
                else
                    menuHolder.imgLock.setImageResource(R.drawable.img_locked);
            } else {
                menuHolder.imgLock.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Holds the child views found once per holder, so a rebind only sets their contents and does
     * not search the layout again.
     */
    class MenuEntryViewHolder extends ACoverFlowAdapter.ViewHolder {
        TextView txtDeckName;
        TextView txtCardsCount;
        GifImageView imgCoverItem;
        ImageView imgLock;

        public MenuEntryViewHolder(View v) {
            super(v);
            txtDeckName = (TextView) v.findViewById(R.id.txtDeckName);
            txtCardsCount = (TextView) v.findViewById(R.id.txtCardsCount);
            imgCoverItem = (GifImageView) v.findViewById(R.id.imgCoverItem);
            imgLock = (ImageView) v.findViewById(R.id.imgLock);
        }
    }


}
