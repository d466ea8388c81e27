package com.oa.eastfirst.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * The refresh icon of PullToRefreshView: a ring drawn in the gap the pulled content leaves at the
 * top. While pulling, the ring grows with the pull percent; while refreshing it spins; at the end
 * of refreshing it fades out as the percent runs from 1 to 2.
 */
public class RefreshDrawable extends Drawable implements Animatable {
    private static final long FRAME_DELAY = 16;
    private static final float DEGREES_PER_FRAME = 12f;

    private final PullToRefreshView parent;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final int radius;
    private float percent;
    private float rotation;
    private int offsetTop;
    private boolean running;
    private boolean endOfRefreshing;

    private final Runnable spinner = new Runnable() {
        @Override
        public void run() {
            if (running) {
                rotation = (rotation + DEGREES_PER_FRAME) % 360;
                invalidateSelf();
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
            }
        }
    };

    public RefreshDrawable(Context context, PullToRefreshView parent) {
        this.parent = parent;
        float density = context.getResources().getDisplayMetrics().density;
        radius = Math.round(12 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#3e98f0"));
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidateSelf();
    }

    public void setEndOfRefreshing(boolean endOfRefreshing) {
        this.endOfRefreshing = endOfRefreshing;
    }

    /**
     * Moves the ring with the content; offsets add up like View.offsetTopAndBottom.
     */
    public void offsetTopAndBottom(int offset) {
        offsetTop += offset;
        invalidateSelf();
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            endOfRefreshing = false;
            scheduleSelf(spinner, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(spinner);
        rotation = 0;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        if (percent <= 0) {
            return;
        }
        int alpha = 255;
        if (endOfRefreshing && percent > 1) {
            alpha = (int) (255 * Math.max(0f, 2f - percent));
        }
        paint.setAlpha(alpha);
        // The ring sits in the middle of the gap above the content, never above the top edge.
        float centerX = getBounds().exactCenterX();
        float centerY = Math.max(radius * 2, offsetTop - parent.getTotalDragDistance() / 2f + radius);
        centerY = Math.min(centerY, offsetTop - radius);
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float sweep = running ? 270 : 300 * Math.min(1f, percent);
        canvas.drawArc(arcBounds, rotation - 90, sweep, false, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
