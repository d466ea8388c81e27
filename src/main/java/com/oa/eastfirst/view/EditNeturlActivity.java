/*
 * Shows two fields for a title and a url, prefilled from the "title" and "url" extras. Confirm and
 * back both go through doBack, which returns the current text of both fields with RESULT_OK and
 * then finishes.
 */
package com.oa.eastfirst.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.base.BaseXINActivity;
import com.oa.eastfirst.common.AppContext;

/**
 * 编辑网页界面
 */
public class EditNeturlActivity extends BaseXINActivity {
    private EditText titleEdit;
    private EditText urlEdit;
    private TextView confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_neturl_layout);
        AppContext.register(this);
        Intent intent = getIntent();
        titleEdit = (EditText) findViewById(R.id.title_edittext);
        confirmButton = (TextView) findViewById(R.id.confirm);
        urlEdit = (EditText) findViewById(R.id.url_edittext);

        // When the intent has no extras, both fields start empty.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (titleEdit != null) {
                    titleEdit.setText(bundle.getString("title"));
                }
                if (urlEdit != null) {
                    urlEdit.setText(bundle.getString("url"));
                }
            }
        }

        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doBack(null);
                }
            });
        }
    }

    /**
     * Always reports RESULT_OK, so the caller cannot tell a confirm from a back press; either
     * field may come back as an empty string.
     */
    @Override
    public void doBack(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("title", titleEdit.getText().toString());
        bundle.putString("url", urlEdit.getText().toString());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Routes the back key through doBack, so leaving this way also returns the edited values.
     */
    @Override
    public void onBackPressed() {
        doBack(null);
    }
}
