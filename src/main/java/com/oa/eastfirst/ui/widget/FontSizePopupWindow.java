/*
 * Shows a popup with four font-size rows, each with an icon marking the current choice, and writes
 * the chosen size to SettingStore only when OK is pressed. The constructor reads the stored size,
 * loads the two icons and then wires the click handlers. That wiring needs the rows and buttons to
 * have already been found by onCreateContentView. Tapping a row only moves the highlight and the
 * pending index. Cancel dismisses the popup and leaves the stored value as it was.
 */
package com.oa.eastfirst.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.base.BasePopupWindow;
import com.oa.eastfirst.preference.SettingStore;

/**
 * 字体大小
 */
public class FontSizePopupWindow extends BasePopupWindow {
    private final int sizeCount = 4;
    private LinearLayout[] sizeItems;
    private ImageView[] sizeIcons;
    private TextView okButton;
    private TextView cancelButton;

    private Drawable normalIcon;
    private Drawable selectedIcon;

    /**
     * savedSize is the stored index read at construction. pendingSize is the row currently
     * highlighted, and it is the value OK writes back.
     */
    private int savedSize;
    private int pendingSize;

    public FontSizePopupWindow(Context context, View anchor, int w, int h) {
        super(context, anchor, w, h);
        // Must run before initResources, which highlights savedSize.
        loadSavedSize();
        initResources();
    }

    @Override
    protected View onCreateContentView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View container = inflater.inflate(R.layout.popup_window_font_size, null);

        sizeItems = new LinearLayout[sizeCount];
        sizeIcons = new ImageView[sizeCount];
        sizeItems[0] = (LinearLayout) container.findViewById(R.id.ll_font_size_1);
        sizeIcons[0] = (ImageView) container.findViewById(R.id.iv_font_size_1);
        sizeItems[1] = (LinearLayout) container.findViewById(R.id.ll_font_size_2);
        sizeIcons[1] = (ImageView) container.findViewById(R.id.iv_font_size_2);
        sizeItems[2] = (LinearLayout) container.findViewById(R.id.ll_font_size_3);
        sizeIcons[2] = (ImageView) container.findViewById(R.id.iv_font_size_3);
        sizeItems[3] = (LinearLayout) container.findViewById(R.id.ll_font_size_4);
        sizeIcons[3] = (ImageView) container.findViewById(R.id.iv_font_size_4);

        okButton = (TextView) container.findViewById(R.id.tv_ok);
        cancelButton = (TextView) container.findViewById(R.id.tv_cancel);
        return container;
    }

    /**
     * Centers the popup with zero delay through the base class.
     */
    public void showCentered() {
        delayedShowCenter(0);
    }

    private void loadSavedSize() {
        savedSize = new SettingStore(mContext).getFontSize();
        // Any stored index outside 0..3 is replaced by 1 and written back. For example, a stored 5
        // or -1 becomes 1 both here and in SettingStore.
        if(savedSize>=sizeCount||savedSize<0){
            savedSize=1;
            new SettingStore(mContext).setFontSize(savedSize);
        }
    }

    private void initResources() {
        Resources res = mContext.getResources();
        normalIcon = res.getDrawable(R.drawable.font_selected_not);
        selectedIcon = res.getDrawable(R.drawable.font_selected_yes);

        setOutsideBackgroundColor(res.getColor(R.color.popupwindow_font_sze_outside_bg_color));

        // Listeners are bound before the first highlight, so the popup opens with the saved size
        // marked and pendingSize equal to it. Pressing OK without touching a row rewrites the same
        // value.
        bindListeners();
        highlightSize(savedSize);
    }

    private void bindListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SettingStore(mContext).setFontSize(pendingSize);
                dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        for (int i = 0; i < sizeCount; i++) {
            sizeItems[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the tapped row's id to its index 0..3. An id outside the four rows
                    // falls through to the default branch and selects index 1.
                    int highlight = 1;
                    switch (v.getId()) {
                        case R.id.ll_font_size_1:
                            highlight = 0;
                            break;
                        case R.id.ll_font_size_2:
                            highlight = 1;
                            break;
                        case R.id.ll_font_size_3:
                            highlight = 2;
                            break;
                        case R.id.ll_font_size_4:
                            highlight = 3;
                            break;
                        default:
                            break;
                    }
                    highlightSize(highlight);
                }
            });
        }
    }

    private void highlightSize(int selectedSize) {
        // Records the choice and repaints all four icons, so exactly one row shows the selected
        // drawable when selectedSize is 0..3.
        pendingSize = selectedSize;

        for (int i = 0; i < sizeCount; i++) {
            if (i == selectedSize) {
                sizeIcons[i].setImageDrawable(selectedIcon);
            } else {
                sizeIcons[i].setImageDrawable(normalIcon);
            }
        }
    }
}
