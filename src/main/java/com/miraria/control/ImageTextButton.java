/*
 * LinearLayout button that pairs an optional MyImageView icon with a single-line marquee label. It
 * lays out either vertically, with the icon above centred text, or horizontally, with the icon
 * left of left-aligned text. Most constructors funnel into init, which builds the children and
 * installs a touch listener that shows a pressed background on down and clears it on up or cancel.
 * Two other constructors build their own variants: an icon-only button that swaps between normal
 * and pressed bitmaps, and a labelled button whose text shifts and gains a shadow while pressed.
 * Every touch listener returns false, so the view's own handling still sees the event and the
 * click listener can fire.
 */
package com.miraria.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miraria.R;
import com.miraria.mobiletool.Setting;
import com.miraria.mobiletool.TextStyle;

@SuppressLint("DefaultLocale")
public class ImageTextButton extends LinearLayout {
    public MyImageView iconView;
    public String label;
    /**
     * Bitmaps shown while idle and while pressed; they are set by setBitmaps or the icon-only
     * constructor and released by recycle.
     */
    private Bitmap normalBitmap = null;
    private Bitmap pressedBitmap = null;
    public TextStyle style;
    /**
     * Filled only by the icon-only constructor from its layout params; the other paths size the
     * icon from their arguments.
     */
    private int width = 0;
    private int height = 0;
    public String hint;
    public MarqueeTextView textView;
    /**
     * Read by init to skip creating the icon. It must be assigned before init runs, as the
     * Drawable-and-noicon constructor does.
     */
    public boolean noIcon;

    public ImageTextButton(Context context)
    {
        super(context);
    }

    public ImageTextButton(Context context, String label, int drawResourceId, boolean vertical)
    {
        super(context);
        style = new TextStyle();
        // The default icon size is Setting.Ratio(48) square. The resource is loaded through
        // Setting.readBitMap and wrapped in a BitmapDrawable.
        init(context, label, new BitmapDrawable(Setting.readBitMap(context, drawResourceId)), Setting.Ratio(48), Setting.Ratio(48), vertical);
    }

    public ImageTextButton(Context context, String label, Drawable d, boolean vertical)
    {
        super(context);
        style = new TextStyle();
        init(context, label, d, Setting.Ratio(48), Setting.Ratio(48), vertical);
    }

    public ImageTextButton(Context context, String label, int drawResourceId, int width, int height, boolean vertical)
    {
        super(context);
        style = new TextStyle();
        init(context, label, new BitmapDrawable(Setting.readBitMap(context, drawResourceId)), width, height, vertical);
    }

    public ImageTextButton(Context context, String label, String iconPath, int width, int height, boolean vertical)
    {
        super(context);
        style = new TextStyle();
        init(context, label, new BitmapDrawable(Setting.readBitMap(context, iconPath)), width, height, vertical);
    }

    public ImageTextButton(Context context, String label, Drawable d, int width, int height, boolean vertical)
    {
        super(context);
        style = new TextStyle();
        init(context, label, d, width, height, vertical);
    }

    public ImageTextButton(Context context, String label, int drawResourceId, boolean vertical, TextStyle style)
    {
        super(context);
        // A caller-supplied style must be non-null when vertical is true, because init then calls
        // applyStyle, which reads its fields.
        this.style = style;
        init(context, label, new BitmapDrawable(Setting.readBitMap(context, drawResourceId)), Setting.Ratio(48), Setting.Ratio(48), vertical);
    }

    public ImageTextButton(Context context, String label, Drawable d, boolean vertical, TextStyle style)
    {
        super(context);
        this.style = style;
        init(context, label, d, Setting.Ratio(48), Setting.Ratio(48), vertical);
    }

    public ImageTextButton(Context context, String label, Drawable icon, boolean vertical, TextStyle style, boolean noicon)
    {
        super(context);
        this.style = style;
        // Set before init so the icon is never built when noicon is true.
        this.noIcon = noicon;
        init(context, label, icon, Setting.Ratio(48), Setting.Ratio(48), vertical);
    }

    public ImageTextButton(Context context, String label, int drawResourceId, int width, int height, boolean vertical, TextStyle style)
    {
        super(context);
        this.style = style;
        init(context, label, new BitmapDrawable(Setting.readBitMap(context, drawResourceId)), width, height, vertical);
    }

    public ImageTextButton(Context context, String label, Drawable d, int width, int height, boolean vertical, TextStyle style)
    {
        super(context);
        this.style = style;
        init(context, label, d, width, height, vertical);
    }

    /**
     * Applies colour, size scaled by Setting.RatioFont, shadow and paint flags from style, then
     * sets the text. The shadow colour comes from the theme key DeskTextShadowColor, with dark
     * gray as the fallback.
     */
    public void applyStyle(String text, TextStyle style)
    {
        this.style = style;
        textView.setTextColor(style.textColor);
        textView.setTextSize(Setting.RatioFont(style.textSize));

        if (style.shadow) {
            this.textView.setShadowLayer(2, 2, 2, Setting.GetColorConfigFromTheme(this.textView.getContext(), "DeskTextShadowColor", Color.DKGRAY));
        }
        else {
            textView.setShadowLayer(0, 0, 0, 0);
        }
        // Builds the full flag set: with underline true and bold false, for example, only
        // UNDERLINE_TEXT_FLAG is set. setFlags then replaces every other flag on the paint.
        int textFlag = (style.underline ? Paint.UNDERLINE_TEXT_FLAG : 0) | 
        			   (style.bold ? Paint.FAKE_BOLD_TEXT_FLAG : 0);
        	
        textView.getPaint().setFlags(textFlag);
        textView.setText(text);
    }

    public void clearIconBackground() {
        if (iconView != null)
        	iconView.setBackgroundResource(0);
    }

    /**
     * Children are added in order, icon then text, so in a horizontal layout the icon sits left of
     * the label.
     */
    private void init(Context context, String label, Drawable d, int width, int height, boolean vertical)
    {
        try
        {
            // An OutOfMemoryError here is swallowed; if no view was created, the null check below
            // skips adding the icon.
            if (!this.noIcon) {
                iconView = new MyImageView(context);
                iconView.setImageDrawable(d);
            }
        } catch (OutOfMemoryError e) {
        }
        if (iconView != null) {
            iconView.setPadding(0, 0, 0, 0);
            iconView.setLayoutParams(new LayoutParams(width, height));
            addView(iconView);
        }

        // The label starts empty and is filled below, either by applyStyle or by setText.
        textView = Setting.AddAlwaysMarqueeTextView(context, this, "", 0, 0, 0, 0);
        textView.setPadding(0, 0, Setting.int4, 0);
        textView.setTextSize(Setting.RatioFont(14));
        textView.setSingleLine();
        if (vertical)
        {
            // Only the vertical path applies style; the horizontal path keeps the 14 size and uses
            // black text.
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            applyStyle(label, style);
        } else {
            textView.setGravity(Gravity.LEFT);
            textView.setText(label);
        }

        setClickable(true);
        // The horizontal path sets black text and a gray background, then tries to replace that
        // background with the clearbg drawable. The label gets Setting.int5 left padding only when
        // an icon exists.
        if (!vertical) {
            setBackgroundColor(Color.GRAY);
            textView.setTextColor(Color.BLACK);
            if (iconView != null) {
            	textView.setPadding(Setting.int5, 0, 0, 0);
            }
            
            try {
            	this.setBackgroundResource(R.drawable.clearbg);
            }
            catch (Exception e) {
            }
        }

        // Empty placeholder; a caller's own setOnClickListener replaces it.
        setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	
            }
        });
        try
        {
            // Down records the raw point and shows desktop_btnbg. Up and cancel set the background
            // to none, which also drops the background set on the horizontal path.
            this.setOnTouchListener(new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
        					Setting.MouseX = (int)event.getRawX();
        					Setting.MouseY = (int)event.getRawY();
        					
                            try
                            {
                                setBackgroundResource(R.drawable.desktop_btnbg);
                            } catch (Exception e) {
                            } catch (OutOfMemoryError e) {
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        	setBackgroundResource(0);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        	setBackgroundResource(0);
                            break;
                    }

                    return false;
                }
            });
        }
        catch (OutOfMemoryError e)
        {
        }
        setOrientation(vertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        if (vertical)
            setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        else
            setVerticalGravity(Gravity.CENTER_VERTICAL);
        // Makes the layout take its drawable state from its children.
        addStatesFromChildren();
    }

    public void setOnDoubleClickListener(EventHub.Listener listener) {
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        textView.setTextSize(size);
    }

    public MyImageView getIconView() {
        return this.iconView;
    }

    public TextView getTextView() {
        return this.textView;
    }

    /**
     * iconView must exist, so noIcon must be false. If iconView is null, this throws a
     * NullPointerException, which the OutOfMemoryError catch does not cover. A missing pressed
     * bitmap falls back to the normal one.
     */
    public void setBitmaps(Context context, int normalRes, int pressedRes)
    {
        try
        {
            this.normalBitmap = Setting.readBitMap(context, normalRes);
            this.pressedBitmap = Setting.readBitMap(context, pressedRes);
            if (this.pressedBitmap == null) {
                this.pressedBitmap = this.normalBitmap;
            }
            this.iconView.setImageBitmap(this.normalBitmap);
        }
        catch (OutOfMemoryError e)
        {
        }
    }

    public void setIconBitmap(Context context, int drawResourceId) {
        if (iconView != null)
            iconView.setImageBitmap(Setting.readBitMap(context, drawResourceId));
    }

    /**
     * Icon-only variant. Its size comes from params, and the icon is stretched with FIT_XY. The
     * same resource for both states shares one bitmap rather than decoding it twice.
     */
    public ImageTextButton(Context context, int normalRes, int pressedRes, AbsoluteLayout.LayoutParams params)
    {
        super(context);
        this.width = params.width;
        this.height = params.height;
        this.normalBitmap = Setting.readBitMap(context, normalRes);
        if (normalRes == pressedRes) {
            this.pressedBitmap = this.normalBitmap;
        }
        else
        {
            this.pressedBitmap = Setting.readBitMap(context, pressedRes);
            if (this.pressedBitmap == null)
                this.pressedBitmap = this.normalBitmap;
        }
        try
        {
            iconView = new MyImageView(context);
            iconView.setPadding(0, 0, 0, 0);
            iconView.setLayoutParams(new LayoutParams(this.width, this.height));
            iconView.setImageBitmap(this.normalBitmap);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (OutOfMemoryError e) {
        }
        setClickable(true);
        setFocusable(true);

        setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            }
        });
        // Down shows the pressed bitmap and up shows the normal one, each only when that bitmap is
        // non-null.
        setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        if (pressedBitmap != null) iconView.setImageBitmap(pressedBitmap);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (normalBitmap != null) iconView.setImageBitmap(normalBitmap);
                        break;
                }
                return false;
            }
        });
        addView(iconView);
        setGravity(Gravity.CENTER);
        setLayoutParams(params);
    }

    /**
     * Labelled variant with a selectedResource background, an icon padded 2 from the top and label
     * text at RatioFont(11).
     */
    public ImageTextButton(Context context, String label, int textColor, int selectedResource, int normalResource, int pressedResource, int iconSource, int width, int height) {
        super(context);
        style = new TextStyle();
        setBackgroundResource(selectedResource);

        try {
            iconView = new MyImageView(context);
            iconView.setPadding(0, 2, 0, 0);
            iconView.setLayoutParams(new LayoutParams(width, height));
            iconView.setImageBitmap(Setting.readBitMap(context, iconSource));
            addView(iconView);
        } catch (OutOfMemoryError e) {
        }

        textView = Setting.AddAlwaysMarqueeTextView(context, this, label, 0, 0, 0, 0);
        textView.setPadding(1, 2, 0, 0);
        textView.setGravity(Gravity.LEFT);
        textView.setTextColor(textColor);
        textView.setTextSize(Setting.RatioFont(11));

        setClickable(true);
        setFocusable(true);

        setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            }
        });

        setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
    					Setting.MouseX = (int)event.getRawX();
    					Setting.MouseY = (int)event.getRawY();
                        // While pressed, the label moves from padding (1,2) to (3,4) and gains a
                        // black shadow offset by (5,3). Up restores both.
                        textView.setPadding(3, 4, 0, 0);
                        textView.setShadowLayer(2, 5, 3, Color.BLACK);

                        break;
                    case MotionEvent.ACTION_UP:
                        textView.setPadding(1, 2, 0, 0);
                        textView.setShadowLayer(0, 0, 0, 0);
                        break;
                }
                return false;
            }
        });
        addStatesFromChildren();

        setOrientation(LinearLayout.HORIZONTAL);
        setVerticalGravity(Gravity.CENTER_VERTICAL);
        setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void clearBackground() {
        setBackgroundResource(0);
    }

    /**
     * No-op when there is no icon, for example after recycle.
     */
    public void setAlpha(int alpha) {
        if (iconView != null)
            iconView.setAlpha(alpha);
    }

    public void setColorFilter(PorterDuffColorFilter colorFilter)
    {
        if (iconView != null)
            iconView.setColorFilter(colorFilter);
    }

    /**
     * Detaches and drops the icon first, then recycles each bitmap not yet recycled. When both
     * fields hold one shared bitmap, the second check finds it already recycled and skips it.
     * Afterwards setBitmaps would throw, because iconView is null.
     */
    public void recycle()
    {
        if (iconView != null)
        {
            iconView.setImageBitmap(null);
            removeView(iconView);
            iconView = null;
        }

        if ((this.normalBitmap != null) && (!this.normalBitmap.isRecycled())) {
            this.normalBitmap.recycle();
            this.normalBitmap = null;
        }

        if ((this.pressedBitmap != null) && (!this.pressedBitmap.isRecycled())) {
            this.pressedBitmap.recycle();
            this.pressedBitmap = null;
        }
    }
}
