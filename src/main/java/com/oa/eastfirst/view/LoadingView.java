package com.oa.eastfirst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading indicator (root of layout activity_view_demo): three dots that light up in turn
 * while the view is shown.
 */
public class LoadingView extends View {
    private static final int DOT_COUNT = 3;
    private static final long STEP_DELAY = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotGap;
    private int activeDot;

    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            activeDot = (activeDot + 1) % DOT_COUNT;
            invalidate();
            if (getVisibility() == VISIBLE) {
                postDelayed(this, STEP_DELAY);
            }
        }
    };

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 4 * density;
        dotGap = 6 * density;
        paint.setColor(Color.parseColor("#3e98f0"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (DOT_COUNT * dotRadius * 2 + (DOT_COUNT + 1) * dotGap);
        int height = (int) (dotRadius * 2 + dotGap * 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float x = (getWidth() - (DOT_COUNT * dotRadius * 2 + (DOT_COUNT - 1) * dotGap)) / 2f + dotRadius;
        for (int i = 0; i < DOT_COUNT; i++) {
            paint.setAlpha(i == activeDot ? 255 : 90);
            canvas.drawCircle(x, cy, dotRadius, paint);
            x += dotRadius * 2 + dotGap;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(stepper);
        postDelayed(stepper, STEP_DELAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(stepper);
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        removeCallbacks(stepper);
        if (visibility == VISIBLE) {
            postDelayed(stepper, STEP_DELAY);
        }
    }
}
