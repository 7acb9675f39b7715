/*
 * Binds each GameCard in the list to a card view. The first position shows the deck's back image,
 * plays a sound and flips to the card face, while later positions show the face directly. Every
 * view shows the deck name and a remaining-cards count. The deck name comes from setStrDeckName
 * and the listener from setUpdateDelegate, and each bind passes its card to that listener.
 */
package com.miberel.ringoffire.home.main.game;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.miberel.ringoffire.R;
import com.miberel.ringoffire.database.GameCard;
import com.miberel.ringoffire.utils.GifDrawableHelper;
import com.miberel.ringoffire.utils.ResourceUtil;

import pl.droidsonroids.gif.GifImageView;

/**
 * Adapter where contains the inflater and the logical fill of the card inflated over the swipe card
 */
public class SwipeCardAdapter extends ArrayAdapter<GameCard> {

    private static final String TAG = SwipeCardAdapter.class.getSimpleName();
    private Context context;
    private String strDeckName;
    /**
     * Optional listener, told about each card as its view is bound.
     */
    OnCardUpdate updateDelegate;

    /**
     * Contructor de adaptador personalizado
     * @param context contexto
     */
    public SwipeCardAdapter(Context context) {
        // Resource 0 is passed because getView inflates its own layout.
        super(context, 0);
        this.context = context;
    }

    public void setUpdateDelegate(OnCardUpdate updateDelegate){
        this.updateDelegate = updateDelegate;
    }

    public void setStrDeckName(String strDeckName){
        this.strDeckName = strDeckName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        // A recycled view is reused; only a missing one is inflated.
        if (v == null) {
            //inflar la vista
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.layout_gamecard, parent, false);
        }

        final GameCard gameCard = getItem(position);

        GifImageView imgCardGif = (GifImageView )v.findViewById(R.id.cardImageGif);

        // Only position 0 gets the flip, and it plays again each time that view is bound.
        if(position == 0){
            Drawable backDraw = GifDrawableHelper.GetGifDrawable(gameCard.mGame.mDeck.getBackImage());
            imgCardGif.setImageDrawable(backDraw);

            Drawable cardDraw = GifDrawableHelper.GetGifDrawable(gameCard.mCard.getImageName());
            animateFirstCard(imgCardGif, cardDraw);
        }
        else{
            Drawable gifDrawable = GifDrawableHelper.GetGifDrawable(gameCard.mCard.getImageName());
            imgCardGif.setImageDrawable(gifDrawable);
        }

        TextView txtDeckName = (TextView) v.findViewById(R.id.txtDeckName);
        txtDeckName.setText(strDeckName);

        TextView txtCardsCount = (TextView) v.findViewById(R.id.txtCardsCount);
        // Counts down from the top: with 10 cards, position 0 shows 10 and position 3 shows 7.
        txtCardsCount.setText("" + (getCount() - position));

        // Called for every bound card, so the listener ends up holding whichever card was bound
        // last, which need not be position 0.
        if(updateDelegate != null && gameCard != null)
            updateDelegate.updateCurrentCard(gameCard);

        return v;
    }
    
    /**
     * Stage one waits 700 ms, runs 500 ms and plays the givecards sound as it begins. Its end
     * swaps in the card face and runs stage two for 500 ms, so the face appears after about 1.2 s.
     */
    public void animateFirstCard(final GifImageView imgCardGif, final Drawable cardDrawable){

        final ObjectAnimator animStage2 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flipstage2);
        animStage2.setTarget(imgCardGif);
        animStage2.setDuration(500);

        ObjectAnimator animStage1 = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.flipstage1);
        animStage1.setTarget(imgCardGif);
        animStage1.setDuration(500);
        animStage1.setStartDelay(700);
        animStage1.start();

        animStage1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ResourceUtil.playSound(context, R.raw.givecards);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                imgCardGif.setImageDrawable(cardDrawable);
                animStage2.start();
            }
            @Override
            public void onAnimationCancel(Animator animation) { }
            @Override
            public void onAnimationRepeat(Animator animation) { }
        });
    }

    /**
     * Callback type for setUpdateDelegate; being protected, it can only be implemented within this
     * package or by subclasses.
     */
    protected interface OnCardUpdate{

        public void updateCurrentCard(GameCard pGameCard);
    }
}
