/*
 * A LinearLayout used as a tab strip. It shows a pulsing circle on the pressed child and passes
 * the press on as a click to that child. On DOWN, handleTouch picks the child under the finger by
 * adding up child widths. It then animates the "radius" property, through setRadius, from 35 dp up
 * to a third of that child's width. On UP or CANCEL it animates the radius back down and clears
 * the circle. The layout's own touch listener consumes events and clicks the selected child on
 * release. The pressed and animating flags and the shared radiusAnimator field coordinate the grow
 * and shrink animations.
 */
package com.oa.eastfirst.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;


@SuppressLint("ClickableViewAccessibility")
public class WaterLinearLayout extends LinearLayout {
    private ObjectAnimator radiusAnimator;
    private float touchX, touchY,maxRadius,fullRadius;
    private float radius, fillAlpha;
    private float density;
    private int  color;
    private boolean animating = false;
    private boolean pressed = false;
    private RadialGradient gradient;
    private Paint paint;
    private Rect bounds;
    private Path path = new Path();
    private boolean hoverEnabled = true;
    /**
     * Index of the child chosen on the last DOWN. Both performChildClick and the circle center
     * read it.
     */
    private int selectedIndex;

    public WaterLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WaterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterLinearLayout(Context context) {
        super(context);
        init();
    }

    private int dp2px(int dp) {
        return (int) (dp * density + 0.5f);
    }

    public void init(){
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(100);
        // The center alpha is 0.7 of the edge's 0x50, which is 56 against 80.
        setGradientColor(0x50000000, 0.7f);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, final MotionEvent event) {
                // Returning true consumes every event that reaches the listener, so the layout's
                // own onTouchEvent is not called for it.
                performChildClick(event);
                return true;
            }
        });
    }
    private void performChildClick(MotionEvent event){
        // Clicks on release or cancel, and only when the stored index names an existing, visible
        // child.
        if((event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent
            .ACTION_CANCEL)&&getChildCount()>selectedIndex&&getChildAt(selectedIndex)
            .getVisibility()==VISIBLE){
            getChildAt(selectedIndex).performClick();
        }
    }
    private int childIndexAt(MotionEvent event){
        // Only a DOWN is hit-tested. Any other action returns 0.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
        float width=0;
        for (int i = 0; i <getChildCount(); i++) {
            final View tab = getChildAt(i);
            // Children are treated as adjacent strips starting at x = 0, with padding and margins
            // ignored, and a point must lie strictly inside a strip. For example, with widths 100,
            // 100 and 100, x = 150 gives 1, while x = 100 matches no strip and gives 0.
            boolean  gLeftValue=event.getX()>width;
            width += tab.getWidth();
            boolean  lRightValue=event.getX()<width;
            if(lRightValue&&gLeftValue){
                return i;
            }
        }}
        return 0;
    }
    public void setGradientColor(int color, float alpha) {
        this.color=color;
        this.fillAlpha = alpha;
    }
    public void setHover(boolean enabled){
        this.hoverEnabled = enabled;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
       maxRadius=(float) Math.sqrt(w*w+h*h);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        handleTouch(event);
        return super.dispatchTouchEvent(event);
    }
    public void handleTouch(final MotionEvent event){
        // The LinearLayout's onTouchEvent runs first, and its result is not used. The selection is
        // taken before the hover check, so clicks still go to the right child when hover is off.
        super.onTouchEvent(event);
        if(event.getActionMasked()==MotionEvent.ACTION_DOWN){
            selectedIndex=childIndexAt(event);
        }
        if(event.getActionMasked()==MotionEvent.ACTION_DOWN&&isEnabled()&&hoverEnabled){
            pressed=true;
            bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
            View tab=getChildAt(selectedIndex);
                // Centers the circle on the chosen child horizontally and on the layout
                // vertically.
                touchX=tab.getWidth()/2+ ViewHelper.getX(tab);
                touchY=getHeight()/2;
            // Integer division, so a 100 px child gives 33.
            fullRadius=tab.getWidth()*1/3;
            // Grows from 35 dp to fullRadius in 120 ms. ObjectAnimator reaches setRadius through
            // the "radius" property name.
            radiusAnimator = ObjectAnimator.ofFloat(this, "radius", new float[]{dp2px(35), fullRadius})
                .setDuration(120);
            radiusAnimator.setInterpolator(new LinearInterpolator());
            radiusAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating=true;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating=false;
                    // If the finger was lifted during the grow, the UP branch did not start its
                    // animator because animating was true, and it replaced radiusAnimator with the
                    // shrink animator. So this start() runs that shrink.
                    if(!pressed){
                        radiusAnimator.start();
                    }
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            radiusAnimator.start();
        }else
        if((event.getActionMasked()==MotionEvent.ACTION_MOVE&&isEnabled()&&hoverEnabled)){

        }else
        if((event.getActionMasked()==MotionEvent.ACTION_CANCEL||event.getActionMasked()==MotionEvent.ACTION_UP)&&isEnabled()){
            pressed=false;
            // Shrinks from fullRadius back to 35 dp in 120 ms and then clears the circle with
            // radius 0. fullRadius comes from the most recent DOWN.
            radiusAnimator = ObjectAnimator.ofFloat(
                this, "radius", new float[]{fullRadius, dp2px(35)});
            radiusAnimator.setDuration(120);
            radiusAnimator.setInterpolator(new LinearInterpolator());
            radiusAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating=true;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    setRadius(0);
                    animating=false;
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // While a grow is running, the shrink is not started here. The grow's end listener
            // starts it instead.
            if(!animating)
            radiusAnimator.start();

        }
    }

    public int withAlpha(int srcColor, float ratio) {
        int a = Math.round(Color.alpha(srcColor) * ratio);
        int r = Color.red(srcColor);
        int g = Color.green(srcColor);
        int b = Color.blue(srcColor);
        return Color.argb(a, r, g, b);
    }
    public void setRadius(float radius) {
        this.radius = radius;
        if (this.radius > 0) {
            gradient = new RadialGradient(touchX,touchY,this.radius,
                withAlpha(color, fillAlpha),
                color,
                Shader.TileMode.MIRROR);
            // Alpha follows progress between 35 dp and fullRadius. For example, at density 2 (35
            // dp = 70 px) with fullRadius 120, a radius of 95 gives (95 - 70) / 50 = 0.5, so paint
            // alpha is 50.
            float percentage=(radius-dp2px(35))/(fullRadius-dp2px(35));
            paint.setAlpha((int) (100*percentage));

            paint.setShader(gradient);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isInEditMode()) {
            // Skipped while the view is rendered in the layout editor.
            canvas.drawCircle(touchX, touchY, radius, paint);
        }
    }
}
