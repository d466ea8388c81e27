package com.oa.eastfirst.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.message.IntegralActivity;

/**
 * The points rules: opens ShareConstants.INTEGRAL_RULE_URL in the in-app browser and closes.
 */
public class IntegralRuleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, IntegralActivity.class);
        intent.putExtra("url", ShareConstants.INTEGRAL_RULE_URL);
        startActivity(intent);
        finish();
    }
}
