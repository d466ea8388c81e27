package com.oa.eastfirst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.message.IntegralActivity;

/**
 * The exchange record: opens the logged-in account's points history
 * (ShareConstants.HISTORY_URL + accid) in the in-app browser and closes. Its callers open it only
 * with an account logged in.
 */
public class ExchangeRecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, IntegralActivity.class);
        intent.putExtra("url", ShareConstants.HISTORY_URL
                + LoginManager.getInstance(this).getLoginInfo(this).getAccid());
        startActivity(intent);
        finish();
    }
}
