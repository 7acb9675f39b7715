// Stand-in for CoverFlowView of the cover flow library com.selrolia.coverflowview (not served): shows the
// selected item in the centre with smaller neighbours beside it; a sideways swipe or a tap on a neighbour
// changes the selection, a tap on the centre item is reported. Its attributes come from the given R
// (coverflowGravity holds a Gravity value, coverflowLayoutMode the items' LayoutParams height).
package com.selrolia.coverflowview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class CoverFlowView extends FrameLayout {
    private final int mVisibleViews;
    private final int mGravity;
    private final int mLayoutMode;
    private final int mTouchSlop;
    private OnTopViewClickListener mListener;
    private int mSelection;
    private float mDownX;

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverFlowView);
        mVisibleViews = a.getInt(R.styleable.CoverFlowView_visibleViews, 3);
        mGravity = a.getInt(R.styleable.CoverFlowView_coverflowGravity, Gravity.CENTER_VERTICAL);
        mLayoutMode = a.getInt(R.styleable.CoverFlowView_coverflowLayoutMode, LayoutParams.WRAP_CONTENT);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Builds and binds one item per adapter position; the first one is selected.
     */
    public <VH extends ACoverFlowAdapter.ViewHolder> void setAdapter(ACoverFlowAdapter<VH> adapter) {
        removeAllViews();
        mSelection = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            VH holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, i);
            final int position = i;
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mSelection)
                        mListener.onClick(position, v);
                    else
                        setSelection(position, true);
                }
            });
            addView(holder.itemView, new LayoutParams(LayoutParams.WRAP_CONTENT, mLayoutMode, Gravity.CENTER_HORIZONTAL | mGravity));
        }
        place(false);
    }

    public void setOnTopViewClickListener(OnTopViewClickListener listener) {
        mListener = listener;
    }

    public void setSelection(int position, boolean animate) {
        mSelection = Math.max(0, Math.min(position, getChildCount() - 1));
        place(animate);
    }

    /**
     * Item i sits (i - selection) steps from the centre, smaller and further back the further it is.
     */
    private void place(boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            int steps = Math.abs(i - mSelection);
            float x = (i - mSelection) * item.getWidth() * 0.7f;
            float scale = 1f - 0.25f * steps;
            item.setVisibility(steps <= mVisibleViews / 2 ? VISIBLE : INVISIBLE);
            item.setTranslationZ(-steps);
            if (animate) {
                item.animate().translationX(x).scaleX(scale).scaleY(scale);
            } else {
                item.setTranslationX(x);
                item.setScaleX(scale);
                item.setScaleY(scale);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        place(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            mDownX = event.getX();
        return Math.abs(event.getX() - mDownX) > mTouchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - mDownX;
        if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > mTouchSlop)
            setSelection(mSelection + (dx < 0 ? 1 : -1), true);
        return true;
    }

    public interface OnTopViewClickListener {
        void onClick(int position, View itemView);
    }
}
