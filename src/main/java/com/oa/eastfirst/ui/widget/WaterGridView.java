/*
 * A GridView that paints a touch ripple: a radially shaded circle at the finger position. Every
 * event passes through handleTouch before normal dispatch. handleTouch updates the touch point and
 * drives an ObjectAnimator on the "radius" property, and each animation frame calls setRadius,
 * which rebuilds the gradient shader and invalidates. onDraw then paints the circle with that
 * shader. Pressing grows the circle, moving makes it follow the finger, and releasing expands it
 * briefly before resetting the radius to zero.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.GridView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;


@SuppressLint("ClickableViewAccessibility")
public class WaterGridView extends GridView {
    private float maxRadius = 50;
    private float density;
    private Paint paint;
    private ObjectAnimator radiusAnimator;
    private float touchX, touchY;
    private float radius, fillAlpha;
    /**
     * radiusDp is the size of the pressed circle in dp. color is the gradient's outer color, and
     * fillAlpha scales that color's alpha at the center.
     */
    private int radiusDp = 40, color;
    private boolean animating = false;
    private RadialGradient gradient;
    private Rect bounds;
    private Path path = new Path();
    private boolean hoverEnabled = true;

    public WaterGridView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public WaterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaterGridView(Context context) {
        super(context);
        init();
    }

    /**
     * Rounds dp to the nearest pixel. For example, at density 2.0, 40 dp gives (int) 80.5 = 80 px.
     */
    private int dp2px(int dp) {
        return (int) (dp * density + 0.5f);
    }

    public void init(){
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(100);
        // With a ratio of 0 the center is fully transparent while the edge keeps the 0x50 alpha,
        // so the circle darkens toward its rim.
        setGradientColor(0x50000000, 0);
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
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The ripple sees every event first. handleTouch's return value is discarded, and super
        // decides whether the event is consumed.
        handleTouch(event);
        return super.dispatchTouchEvent(event);
    }
    public boolean handleTouch(MotionEvent event){
        // The GridView processes the event before any ripple work. Its result is what handleTouch
        // returns, except that a handled DOWN, MOVE or UP turns false into true.
        boolean shouldReturn=super.onTouchEvent(event);
        if(event.getActionMasked()==MotionEvent.ACTION_DOWN&&isEnabled()&&hoverEnabled){
            bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
            touchX=event.getX();
            touchY=event.getY();
            // ObjectAnimator reaches setRadius through the "radius" property name on every frame,
            // so that setter must keep its name. Here the radius grows from 0 to radiusDp in 400
            // ms.
            radiusAnimator = ObjectAnimator.ofFloat(
                this, "radius", new float[]{0f, dp2px(radiusDp)}).setDuration(400);
            radiusAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            radiusAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating=true;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewHelper.setAlpha(WaterGridView.this, 1f);
                    animating=false;
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            radiusAnimator.start();
            if(!shouldReturn)return true;
        }else
        if(event.getActionMasked()==MotionEvent.ACTION_MOVE&&isEnabled()&&hoverEnabled){
            touchX=event.getX();
            touchY=event.getY();
            if(!animating){
                // When no animation is running, the circle follows the finger at a fixed 50 dp.
                // While one runs, only the center moves and the animator keeps setting the size.
                setRadius(dp2px(50));
            }
            if(!shouldReturn)return true;
        }else
        if(event.getActionMasked()==MotionEvent.ACTION_UP&&isEnabled()){
            touchX=event.getX();
            touchY=event.getY();
            // The release target is the distance from the view's top-left corner to the finger.
            // For example, a touch at (30, 40) gives 50 px.
            float sqrt= (float) Math.sqrt(touchX*touchX+touchY*touchY);
            // A grow animation that is still running is cancelled here, so only the new release
            // animator sets the radius from now on.
            if(radiusAnimator!=null&&(animating||radiusAnimator.isRunning())){
                radiusAnimator.cancel();
            }
            radiusAnimator = ObjectAnimator.ofFloat(
                this, "radius", new float[]{dp2px(radiusDp), sqrt});
            radiusAnimator.setDuration(120);
            radiusAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            radiusAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating=true;
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Resets the radius to zero so no circle remains visible after release.
                    setRadius(0);
                    ViewHelper.setAlpha(WaterGridView.this, 1f);
                    animating=false;
                }
                @Override
                public void onAnimationCancel(Animator animation) {
                }
                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            radiusAnimator.start();
            if(!shouldReturn)return true;
        }else
        if(event.getActionMasked()==MotionEvent.ACTION_CANCEL){
            if(radiusAnimator!=null&&radiusAnimator.isRunning()){
                radiusAnimator.cancel();
            }
            animating=false;
            setRadius(0);
        }
        return shouldReturn;
    }

    /**
     * Scales only the alpha channel. For example, 0x50000000 (alpha 80) with ratio 0.7 gives alpha
     * round(56.0) = 56, and the RGB values stay the same.
     */
    public int withAlpha(int srcColor, float ratio) {
        int a = Math.round(Color.alpha(srcColor) * ratio);
        int r = Color.red(srcColor);
        int g = Color.green(srcColor);
        int b = Color.blue(srcColor);
        return Color.argb(a, r, g, b);
    }
    public void setRadius(float radius) {
        this.radius = radius;
        // A zero or negative radius keeps the previous shader and only requests a redraw.
        // RadialGradient does not accept a radius that is not positive.
        if (this.radius > 0) {
            // The gradient runs from the faded color at the touch point to the full color at the
            // radius.
            gradient = new RadialGradient(touchX,touchY,this.radius,
                withAlpha(color, fillAlpha),
                color,
                Shader.TileMode.MIRROR);

            paint.setShader(gradient);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skipped while the view is rendered in the layout editor.
        if (!isInEditMode()) {
            canvas.drawCircle(touchX, touchY, radius, paint);
        }
    }
}
