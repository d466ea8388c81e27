package com.oa.eastfirst;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.view.MainUserPage;

/**
 * Hosts a MainUserPage in ll_content; the page is added to the layout before updateUserState runs.
 */
public class MineActivity extends BaseActivity {

    private MainUserPage userPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral);
        AppContext.register(this);
        FrameLayout llContent = findViewById(R.id.ll_content);
        userPage = new MainUserPage(this);
        llContent.addView(userPage);
        userPage.updateUserState();
    }
}
