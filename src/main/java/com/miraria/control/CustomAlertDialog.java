/*
 * Draws an AlertDialog by hand on an AbsoluteLayout, with a title row, a scrolling message, an
 * optional row for one extra view, and up to two buttons sharing the bottom row. The constructor
 * sizes the window from the screen. The chained setters only store text, listeners and the extra
 * view in fields. onCreate reads those fields to place every child, so setters that affect layout
 * must run before the dialog is first shown. Each call to dismiss, from a button or through
 * cancel, hides the keyboard for the extra view, dispatches cancelText to the EventHub listener
 * and cancels any pending JsResult.
 */
package com.miraria.control;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miraria.mobiletool.AppManager;
import com.miraria.mobiletool.Setting;

public class CustomAlertDialog extends AlertDialog {

    private int width = 0;
    private int height = 300;
    private String title = "";
    private String message = "";
    private String positiveText = "";
    private String negativeText = "";

    private LinearLayout layout;
    private AbsoluteLayout contentLayout;
    private TextView titleView;
    private TextView messageView;
    private ScrollView scrollView;
    private OnClickListener positiveListener = null;
    private OnClickListener negativeListener = null;
    private View customView = null;
    /**
     * Held as Object, but cancelPendingResult acts only when it is a JsResult; any other value is
     * ignored.
     */
    private Object pendingResult = null;
    private boolean cancelable = true;
    private Context context;
    /**
     * Sent to the listener on every dismiss, including after a positive-button click, so this
     * value alone does not say which button closed the dialog.
     */
    private String cancelText = "Cancel";
    /**
     * True when AppManager.isNonWindowsStyle() returns false; it selects both the fixed
     * Setting.int210 height and the initStandardViews layout.
     */
    private boolean compactLayout;
    private boolean persistent = false;

    private EventHub.EmptyListener listener;

    public CustomAlertDialog(Context context) {
        super(context);
        applyWindowSize(context);
    }

    public void setListener(EventHub.EmptyListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a fresh EventHub and Dispatcher on each call, so no listener state outlives the
     * event; a null listener is skipped by the dispatcher.
     */
    public void dispatchEvent(String event) {
        EventHub eventHub = new EventHub();
        EventHub.Dispatcher dispatcher = eventHub.new Dispatcher();
        dispatcher.addListener(listener);
        dispatcher.dispatch(event);
    }

    /**
     * Width is five sixths of the shorter screen side, multiplied before dividing so truncation
     * happens once: a 1080 by 1920 screen gives 1080 * 5 / 6 = 900. onCreate reuses this width and
     * height, so they must be set here before the view tree exists.
     */
    private void applyWindowSize(Context context) {
        try {
            this.context = context;
            Window windowInstance = this.getWindow();
            WindowManager.LayoutParams params = windowInstance.getAttributes();
            width = Math.min(Setting.ScreenWidth, Setting.ScreenHeight);
            width = (width * 5 / 6);
            compactLayout = !AppManager.isNonWindowsStyle();
            height = compactLayout ? Setting.int210 : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = width;
            params.height = height;
            windowInstance.setAttributes(params);
            // Touches outside do not close the dialog, while the back key still does until
            // setDismissible(false) is called.
            this.setCanceledOnTouchOutside(false);
            this.setCancelable(true);

        } catch (Exception e) {
            Setting.ShowCommonMessage(context, e.getLocalizedMessage());
        }
    }

    /**
     * Builds the root layout from the width and height held at this moment; later setHeight or
     * setSize calls resize the window but not these layout params or the rows already placed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            layout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
            contentLayout = new AbsoluteLayout(context);
            AbsoluteLayout.LayoutParams contentLayoutParams = new AbsoluteLayout.LayoutParams(width, height, 0, 0);
            contentLayout.setLayoutParams(contentLayoutParams);
            layout.addView(contentLayout);
            ViewGroup.LayoutParams params = new
                    ViewGroup.LayoutParams(width, height);
            addContentView(layout, params);
            // Only the compact style gets title, message and buttons; in the other style the
            // content layout gets children only through setContentView.
            if (compactLayout) {
                initStandardViews();
            } else {
                initFallbackViews(getContext());
            }

        } catch (Exception e) {
            Setting.ShowCommonMessage(context, e.getLocalizedMessage());
        }
    }

    private void initStandardViews() {
        titleView = Setting.AddTextView(context, contentLayout, this.title, Setting.int12, Setting.int7, width, Setting.int30);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextSize(Setting.RatioFont(14));
        titleView.setTextColor(Color.WHITE);
        Setting.GetRect(titleView);
        messageView = new TextView(context, null);
        messageView.setGravity(Gravity.LEFT | Gravity.TOP);
        messageView.setTextColor(Color.BLACK);
        // The message background comes from the theme's MenuBgColor entry, with #F0F0F0 passed as
        // the default.
        int color = Setting.GetColorConfigFromTheme(context, "MenuBgColor", Color.parseColor("#F0F0F0"));
        messageView.setBackgroundColor(color);
        messageView.setPadding(10, 0, 10, 0);
        messageView.setTextSize(Setting.RatioFont(13));
        messageView.setText(message);
        // If creating the ScrollView runs out of memory, Setting.ReSetOriginal is called and the
        // method returns early, so neither the message nor any button is added.
        try {
            scrollView = new ScrollView(context);
        } catch (OutOfMemoryError e) {
            Setting.ReSetOriginal(context);
            return;
        }
        scrollView.addView(messageView);
        // 标题下面是内容，最下面一行是确定、取消两个按钮
        int buttonTop = height - Setting.int7 - Setting.int30;
        // An edit field, seek bar or custom view takes one row above the buttons.
        int contentBottom = customView == null ? buttonTop : buttonTop - Setting.int7 - Setting.int30;
        // Rows are spaced by int7 + int30. For example, with int7 = 7, int30 = 30 and height =
        // 210, buttons start at y = 173. Without a custom view the scroll area spans y = 37 to 173
        // (136 high). With one, contentBottom becomes 136, the scroll area shrinks to 99 and the
        // custom view sits at y = 136, 30 high.
        contentLayout.addView(scrollView, Setting.CreateLayoutParams(0, Setting.int7 + Setting.int30, width,
                contentBottom - Setting.int7 - Setting.int30));
        if (customView != null) {
            contentLayout.addView(customView, Setting.CreateLayoutParams(0, contentBottom, width, Setting.int30));
        }
        // Positive takes the left half and negative the right half; a side whose listener is null
        // stays empty because addButton returns without drawing.
        addButton(positiveText, positiveListener, BUTTON_POSITIVE, 0, buttonTop);
        addButton(negativeText, negativeListener, BUTTON_NEGATIVE, width / 2, buttonTop);
    }

    /**
     * The button is a centred text label. A click runs the caller's listener with this dialog and
     * the BUTTON_ constant first, then dismisses unless keepOpen was called, which also fires the
     * cancelText event and cancels a pending JsResult.
     */
    private void addButton(String text, final OnClickListener buttonListener, final int which, int x, int y) {
        if (buttonListener == null) {
            return;
        }
        TextView button = Setting.AddTextView(context, contentLayout, text, x, y, width / 2, Setting.int30);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonListener.onClick(CustomAlertDialog.this, which);
                if (!persistent) {
                    dismiss();
                }
            }
        });
    }


    public CustomAlertDialog keepOpen() {
        this.persistent = true;
        return this;
    }

    private void cancelPendingResult() {
        if (pendingResult != null && pendingResult instanceof JsResult) {
            ((JsResult) pendingResult).cancel();
        }
    }

    /**
     * Overriding dismiss puts the keyboard close, the event and the JsResult cancel on every close
     * path, including the back key through cancel. Exceptions from the platform dismiss are
     * swallowed, so this step never throws.
     */
    @Override
    public void dismiss() {
        if (customView != null) {
            Setting.closeBoard(context, customView);//关闭输入键盘
        }
        dispatchEvent(cancelText);
        cancelPendingResult();
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    private void initFallbackViews(Context context) {
    }

    public CustomAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    /**
     * The img argument is ignored; this behaves like the two-argument overload, as does the
     * negative one below.
     */
    public CustomAlertDialog setPositiveButton(String text, int img, OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, int img, OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public CustomAlertDialog setTitleText(String title) {
        this.title = title;
        return this;
    }

    /**
     * The edit field, a seek bar, setView and setCustomView all share the one customView slot, so
     * the last call wins.
     */
    public CustomAlertDialog setEditView(EditText edit) {
        this.customView = edit;
        return this;
    }

    /**
     * Also sets the height to Setting.int200 and resizes the window at once; like the other
     * setters it must run before show to change the rows built in initStandardViews.
     */
    @Override
    public void setView(View view) {
        this.customView = view;
        setHeight(Setting.int200);
    }
    public CustomAlertDialog setCustomView(View view) {
        this.customView = view;
        return this;
    }

    public CustomAlertDialog setSeekBarView(SeekBar seekbar) {
        this.customView = seekbar;
        height = Setting.Ratio(190);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = width;
        params.height = height;
        this.getWindow().setAttributes(params);
        return this;
    }

    /**
     * Does nothing except return this, so callers can keep it in a setter chain.
     */
    public CustomAlertDialog setIconResource(int resId) {
        return this;
    }

    public CustomAlertDialog setPendingResult(Object result) {
        this.pendingResult = result;
        return this;
    }

    /**
     * Inflates the resource with no parent and passes it to setContentView(View), which adds it to
     * contentLayout; contentLayout exists only after onCreate, so these overloads need the dialog
     * to have been created.
     */
    @Override
    public void setContentView(int layoutResID) {
        this.setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentLayout.addView(view, params);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.addView(view);
    }

    /**
     * Updates the stored height and the window at once; rows laid out in onCreate keep the height
     * read at that time.
     */
    public CustomAlertDialog setHeight(int h) {
        this.height = h;
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = width;
        params.height = h;
        this.getWindow().setAttributes(params);
        return this;
    }

    public CustomAlertDialog setSize(int w, int h) {
        this.height = h;
        this.width = w;
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = w;
        params.height = h;
        this.getWindow().setAttributes(params);
        return this;
    }

    //set can cancel
    public CustomAlertDialog setDismissible(boolean cancelable) {
        // The field records the choice and setCancelable applies it, replacing the true set in
        // applyWindowSize.
        this.cancelable = cancelable;
        this.setCancelable(cancelable);
        return this;
    }


}
