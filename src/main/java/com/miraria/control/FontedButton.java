package com.miraria.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.miraria.mobiletool.Setting;

/**
 * A Button drawn in the theme font when one is set (Setting.ThemeFontTypeface).
 */
public class FontedButton extends Button {

    public FontedButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (Setting.ThemeFontTypeface != null) {
            setTypeface(Setting.ThemeFontTypeface);
        }
    }
}
