package com.miberel.ringoffire.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.miberel.ringoffire.R;

/**
 * Two colour layers split by a diagonal: the left layer is leftSize pixels wide at the bottom and
 * leans right by the view's height at the top, the right layer fills the rest.
 */
public class TwoLayerDiagonalView extends View {

    private final Paint leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path leftPath = new Path();
    private int leftSize;

    public TwoLayerDiagonalView(Context context) {
        this(context, null);
    }

    public TwoLayerDiagonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftPaint.setColor(getResources().getColor(R.color.red_box_lines));
        rightPaint.setColor(getResources().getColor(R.color.grey_dark_transparent));
    }

    /**
     * Sets the left layer's width in pixels and redraws.
     */
    public void setLeftSize(int px) {
        leftSize = px;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        canvas.drawRect(0, 0, getWidth(), height, rightPaint);

        leftPath.reset();
        leftPath.moveTo(0, 0);
        leftPath.lineTo(leftSize + height, 0);
        leftPath.lineTo(leftSize, height);
        leftPath.lineTo(0, height);
        leftPath.close();
        canvas.drawPath(leftPath, leftPaint);
    }
}
