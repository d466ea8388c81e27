/*
 * Builds the user page ("我的"): it inflates its layout into itself, binds the header and the menu
 * rows, and sends each row's click to an activity started from the hosting Activity.
 * updateUserState reads the LoginManager singleton and switches the header between two states.
 * Logged in, it shows the head image and nickname and shows the password row. Logged out, it shows
 * the default image, the not-logged-in text and the tip. shareToFriend builds a ShareSDK share
 * panel and uses saveRawResource to cache a bundled icon on disk so it can be attached by path.
 * The context given to the constructors must be an Activity, because the click handlers cast it.
 */
package com.oa.eastfirst.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.customshare.CustomShare;
import cn.sharesdk.framework.ShareSDK;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.FavoritesActivity;
import com.oa.eastfirst.FeedbackActivity;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.SettingActivity;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.activity.LoginActivity;
import com.oa.eastfirst.activity.UpdateActivity;
import com.oa.eastfirst.activity.UserCenterActivity;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.common.AnalyticsUtils;
import com.songheng.framework.util.AppInfoUtils;
import com.songheng.framework.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 我的
 */
public class MainUserPage extends LinearLayout {
    /**
     * Request code passed with both the login and user-center launches from the avatar click; the
     * results arrive in the hosting Activity's onActivityResult, not in this view.
     */
    public static final int REQUEST_CODE = 1;

    private ImageView userImage;
    private TextView loginTip;
    private TextView userTip;

    private RelativeLayout favoriteLayout;              //我的收藏
    private RelativeLayout settingLayout;               //设置
    private RelativeLayout modifyPwdLayout;             //修改密码
    private RelativeLayout aboutLayout;                 //关于
    private RelativeLayout inviteFriendsLayout;         //邀请好友
    private RelativeLayout feedbackLayout;              //意见反馈
    private LinearLayout modifyPwdContainer;


    private TextView versionText;

    /**
     * Loaded once in initViews and shown by updateUserState whenever no user is logged in.
     */
    private Drawable defaultImage;
    /**
     * Kept for the click handlers, which cast it to Activity; a non-Activity context would make
     * those casts throw ClassCastException on the first click.
     */
    private Context context;

    /**
     * Code constructor: unlike the XML one it does not call updateUserState, so the header keeps
     * the layout's defaults until a caller does.
     */
    public MainUserPage(Context context) {
        super(context);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, which must happen before initViews looks the
        // children up with findViewById.
        mInflater.inflate(R.layout.view_main_user_page, this, true);
        // Assigned before initViews, which reads it for the version name and captures it in every
        // click listener.
        this.context = context;
        getData();
        initViews();
    }

    public MainUserPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_main_user_page, this, true);
        this.context = context;
        getData();
        initViews();
        // The XML constructor also fills the header from the current login state right away.
        updateUserState();
    }

    public void getData() {
    }

    public void initViews() {
        userImage = (ImageView) findViewById(R.id.iv_usr_image);
        loginTip = (TextView) findViewById(R.id.tv_login_tip);
        userTip = (TextView) findViewById(R.id.tv_usr_tip);

        favoriteLayout = (RelativeLayout) findViewById(R.id.rl_favorite);
        settingLayout = (RelativeLayout) findViewById(R.id.rl_setting);
        modifyPwdLayout = (RelativeLayout) findViewById(R.id.rl_modify_pwd);
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_about);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        modifyPwdContainer = (LinearLayout) findViewById(R.id.ll_modify_pwd);

        inviteFriendsLayout = (RelativeLayout) findViewById(R.id.rl_invite_friends);
        versionText = (TextView) findViewById(R.id.tv_about_version);

        // Shown as the letter V followed by the app's version name.
        String text = "V" + AppInfoUtils.getVersionName(context);
        versionText.setText(text);

        defaultImage = getResources().getDrawable(R.drawable.image_usr_default);// 用户默认头像

        inviteFriendsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            //邀请好友启动分享
                shareToFriend(context);
            }
        });

        // Logged-in users go to the user center with extra type set to 1, others go to login; both
        // are started for a result with REQUEST_CODE and slide in from the right.
        userImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                if (LoginManager.getInstance(context).isLoggedIn()) {
                    Intent intent = new Intent(context, UserCenterActivity.class);
                    intent.putExtra("type", 1);
                    activity.startActivityForResult(intent, REQUEST_CODE);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    activity.startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_CODE);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        favoriteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event before opening favorites; the about row records one
                // too but opens nothing.
                AnalyticsUtils.onEvent("8", null);
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, FavoritesActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        settingLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, SettingActivity.class);
                // Uses MainActivity's request code rather than REQUEST_CODE, so the hosting
                // Activity receives this result under that code.
                activity.startActivityForResult(intent, MainActivity.SETTING_REQUEST_CODE);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        modifyPwdLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, UpdateActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The about row only records an analytics event and starts no screen.
        aboutLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent("12", null);
            }
        });

        feedbackLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, FeedbackActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Reads LoginManager and rewrites the header and password rows from scratch, so it can be
     * called again after any login or logout.
     */
    public void updateUserState() {
        if (isLoggedIn()) {
            LoginManager manager = LoginManager.getInstance(context);
            // getLoginInfo must not return null while isLoggedIn is true, since its getters are
            // called without a check.
            LoginInfo loginInfo = manager.getLoginInfo(context);
            // The head bitmap comes from LoginManager, chosen by the user's sex value.
            Bitmap bitmap = manager.getHeadBitmap(context, loginInfo.getSex());
            userImage.setImageBitmap(bitmap);
            loginTip.setText(loginInfo.getNickname());
            userTip.setVisibility(View.GONE);
            setLoggedInViews(true);
        } else {
            userImage.setImageDrawable(defaultImage);
            loginTip.setText(context.getResources().getString(R.string.not_login));
            // The tip row is shown only while logged out.
            userTip.setVisibility(View.VISIBLE);
            setLoggedInViews(false);
        }
    }

    private boolean isLoggedIn() {
        return LoginManager.getInstance(context.getApplicationContext()).isLoggedIn();
    }

    /**
     * The password row and its container are switched together, so both are gone when logged out
     * and both visible when logged in.
     */
    private void setLoggedInViews(boolean isLoggedIn) {
        modifyPwdContainer.setVisibility(isLoggedIn ? VISIBLE : GONE);
        modifyPwdLayout.setVisibility(isLoggedIn ? VISIBLE : GONE);
    }

 /*邀请分享*/
public static void shareToFriend(Context context) {
    // A null context does nothing: no SDK init and no panel.
    if(context!=null){
        //初始化 ShareSDK
        ShareSDK.initSDK(context.getApplicationContext());
        // The theme is set on the given context, following BaseApplication's night-mode flag,
        // before CustomShare is built from that context.
        if(BaseApplication.isNightMode){
            context.setTheme(R.style.NightTheme);
        }else{
            context.setTheme(R.style.DayTheme);
        }
        CustomShare customShare = new CustomShare(context, ShareConstants.SHARE_CONFIG, null);
        customShare.setTitle(context.getResources().getString(R.string.share_to_friend_title)+"");
        customShare.setTitleUrl("http://share.example/");//填写标题链接
        customShare.setDefaultShareType();
        customShare.setText(context.getResources().getString(R.string.share_to_friend_content)+ "http://share.example/");//内容
        // The share image is cached as icon_east.png in the directory FileUtils returns for this
        // name; if no directory comes back, the share goes out without an image.
        File file = FileUtils.getDirectory(context,"eastnews");
        if(file!=null){
            String path=file.getAbsoluteFile()+"/"+"icon_east.png";
            // The drawable is written to disk only when the file is missing, so later shares reuse
            // it.
            if(!new File(path).exists()){
                saveRawResource(context,file.getAbsoluteFile().getAbsolutePath()+"/","icon_east.png",R.drawable.icon_east);
            }
            // Checked again because saveRawResource swallows its errors; if the copy failed, no
            // image path is set instead of one pointing at a missing file.
            if(new File(path).exists()){
                customShare.setImagePath(path);
            }
        }
        customShare.setUrl("http://share.example/");
        customShare.show();
    }
}

    /**
     * Copies a resource's raw bytes to path plus filename; path must end with a separator because
     * the two are joined by plain concatenation. Errors are printed, not thrown, so callers check
     * the file afterwards.
     */
    public static void saveRawResource(Context cx, String path, String filename, Integer Rres) {
        InputStream inputStream = null;
        FileOutputStream out = null;
        try {
            new File(path).mkdirs();
            inputStream = cx.getResources().openRawResource(Rres);
            out = new FileOutputStream(path + filename);

            // Copies in 8 KB chunks; read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buf = new byte[8 * 1024];
            int len = 0;
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.closeQuietly(out);
            FileUtils.closeQuietly(inputStream);
            // out is non-null only once the output file was opened, so a partly written file is
            // deleted rather than left for shareToFriend's existence check.
            if (out != null) {
                new File(path + filename).delete();
            }
        }
    }
}
