/*
 * Hosts the app center screen: it inflates the layout, pushes it below the status bar and
 * registers itself with AppContext.
 */
package com.oa.eastfirst.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.application.BaseApplication;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;

import java.io.Serializable;

@SuppressLint({ "ShowToast", "ResourceAsColor", "NewApi" })
public class AppCenterActivity extends BaseXINActivity implements
        Serializable {



    private RelativeLayout backgroundLayout;
    private RelativeLayout rootLayout;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = (RelativeLayout) View.inflate(this,R.layout.activity_app_center, null);
		// Top padding equal to the status bar height keeps content from drawing under the status
		// bar.
		rootLayout.setPadding(0, BaseApplication.sStatusBarHight, 0, 0);
		setContentView(rootLayout);
		AppContext.register(this);


	}



    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }



}
