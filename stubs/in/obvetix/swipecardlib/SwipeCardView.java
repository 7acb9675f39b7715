// Stand-in for SwipeCardView of the swipe card library in.obvetix.swipecardlib (not served): shows the
// adapter's cards one at a time from position 0, binding only the top card; a sideways drag past a quarter
// of its width, or throwLeft/throwRight, sends the card off, calls the exit callback with its item and shows
// the next position. Nothing waits for the animations.
package in.obvetix.swipecardlib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeCardView extends FrameLayout {
    private static final float ROTATION = 15f;

    private Adapter mAdapter;
    private OnCardFlingListener mListener;
    private int mMinStack;
    private int mPosition;
    private View mTopCard;
    private float mDownX;
    private float mDownY;

    public SwipeCardView(Context context) {
        super(context);
    }

    public void setMaxVisible(int maxVisible) {
        // Only the top card is ever shown.
    }

    public void setMinStackInAdapter(int minStack) {
        mMinStack = minStack;
    }

    public void setFlingListener(OnCardFlingListener listener) {
        mListener = listener;
    }

    /**
     * The first card is bound on the next loop, once the caller has finished setting up the adapter,
     * and only while the view is shown: a hidden one binds it when shown again.
     */
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mPosition = 0;
        mTopCard = null;
        removeAllViews();
        post(mBindTopCard);
    }

    private final Runnable mBindTopCard = new Runnable() {
        @Override
        public void run() {
            if (mTopCard == null && isShown())
                showTopCard();
        }
    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mAdapter != null && isShown())
            post(mBindTopCard);
    }

    public void throwLeft() {
        exit(-1);
    }

    public void throwRight() {
        exit(1);
    }

    private void showTopCard() {
        mTopCard = null;
        if (mPosition < mAdapter.getCount()) {
            mTopCard = mAdapter.getView(mPosition, null, this);
            // Below the card that is still flying off.
            addView(mTopCard, 0);
        }
    }

    private void exit(int direction) {
        if (mTopCard == null)
            return;
        final View card = mTopCard;
        Object item = mAdapter.getItem(mPosition);
        mPosition++;
        if (direction < 0)
            mListener.onCardExitLeft(item);
        else
            mListener.onCardExitRight(item);
        int left = mAdapter.getCount() - mPosition;
        if (left <= mMinStack)
            mListener.onAdapterAboutToEmpty(left);
        showTopCard();
        card.animate().translationX(direction * getWidth()).rotation(direction * ROTATION).alpha(0f)
                .setDuration(300).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(card);
                    }
                });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTopCard == null)
            return false;
        float dx = event.getX() - mDownX;
        float threshold = getWidth() / 4f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mTopCard.setTranslationX(dx);
                mTopCard.setTranslationY(event.getY() - mDownY);
                mTopCard.setRotation(ROTATION * dx / getWidth());
                mListener.onScroll(Math.max(-1f, Math.min(1f, dx / threshold)));
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(dx) > threshold) {
                    exit(dx < 0 ? -1 : 1);
                    break;
                }
                // Not far enough: back to the centre.
            case MotionEvent.ACTION_CANCEL:
                mTopCard.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(200);
                break;
        }
        return true;
    }

    public interface OnCardFlingListener {
        void onCardExitLeft(Object dataObject);

        void onCardExitRight(Object dataObject);

        void onCardExitTop(Object dataObject);

        void onCardExitBottom(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }
}
