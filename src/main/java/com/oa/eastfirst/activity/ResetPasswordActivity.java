/*
 * Lets the user type a new password twice and, once both entries pass the checks, either sends the
 * reset to the server or forwards the password to the user-centre screen to finish registration.
 * The intent extras "phone", "code" and "type" are read first in onCreate, and the type then picks
 * the title, the hints and the path the submit button takes. A submit runs readPasswords,
 * validatePasswords and proceed in that order. For a reset, ResetPasswordApi reports back through
 * the inner ResetCallback, which closes the shared loading dialog and opens the login screen on
 * success.
 */
package com.oa.eastfirst.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.StringUtils;
import com.oa.eastfirst.net.api.ResetPasswordApi;
import com.oa.eastfirst.login.NetworkErrorHandler;
import com.oa.eastfirst.ui.widget.CustomToast;
import com.oa.eastfirst.ui.widget.LoadingDialog;

public class ResetPasswordActivity extends BaseActivity
{
    private TextView titleText;
    private ImageView backButton;

    EditText passwordEdit;
    EditText rePasswordEdit;
    Button submitButton;

    String password;
    String rePassword;
    String phone;
    String code;
    // 0 = set a password while registering, 1 = reset an existing password
    int resetType;
    String flowType;
    /**
     * A new dialog is created for each server request in resetPasswordOnServer, and ResetCallback
     * dismisses this same field when the request ends.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.mine_resetpassword);
        AppContext.register(this);

        // Must run before initTitleBar and initViews, because both read resetType to choose the
        // title and hints; with no "type" extra, the default 0 selects the set-password texts.
        readIntentExtras();
        initTitleBar();
        initViews();
        setListeners();
    }

    private void initTitleBar()
    {
        titleText = (TextView) this.findViewById(R.id.text_titlebar_title);
        backButton = (ImageView) this.findViewById(R.id.imgbtn_titlebar_left);

        int titleId = resetType == 0 ? R.string.title_setpwd : R.string.title_resetpwd;
        titleText.setText(titleId);
    }

    private void readIntentExtras()
    {
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        resetType = getIntent().getIntExtra("type", 0);

        if(resetType == 0)
            flowType = "reg";
        else
            flowType = "reset";
    }

    private void initViews()
    {
        passwordEdit = (EditText) this.findViewById(R.id.edit_password);
        rePasswordEdit = (EditText) this.findViewById(R.id.edit_repassword);
        submitButton = (Button) this.findViewById(R.id.btn_submit);

        // Only the set-password flow replaces the hints; for any other type the hints are left as
        // they are.
        if(resetType == 0)
        {
            passwordEdit.setHint(this.getString(R.string.please_input_pwd));
            rePasswordEdit.setHint(this.getString(R.string.please_confirm_pwd));
        }
    }

    private void setListeners()
    {
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                readPasswords();
                // The fields are read again on each click, so the check and the later request use
                // what is on screen at that moment; proceed runs only when every check passes.
                if(validatePasswords())
                    proceed();
            }
        });
    }

    private void readPasswords()
    {
        password = passwordEdit.getText().toString();
        rePassword = rePasswordEdit.getText().toString();
    }

    /**
     * Checks the first entry fully before the second and stops at the first failure, showing a
     * single toast. An empty entry gives please_input_pwd, and a short, long or otherwise invalid
     * one gives pwd_format_error. The two entries are compared only after both pass the format
     * check; for example, two valid but different entries give pwd_not_the_same and return false.
     */
    private boolean validatePasswords()
    {
        boolean validated = false;
        StringUtils.ValidationResult passwordValidationResult, rePasswordValidationResult;

        passwordValidationResult = StringUtils.validatePassword(password);
        rePasswordValidationResult = StringUtils.validatePassword(rePassword);

        if(passwordValidationResult == StringUtils.ValidationResult.NULL)
            CustomToast.showToast(this, this.getString(R.string.please_input_pwd), Toast.LENGTH_SHORT);
        else if(passwordValidationResult == StringUtils.ValidationResult.SHORT ||
                passwordValidationResult == StringUtils.ValidationResult.LONG)
            CustomToast.showToast(this, this.getString(R.string.pwd_format_error), Toast.LENGTH_SHORT);
        else if(passwordValidationResult == StringUtils.ValidationResult.ERROR)
            CustomToast.showToast(this, this.getString(R.string.pwd_format_error), Toast.LENGTH_SHORT);
        else if(rePasswordValidationResult == StringUtils.ValidationResult.NULL)
            CustomToast.showToast(this, this.getString(R.string.please_input_pwd), Toast.LENGTH_SHORT);
        else if(rePasswordValidationResult == StringUtils.ValidationResult.SHORT ||
                rePasswordValidationResult == StringUtils.ValidationResult.LONG)
            CustomToast.showToast(this, this.getString(R.string.pwd_format_error), Toast.LENGTH_SHORT);
        else if(rePasswordValidationResult == StringUtils.ValidationResult.ERROR)
            CustomToast.showToast(this, this.getString(R.string.pwd_format_error), Toast.LENGTH_SHORT);
        else if(!password.equals(rePassword))
            CustomToast.showToast(this, this.getString(R.string.pwd_not_the_same), Toast.LENGTH_SHORT);
        else
            validated = true;

        return validated;
    }

    private void proceed()
    {
        // Only type 1 talks to the server. Every other value, including the default 0, hands
        // phone, code, password and type to UserCenterActivity and finishes this screen.
        if(resetType == 1)
            resetPasswordOnServer();
        else
        {
                Intent intentSet = new Intent();
                intentSet.putExtra("type", resetType);
                intentSet.putExtra("phone", phone);
                intentSet.putExtra("code", code);
                intentSet.putExtra("password", password);
                intentSet.setClass(this, UserCenterActivity.class);
                startActivity(intentSet);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                ResetPasswordActivity.this.finish();
        }
    }

    private void resetPasswordOnServer()
    {
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.show();
        // The dialog must exist before ResetCallback is built, because its constructor passes the
        // current loadingDialog to NetworkErrorHandler and both callbacks dismiss that same field.
        new ResetPasswordApi().resetPassword(this, phone, password, code, new ResetCallback(this));
    }

    private void goToLogin()
    {
        Intent intent=new Intent();
        intent.setClass(ResetPasswordActivity.this, LoginActivity.class);
        // With CLEAR_TOP, if a LoginActivity is already in the task, the activities above it are
        // closed, this one included; this method does not call finish itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }

    class ResetCallback extends NetworkErrorHandler
    {
        public ResetCallback(Context context)
        {
            super(context, loadingDialog);
        }

        /**
         * On this path the request counts as successful: the dialog closes, a success toast shows
         * and the login screen opens.
         */
        @Override
        public boolean onStart2()
        {
            super.onStart2();
            loadingDialog.dismiss();
            CustomToast.showToast(ResetPasswordActivity.this, getString(R.string.resetpsd_success), Toast.LENGTH_SHORT);
            goToLogin();
            return true;
        }

        @Override
        public boolean onErrorCode(int code)
        {
            loadingDialog.dismiss();
            // The base handler sees the code first; only when it returns false are codes mapped
            // here: 1 to no account, 2 to account error, anything else to a general failure. True
            // is returned in every case.
            if(!super.onErrorCode(code))
            {
                if(code == 1)
                    CustomToast.showToast(ResetPasswordActivity.this, getString(R.string.resetpsd_noaccount), Toast.LENGTH_SHORT);
                else if(code == 2)
                    CustomToast.showToast(ResetPasswordActivity.this, getString(R.string.resetpsd_account_error), Toast.LENGTH_SHORT);
                else
                    CustomToast.showToast(ResetPasswordActivity.this, getString(R.string.resetpsd_fail), Toast.LENGTH_SHORT);
            }

            return true;
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Reverses the slide used when screens open, so a screen being left slides out to the
        // right.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
