/*
 * Renders each Deck in the deck-settings list as a cell with its animated main image, its name, a
 * round badge with its card count, a lock icon for decks tied to an unlock achievement, and a
 * highlighted border when the deck is enabled (mVisible). Rows are recycled through convertView,
 * so every getView call resets each widget it touches instead of relying on inflated defaults.
 * Items are supplied from outside with addAll, and the adapter only reads deck state, never
 * changing it.
 */
package com.miberel.ringoffire.home.settings.deck;

import ControlUtil.FontTextView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.database.Achievement;
import com.miberel.ringoffire.database.AchievementType;
import com.miberel.ringoffire.database.Deck;
import com.miberel.ringoffire.utils.GifDrawableHelper;

import pl.droidsonroids.gif.GifImageView;

public class EnabledDecksAdapter  extends ArrayAdapter<Deck> {

    private static final String TAG = EnabledDecksAdapter.class.getSimpleName();
    private Context context;

    public EnabledDecksAdapter(Context context) {
        super(context, 0);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;

        // Inflates only when the list offers no recycled row; passing false leaves attaching the
        // row to the ListView itself.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.cell_deck_settings, parent, false);
        }

        Deck deck = getItem(position);

        Achievement achievement = null;
        ImageView imgLock = (ImageView) view.findViewById(R.id.imgLock);

        // Only deck indexes 2, 3, 4 and 1000 map to an unlock achievement; any other index leaves
        // achievement null, so the lock stays hidden.
        if (deck.mIndex == 2){
            achievement = Achievement.getAchievementByType(AchievementType.DECK_DRINK);
        } else if (deck.mIndex == 3){
            achievement = Achievement.getAchievementByType(AchievementType.DECK_WORKOUT);
        } else if (deck.mIndex == 4){
            achievement = Achievement.getAchievementByType(AchievementType.DECK_EROTIC);
        } else if (deck.mIndex == 1000){
            achievement = Achievement.getAchievementByType(AchievementType.DECK_EROTIC_POP);
        }

        if (achievement != null){
            if (!achievement.mUnlockedStatus){
                imgLock.setVisibility(View.VISIBLE);
                // The open-padlock image needs credits strictly above the achievement's value:
                // with mValue 50, 51 credits shows img_unlock but exactly 50 shows img_locked.
                if (ACreditsManager.getAvailableCredits() > achievement.mValue){
                    imgLock.setImageResource(R.drawable.img_unlock);
                } else {
                    imgLock.setImageResource(R.drawable.img_locked);
                }
            } else {
                // Visibility is set in every branch because a recycled row may still show the lock
                // of a previous deck.
                imgLock.setVisibility(View.INVISIBLE);
            }
        }else {
            imgLock.setVisibility(View.INVISIBLE);
        }


        GifImageView deckImage = (GifImageView) view.findViewById(R.id.deckImage);

        Drawable gifDrawable = GifDrawableHelper.GetGifDrawable(deck.getMainImage());
        deckImage.setImageDrawable(gifDrawable);

        TextView deckName = (TextView) view.findViewById(R.id.deckName);
        TextView txtCredits = (TextView) view.findViewById(R.id.txtCredits);

        deckName.setText(deck.getName());
        FontTextView.SetTypeface(deckName);

        // The badge text is the number of cards getAvailableCards returns for this deck.
        txtCredits.setText(String.valueOf(deck.getAvailableCards().size()));
        FontTextView.SetTypeface(txtCredits);

        RelativeLayout deckCell = (RelativeLayout) view.findViewById(R.id.deckCell);

        // mutate() gives this row its own drawable state, so colouring the circle below does not
        // change other drawables loaded from shape_circle.
        LayerDrawable layerDrawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.shape_circle).mutate();

        GradientDrawable gradientDrawable =
                (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.circleShape);
        gradientDrawable.setColor(getContext().getResources().getColor(R.color.circle_decks));
        txtCredits.setBackground(layerDrawable);

        // Built fresh for each row: a transparent fill with a 5-pixel white stroke and 5-pixel
        // corners, used as the border of disabled decks.
        GradientDrawable shapeBackground = new GradientDrawable();
        shapeBackground.setColor(Color.TRANSPARENT);
        shapeBackground.setCornerRadius(5);
        shapeBackground.setStroke(5, Color.WHITE);

        // The fragment's click handler applies these same two backgrounds, so a tapped row and a
        // redrawn row look alike.
        if (deck.mVisible){
            deckCell.setBackground(getContext().getResources().getDrawable(R.drawable.deck_selected));
        } else {
            deckCell.setBackground(shapeBackground);
        }

        return view;
    }
}
