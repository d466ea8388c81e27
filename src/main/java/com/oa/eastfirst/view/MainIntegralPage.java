/*
 * A LinearLayout that inflates the integral and gold panel. On construction it takes a snapshot of
 * login info and saves it when logged in, then binds the views and their click handlers. The
 * handlers check the network and then open the exchange mall, exchange record or rule screens,
 * casting the context to Activity, so the page must be built with an Activity. refreshData fills
 * in total and yesterday gold from the snapshot and today's share count, which resets on a new
 * day. Only the XML constructor calls refreshData; code that uses the single-argument constructor
 * must call it itself.
 */
package com.oa.eastfirst.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.account.manager.AccountSaver;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.activity.ExchangeMallActivity;
import com.oa.eastfirst.activity.ExchangeRecordActivity;
import com.oa.eastfirst.activity.IntegralRuleActivity;
import com.oa.eastfirst.activity.LoginActivity;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.ConfigPrefs;
import com.oa.eastfirst.preference.FirstRunPreference;
import com.oa.eastfirst.ui.widget.CustomToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 积分兑换界面控件
 */
public class MainIntegralPage extends LinearLayout{
    private TextView todayIntegralView;
    private TextView totalGoldView;
    private TextView yesterdayGoldView;
    private View ruleLayout;
    private View exchangeRecordLayout;
    private View integralLayout;
    private View tipLayout;
    private View exchangeMallLayout;
    private Context context;
    /**
     * Snapshot set by getData; refreshData reads it without reloading, so call getData first after
     * a login change.
     */
    private LoginInfo loginInfo;

    public MainIntegralPage(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_main_integral_page, this, true);
        this.context = context;
        getData();
        initViews();
    }
    public MainIntegralPage(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_main_integral_page, this, true);
        this.context = context;
        getData();
        initViews();
        refreshData();
    }

    /**
     * Reads login info from LoginManager and passes it to AccountSaver only when a user is logged
     * in.
     */
    public void getData(){
        LoginManager mgr = LoginManager.getInstance(AppContext.getContext());
        loginInfo = mgr.getLoginInfo(AppContext.getContext());
        if(mgr.isLoggedIn()){
            AccountSaver account = new AccountSaver();
            account.save(AppContext.getContext(), loginInfo);
        }
    }
    /**
     * Opens a focusable, full-screen popup centred over integralLayout. Tapping rl_integral_tip
     * dismisses it, and the first-run flag is cleared so isOpenIntegralPage reports false
     * afterwards.
     */
    private void showIntegralTip(){
        View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_integral_tip, null);
        final PopupWindow pw = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pw.setFocusable(true);
        // PopupWindow needs a background drawable to react to outside touches and the back key.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.showAtLocation(integralLayout, Gravity.CENTER, 0, 0);
        contentView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false so the key event keeps propagating after the dismiss.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        pw.dismiss();
                    }
                }
                return false;
            }
        });
        View view = contentView.findViewById(R.id.rl_integral_tip);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
            }
        });
        FirstRunPreference position = new FirstRunPreference(context);
        position.setOpenIntegralPage(false);
    }

    public void initViews(){
        integralLayout = findViewById(R.id.rl_main_integral);
        ruleLayout = findViewById(R.id.rl_integral_rule);
        exchangeMallLayout = findViewById(R.id.rl_exchange_mall);
        exchangeRecordLayout = findViewById(R.id.rl_exchange_record);
        tipLayout = findViewById(R.id.rl_integral_tip);
        totalGoldView = (TextView) findViewById(R.id.tv_gold_total);
        yesterdayGoldView = (TextView) findViewById(R.id.tv_gold_yestoday);
        todayIntegralView = (TextView) findViewById(R.id.tv_integral_today);

        FirstRunPreference first = new FirstRunPreference(context);
        // The mall listener is attached only while the first-run flag is set; otherwise tapping
        // the mall area does nothing.
        if(first.isOpenIntegralPage()){
            exchangeMallLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean b = NetworkUtils.isNetworkAvailable(AppContext.getContext());
                    if(!b){
                        CustomToast.showToast(AppContext.getContext(), "", Toast.LENGTH_SHORT);
                        return;
                    }
                    Activity activity = (Activity) context;
                    Intent intent = new Intent(context, ExchangeMallActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
        }
        exchangeRecordLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                boolean b = NetworkUtils.isNetworkAvailable(AppContext.getContext());
                if(!b){
                    CustomToast.showToast(AppContext.getContext(), "", Toast.LENGTH_SHORT);
                    return;
                }
                LoginManager loginManager = LoginManager.getInstance(AppContext.getContext());
                // Logged-out users are sent to LoginActivity with request code 1, which the host
                // Activity's onActivityResult receives.
                if(!loginManager.isLoggedIn()){
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivityForResult(intent, 1);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    ToastUtils.showToast(context, "");
                }else{
                    Intent intent = new Intent(context, ExchangeRecordActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });
        ruleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean b = NetworkUtils.isNetworkAvailable(AppContext.getContext());
                if(!b){
                    ToastUtils.showToast(context, "");
                    return;
                }
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, IntegralRuleActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

    }

    /**
     * The day check runs first so yesterday's share count is never shown as today's.
     */
    public void refreshData(){
        resetShareCountIfNewDay();
        int mTodayIntegral = ConfigPrefs.getInt(AppContext.getContext(),"share_count", 0);
        boolean isLogin = isLoggedIn();
        if(isLogin){
            System.out.println("INTEGRAL===>" + loginInfo.getBonus() + "   "+loginInfo.getYesterdaybonus());
            // Bonus is divided by 100 as a float, e.g. 1234 shows as "12.34"; the same applies to
            // yesterday's bonus.
            totalGoldView.setText(String.valueOf(loginInfo.getBonus()/100.0f));
            yesterdayGoldView.setText(String.valueOf(loginInfo.getYesterdaybonus()/100.0f));
        }else{
            // Logged-out users see zero gold, but today's count is still shown from preferences.
            totalGoldView.setText("0.0");
            yesterdayGoldView.setText("0.0");
        }
        todayIntegralView.setText(String.valueOf(mTodayIntegral));
    }

    /**
     * When DateUtils2 reports a different day, share_count is zeroed and the formatted current
     * date is stored under "is_the_same_day_share".
     */
    private void resetShareCountIfNewDay() {
        boolean isThesameDay = DateUtils2.isSameDay(AppContext.getContext(), System.currentTimeMillis());
        if(!isThesameDay){
            ConfigPrefs.putInt(AppContext.getContext(), "share_count", 0);
            String currentDay = new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
            ConfigPrefs.putString(AppContext.getContext(), "is_the_same_day_share", currentDay);
        }
    }

    /**
     * Asks LoginManager each time instead of using the loginInfo snapshot, so the status here can
     * differ from the data shown.
     */
    private boolean isLoggedIn(){
        LoginManager loginManager = LoginManager.getInstance(AppContext.getContext());
        return loginManager.isLoggedIn();
    }



}
