/*
 * Builds each grid cell for a saved game: the deck animation, the deck name, the start date, a
 * remaining-over-total card count on a tinted circle, and a row of round avatars for the game's
 * active players. ArrayAdapter recycles rows, so each call rewrites all per-game content in the
 * reused view.
 */
package com.miberel.ringoffire.home.main.game.SelectGame;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.database.Game;
import com.miberel.ringoffire.database.Player;
import com.miberel.ringoffire.utils.GifDrawableHelper;
import com.miberel.ringoffire.utils.ResourceUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class GameAdapter extends ArrayAdapter<Game>
{
    /**
     * GameAdapter never inflates from the resource id passed to super; getView always inflates
     * layout_saved_game itself.
     */
    public GameAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Inflates only when the grid has no recycled view to reuse; attachToRoot is false because
        // the grid attaches the row itself.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.layout_saved_game, parent, false);
        }

        final GifImageView imgDeck = (GifImageView) v.findViewById(R.id.imgDeck);
        final Game game = getItem(position);

        // Without a game or deck the image is left untouched, so a recycled cell keeps the
        // drawable it already had.
        if(game != null && game.mDeck != null)
        {
            Drawable gifDrawable = GifDrawableHelper.GetGifDrawable(game.mDeck.getMainImage());
            imgDeck.setImageDrawable(gifDrawable);
        }

        TextView txtDetails = (TextView) v.findViewById(R.id.txtDetails);
        // A game whose deck is gone shows no name.
        txtDetails.setText(game.mDeck != null ? game.mDeck.getName() : "");

        TextView txtStartDate = (TextView) v.findViewById(R.id.txtStartDate);
        // The start-date view is null-checked because it may be absent from the inflated layout.
        if(txtStartDate != null)
        {
            txtStartDate.setText( ResourceUtil.getDateDescription(game.mDateStart));
        }

        final LinearLayout linearPlayer = (LinearLayout) v.findViewById(R.id.linearPlayer);
        // Clears the avatars left by a recycled row; without this, each rebind would append
        // another set of players.
        linearPlayer.removeAllViews();

        TextView txtCards = (TextView) v.findViewById(R.id.txtCards);
        // Shows unplayed cards over all cards in the game, so 12 unplayed out of 52 reads "12/52".
        int countCardsToFinish = game.getGameCardsNotPlayed().size();
        int countDeckCards = game.getAllGameCards().size();
        txtCards.setText(String.valueOf(countCardsToFinish) + "/" + String.valueOf(countDeckCards));

        // mutate() gives this cell its own drawable state, so setting the color does not change
        // other views loaded from shape_circle.
        LayerDrawable circle = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.shape_circle).mutate();
        GradientDrawable shape = (GradientDrawable)circle.findDrawableByLayerId(R.id.circleShape);
        shape.setColor(getContext().getResources().getColor(R.color.color_3dbutton_default));
        txtCards.setBackground(circle);

        List<Player> listPlayers = game.getActivePlayers();
        for(Player player : listPlayers)
        {
            Uri uri = player.getImageUri();
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri).setProgressiveRenderingEnabled(true)
                    .build();

            // Converts 25 dp to pixels with rounding: at density 2.0, 25*2.0+0.5 = 50.5, which
            // truncates to 50 px. The margins set below are raw pixels and are not scaled.
            float scale = getContext().getResources().getDisplayMetrics().density;
            int px = (int) (25 * scale + 0.5f);
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(px, px);
            vp.setMargins(10, 10, 10, 10);
            image.setLayoutParams(vp);
            linearPlayer.addView(image);

            image.setMinimumWidth(px);
            image.setMinimumHeight(px);

            // Passing the view's old controller lets Fresco reuse it, but this view was just
            // created.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(image.getController())
                    .build();

            // Round-as-circle overrides the 5-pixel corner radius, so avatars are drawn as
            // circles.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
            roundingParams.setRoundAsCircle(true);
            image.getHierarchy().setRoundingParams(roundingParams);

            image.setController(controller);
        }

        return v;
    }
}
