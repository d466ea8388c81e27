package com.miraria.control;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * A single-line TextView whose text always scrolls, focused or not.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
