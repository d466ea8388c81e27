package com.oa.eastfirst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.message.IntegralActivity;

/**
 * The points mall: opens the points page (ShareConstants.POINT_URL, signed by the in-app
 * browser) in the in-app browser and closes.
 */
public class ExchangeMallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, IntegralActivity.class);
        intent.putExtra("url", ShareConstants.POINT_URL);
        startActivity(intent);
        finish();
    }
}
