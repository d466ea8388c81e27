package com.oa.eastfirst.activity;

import static com.oa.eastfirst.TestSupport.launcher;
import static com.oa.eastfirst.TestSupport.start;
import static com.oa.eastfirst.TestSupport.waitFor;
import static com.oa.eastfirst.activity.AccountFlow.click;
import static com.oa.eastfirst.activity.AccountFlow.follow;
import static com.oa.eastfirst.activity.AccountFlow.logIn;
import static com.oa.eastfirst.activity.AccountFlow.loginManager;
import static com.oa.eastfirst.activity.AccountFlow.menu;
import static com.oa.eastfirst.activity.AccountFlow.newPhone;
import static com.oa.eastfirst.activity.AccountFlow.newUser;
import static com.oa.eastfirst.activity.AccountFlow.string;
import static com.oa.eastfirst.activity.AccountFlow.type;
import static com.oa.eastfirst.activity.AccountFlow.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorlatra.wifi.R;
import com.oa.eastfirst.IntegralActivity;
import com.oa.eastfirst.MainActivity;
import com.oa.eastfirst.MineActivity;
import com.oa.eastfirst.SettingActivity;
import com.oa.eastfirst.domain.LoginInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/** The account jobs E1-E6 of issue 8, reached as a user reaches them, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Before
    public void server() {
        StandInServer.start();
    }

    // ------------------------------------------------------------------ the jobs

    /** E1: launcher menu → points → avatar → login with phone and password; "remember" fills the next login. */
    @Test
    public void e1_logInWithPhoneAndPassword() throws Exception {
        String phone = newPhone();
        newUser(phone, "abc123");
        loginManager().logout(RuntimeEnvironment.getApplication());
        MainActivity main = launcher();
        menu(main, R.string.my_intergral);
        IntegralActivity points = follow(main, IntegralActivity.class);
        click(points, R.id.tx);
        LoginActivity login = follow(points, LoginActivity.class);
        type(login, R.id.edit_accountname, phone);
        type(login, R.id.edit_password, "abc123");
        ((CheckBox) login.findViewById(R.id.cb_rempwd)).setChecked(true);
        click(login, R.id.btn_login);
        waitForToast(string(R.string.login_success));
        assertTrue(login.isFinishing());
        assertTrue(loginManager().isLoggedIn());
        assertEquals(phone, loginManager().getLoginInfo(login).getAccount());

        loginManager().logout(login);
        LoginActivity again = start(LoginActivity.class, new Intent());
        assertEquals(phone, text(again, R.id.edit_accountname));
        assertEquals("abc123", text(again, R.id.edit_password));
        // a closed login screen is no longer told of account changes
        int observers = loginManager().countObservers();
        Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().destroy();
        assertEquals(observers, loginManager().countObservers());
    }

    /** E2: login's "register" link → SMS code → verified → the password step of a registration. */
    @Test
    public void e2_registerWithSmsCode() throws Exception {
        String phone = newPhone();
        SmsVerifyActivity sms = verifyFromLogin(R.id.tv_register, phone);
        Intent next = shadowOf(sms).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(StandInServer.lastSmsCode(phone), next.getStringExtra("code"));
        assertTrue(sms.isFinishing());
    }

    /** The login screen's link → SMS screen → the server's code → verified. */
    private SmsVerifyActivity verifyFromLogin(int link, String phone) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, link);
        SmsVerifyActivity sms = follow(login, SmsVerifyActivity.class);
        type(sms, R.id.edit_accountname, phone);
        click(sms, R.id.btn_getIdentifyCode);
        waitForToast(string(R.string.get_code_success));
        type(sms, R.id.edit_identifyCode, StandInServer.lastSmsCode(phone));
        click(sms, R.id.btn_next);
        waitForToast(string(R.string.valid_success));
        return sms;
    }

    /** E2 (type 1) and E3: login's "forgot" link → SMS code → new password twice → back to login; it logs in. */
    @Test
    public void e3_resetForgottenPassword() throws Exception {
        String phone = newPhone();
        newUser(phone, "old111");
        SmsVerifyActivity sms = verifyFromLogin(R.id.tv_forgpwd, phone);
        ResetPasswordActivity reset = follow(sms, ResetPasswordActivity.class);
        type(reset, R.id.edit_password, "new222");
        type(reset, R.id.edit_repassword, "new222");
        click(reset, R.id.btn_submit);
        waitForToast(string(R.string.resetpsd_success));
        Intent next = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        logIn(phone, "new222");
    }

    /** E4 (type 0): the password step of a registration → nickname and sex → registered and logged in. */
    @Test
    public void e4_finishRegistration() throws Exception {
        String phone = newPhone();
        String code = AccountFlow.sendCode(phone);
        loginManager().logout(RuntimeEnvironment.getApplication());
        ResetPasswordActivity setPwd = start(ResetPasswordActivity.class, new Intent()
                .putExtra("type", 0).putExtra("phone", phone).putExtra("code", code));
        type(setPwd, R.id.edit_password, "abc123");
        type(setPwd, R.id.edit_repassword, "abc123");
        click(setPwd, R.id.btn_submit);
        UserCenterActivity profile = follow(setPwd, UserCenterActivity.class);
        type(profile, R.id.edit_nickname, "Lan");
        click(profile, R.id.radio_girl);
        click(profile, R.id.btn_submit);
        waitForToast(string(R.string.auto_login_success));
        assertTrue(profile.isFinishing());
        LoginInfo info = loginManager().getLoginInfo(profile);
        assertTrue(loginManager().isLoggedIn());
        assertEquals(phone, info.getAccount());
        assertEquals("Lan", info.getNickname());
        assertEquals(2, info.getSex());
    }

    /** E4 (type 1): points → avatar when logged in → the profile → a new nickname, and a new password, are saved. */
    @Test
    public void e4_editProfile() throws Exception {
        String phone = newPhone();
        newUser(phone, "abc123");
        logIn(phone, "abc123");
        IntegralActivity points = start(IntegralActivity.class, new Intent());
        click(points, R.id.tx);
        UserCenterActivity profile = follow(points, UserCenterActivity.class);
        assertEquals("n" + phone.substring(5), text(profile, R.id.edit_nickname));
        type(profile, R.id.edit_nickname, "Mei");
        type(profile, R.id.et_oldpwd, "abc123");
        type(profile, R.id.et_newpwd, "mei456");
        type(profile, R.id.et_newpwd_again, "mei456");
        click(profile, R.id.btn_submit);
        waitFor(() -> ShadowToast.showedToast(string(R.string.file_update_success))
                && ShadowToast.showedToast(string(R.string.update_success)));
        assertTrue(profile.isFinishing());
        assertEquals("Mei", loginManager().getLoginInfo(profile).getNickname());
        logIn(phone, "mei456");
    }

    /** E5: the "Me" page's "modify password" row → old, new, again → the new password logs in. */
    @Test
    public void e5_changePassword() throws Exception {
        String phone = newPhone();
        newUser(phone, "abc123");
        logIn(phone, "abc123");
        MineActivity mine = start(MineActivity.class, new Intent());
        click(mine, R.id.rl_modify_pwd);
        UpdateActivity update = follow(mine, UpdateActivity.class);
        type(update, R.id.et_oldpwd, "abc123");
        type(update, R.id.et_newpwd, "xyz789");
        type(update, R.id.et_newpwd_again, "xyz789");
        click(update, R.id.tv_update);
        waitForToast(string(R.string.update_success));
        waitFor(update::isFinishing);
        logIn(phone, "xyz789");
    }

    /** E6: launcher menu → settings → "log out" (shown only when logged in). */
    @Test
    public void e6_logOut() throws Exception {
        String phone = newPhone();
        newUser(phone, "abc123");
        logIn(phone, "abc123");
        MainActivity main = launcher();
        menu(main, R.string.sys_setting);
        SettingActivity settings = follow(main, SettingActivity.class);
        View exit = settings.findViewById(R.id.btn_exit_login);
        assertEquals(View.VISIBLE, exit.getVisibility());
        click(settings, R.id.btn_exit_login);
        assertFalse(loginManager().isLoggedIn());
        assertEquals(View.GONE, exit.getVisibility());
        assertEquals(string(R.string.exit_success), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    // ------------------------------------------------------------------ the rules they rest on

    /** E1: the login screen tells apart an empty phone, an unregistered phone and a wrong password. */
    @Test
    public void loginRefusals() throws Exception {
        String phone = newPhone();
        newUser(phone, "abc123");
        loginManager().logout(RuntimeEnvironment.getApplication());
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.edit_accountname, "");
        type(login, R.id.edit_password, "abc123");
        click(login, R.id.btn_login);
        assertEquals(string(R.string.please_input_phonenumber_and_pwd), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_accountname, newPhone());
        click(login, R.id.btn_login);
        waitForToast(string(R.string.not_register_to_login));

        type(login, R.id.edit_accountname, phone);
        type(login, R.id.edit_password, "wrong1");
        click(login, R.id.btn_login);
        waitForToast(string(R.string.pwd_error));
        assertFalse(login.isFinishing());
        assertFalse(loginManager().isLoggedIn());
    }

    /** E2: registering needs a new phone and a reset a registered one; the screen checks before it sends a code. */
    @Test
    public void smsPhoneRules() throws Exception {
        String phone = newPhone();
        newUser(phone, "abc123");
        SmsVerifyActivity register = start(SmsVerifyActivity.class, new Intent().putExtra("type", 0));
        type(register, R.id.edit_accountname, phone);
        click(register, R.id.btn_getIdentifyCode);
        waitForToast(string(R.string.account_has));
        assertTrue(register.findViewById(R.id.btn_getIdentifyCode).isEnabled());

        String unknown = newPhone();
        SmsVerifyActivity reset = start(SmsVerifyActivity.class, new Intent().putExtra("type", 1));
        type(reset, R.id.edit_accountname, unknown);
        click(reset, R.id.btn_getIdentifyCode);
        waitForToast(string(R.string.phone_not_register));
        assertNull(StandInServer.lastSmsCode(unknown));
    }

    /** E2: a wrong code is refused; the code button waits 90 s; the server refuses a new code meanwhile. */
    @Test
    public void smsCodeRules() throws Exception {
        String phone = newPhone();
        SmsVerifyActivity sms = start(SmsVerifyActivity.class, new Intent().putExtra("type", 0));
        type(sms, R.id.edit_accountname, phone);
        click(sms, R.id.btn_getIdentifyCode);
        waitForToast(string(R.string.get_code_success));
        TextView getCode = sms.findViewById(R.id.btn_getIdentifyCode);
        assertFalse(getCode.isEnabled());
        String code = StandInServer.lastSmsCode(phone);
        type(sms, R.id.edit_identifyCode, code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.btn_next);
        waitForToast(string(R.string.pnum_or_code_error));
        assertNull(shadowOf(sms).getNextStartedActivity());

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(getCode.isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(getCode.isEnabled());
        assertEquals(string(R.string.get_code), getCode.getText().toString());

        SmsVerifyActivity again = start(SmsVerifyActivity.class, new Intent().putExtra("type", 0));
        type(again, R.id.edit_accountname, phone);
        click(again, R.id.btn_getIdentifyCode);
        waitForToast(string(R.string.wait));
        assertFalse(again.findViewById(R.id.btn_getIdentifyCode).isEnabled());
        assertEquals(code, StandInServer.lastSmsCode(phone));
    }

    /** E3/E5: two different new passwords are refused; E5: a wrong old password is refused by the server. */
    @Test
    public void passwordRules() throws Exception {
        ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent()
                .putExtra("type", 1).putExtra("phone", newPhone()).putExtra("code", "123456"));
        type(reset, R.id.edit_password, "abc123");
        type(reset, R.id.edit_repassword, "abc124");
        click(reset, R.id.btn_submit);
        assertEquals(string(R.string.pwd_not_the_same), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(reset).getNextStartedActivity());

        String phone = newPhone();
        newUser(phone, "abc123");
        logIn(phone, "abc123");
        UpdateActivity update = start(UpdateActivity.class, new Intent());
        type(update, R.id.et_oldpwd, "abc123");
        type(update, R.id.et_newpwd, "xyz789");
        type(update, R.id.et_newpwd_again, "xyz780");
        click(update, R.id.tv_update);
        assertEquals(string(R.string.pwd_not_the_same), ShadowToast.getTextOfLatestToast());

        type(update, R.id.et_oldpwd, "wrong1");
        type(update, R.id.et_newpwd_again, "xyz789");
        click(update, R.id.tv_update);
        waitForToast("原密码错误");
        assertFalse(update.isFinishing());
        logIn(phone, "abc123");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
