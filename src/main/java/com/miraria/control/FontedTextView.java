package com.miraria.control;

import android.content.Context;
import android.widget.TextView;

import com.miraria.mobiletool.Setting;

/**
 * A TextView drawn in the theme font when one is set (Setting.ThemeFontTypeface).
 */
public class FontedTextView extends TextView {

    public FontedTextView(Context context) {
        super(context);
        if (Setting.ThemeFontTypeface != null) {
            setTypeface(Setting.ThemeFontTypeface);
        }
    }
}
