package com.oa.eastfirst.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.oa.eastfirst.TestSupport;
import com.oa.eastfirst.TestSupport.Request;
import com.oa.eastfirst.account.api.AccountCheckRequest;
import com.oa.eastfirst.account.api.RegisterRequest;
import com.oa.eastfirst.account.api.SendSmsCodeRequest;
import com.oa.eastfirst.account.api.UserInfoRequest;
import com.oa.eastfirst.account.api.VerifySmsCodeRequest;
import com.oa.eastfirst.account.login.AccountLoginRequest;
import com.oa.eastfirst.account.login.AutoLoginRequest;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.account.login.ProfileCheckRequest;
import com.oa.eastfirst.account.login.ThirdPartyLoginRequest;
import com.oa.eastfirst.account.login.ThirdPartyRegisterRequest;
import com.oa.eastfirst.account.manager.AccountSaver;
import com.oa.eastfirst.account.manager.ParamSigner;
import com.oa.eastfirst.common.DateUtils2;
import com.oa.eastfirst.common.ShareConstants;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.login.LoginRequestHelper;
import com.oa.eastfirst.login.ThirdPartyQueryRequest;
import com.oa.eastfirst.net.api.ResetPasswordApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import standin.StandInServer;

/** The user-centre requests as the account screens send them, and how each reads the answer. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {

    private static int next = (int) (System.nanoTime() % 9000);

    @BeforeClass
    public static void server() {
        StandInServer.start();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signUpChecksThePhoneSendsAndVerifiesTheCodeThenRegistersOnce() throws Exception {
        String phone = phone();
        assertEquals("data:UNREGISTERED", call(l -> new AccountCheckRequest().check(context, phone, l)));
        assertEquals("start2", call(l -> new SendSmsCodeRequest().send(context, phone, "reg", l)));
        assertEquals("code:3", call(l -> new SendSmsCodeRequest().send(context, phone, "reg", l)));
        assertEquals("code:4", call(l -> new SendSmsCodeRequest().send(context, "1380", "reg", l)));
        String code = StandInServer.lastSmsCode(phone);
        String wrong = code.equals("111111") ? "222222" : "111111";
        assertEquals("code:4", call(l -> new VerifySmsCodeRequest().verify(context, phone, "reg", wrong, l)));
        assertEquals("start2", call(l -> new VerifySmsCodeRequest().verify(context, phone, "reg", code, l)));
        assertEquals("start2",
                call(l -> new RegisterRequest().register(context, phone, "reg", code, 1, "nick", "abc123", l)));
        assertEquals("code:1",
                call(l -> new RegisterRequest().register(context, phone, "reg", code, 1, "nick", "abc123", l)));
        assertEquals("data:REGISTERED", call(l -> new AccountCheckRequest().check(context, phone, l)));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("nonetwork", call(l -> new AccountCheckRequest().check(context, phone, l)));
    }

    @Test
    public void loginSavesTheAccountThatProfilePointsAndSignedPagesUse() throws Exception {
        String phone = register("abc123");
        assertEquals("code:3", call(l -> new AccountLoginRequest().login(context, phone, "abc124", true, l)));
        assertEquals("code:1", call(l -> new AccountLoginRequest().login(context, phone(), "abc123", true, l)));
        assertEquals("start2", call(l -> new AccountLoginRequest().login(context, phone, "abc123", true, l)));
        LoginManager manager = LoginManager.getInstance(context);
        LoginInfo info = manager.getLoginInfo(context);
        assertTrue(manager.isLoggedIn());
        assertEquals(phone, info.getAccount());
        assertEquals("abc123", info.getPassword());
        String accid = info.getAccid();
        manager = restartedLoginManager();
        assertEquals(phone, manager.getLoginInfo(context).getAccount());
        assertTrue(manager.isLoggedIn());

        assertEquals("start2", call(l -> new UserInfoRequest().update(context, accid, 2, "新名字", l)));
        assertEquals("新名字", manager.getLoginInfo(context).getNickname());
        assertEquals(2, manager.getLoginInfo(context).getSex());
        assertEquals("code:1", call(l -> new UserInfoRequest().update(context, "no-such-accid", 2, "x", l)));
        assertEquals("data:true", call(l -> new ProfileCheckRequest(context).check(l)));
        assertEquals("data:" + phone, call(l -> new AutoLoginRequest().request(context, l)));
        assertEquals("data:{1=" + phone + "}", call(l -> new ThirdPartyQueryRequest().query(context, accid, 1, l)));

        LoginInfo saved = manager.getLoginInfo(context);
        saved.setBonus(-1);
        new AccountSaver().refreshAccount(context, saved);
        assertNotEquals(-1, manager.getLoginInfo(context).getBonus());

        String signed = ParamSigner.sign(ShareConstants.POINT_URL);
        String ts = signed.substring(signed.indexOf("&ts=") + 4);
        assertEquals(ShareConstants.POINT_URL + DateUtils2.encrypt(accid + ts) + "&accid=" + accid + "&ts=" + ts,
                signed);
        assertTrue(ParamSigner.sign(ShareConstants.LOGIN_URL).startsWith(ShareConstants.LOGIN_URL + "?k="));

        LoginManager.getInstance(context).logout(context);
        LoginManager restarted = restartedLoginManager();
        assertFalse(restarted.isLoggedIn());
        assertTrue(restarted.hasAccount());
        assertEquals("新名字", restarted.getLoginInfo(context).getNickname());
    }

    /** The login manager as the next start of the app builds it from what was saved. */
    private LoginManager restartedLoginManager() throws Exception {
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return LoginManager.getInstance(context);
    }

    @Test
    public void resetTakesTheResetCodeAndTheNewPasswordLogsIn() throws Exception {
        String phone = register("abc123");
        assertEquals("start2", call(l -> new SendSmsCodeRequest().send(context, phone, "reset", l)));
        String code = StandInServer.lastSmsCode(phone);
        String wrong = code.equals("111111") ? "222222" : "111111";
        assertEquals("code:4", call(l -> new ResetPasswordApi().resetPassword(context, phone, "xyz789", wrong, l)));
        assertEquals("code:1", call(l -> new ResetPasswordApi().resetPassword(context, phone(), "xyz789", code, l)));
        assertEquals("start2", call(l -> new ResetPasswordApi().resetPassword(context, phone, "xyz789", code, l)));
        assertEquals("code:3", call(l -> new AccountLoginRequest().login(context, phone, "abc123", false, l)));
        assertEquals("start2", call(l -> new AccountLoginRequest().login(context, phone, "xyz789", false, l)));
    }

    @Test
    public void thirdPartyAccountIsMadeOnceAndThenFound() throws Exception {
        String name = "openid" + System.nanoTime() + "QQ";
        assertEquals("data:0", call(l -> new ThirdPartyLoginRequest().login(context, name, "3", l)));
        assertEquals("data:1", call(l -> new ThirdPartyRegisterRequest()
                .register(context, name, 3, "qq用户", "http://img.example/a.png", 1, "", "", l)));
        LoginInfo info = LoginManager.getInstance(context).getLoginInfo(context);
        assertEquals(name, info.getAccount());
        assertEquals(3, info.getPlatform());
        assertEquals("data:1", call(l -> new ThirdPartyLoginRequest().login(context, name, "3", l)));
    }

    @Test
    public void bindingJoinsAThirdPartyLoginToOneAccountOnly() throws Exception {
        String phone = register("abc123");
        assertEquals("start2", call(l -> new AccountLoginRequest().login(context, phone, "abc123", true, l)));
        LoginManager manager = LoginManager.getInstance(context);
        String accid = manager.getLoginInfo(context).getAccid();
        String qq = "openid" + System.nanoTime() + "QQ";
        assertEquals("start2", call(l -> new LoginRequestHelper().loginThirdParty(context, accid, qq, 3, "qq用户",
                "http://img.example/q.png", 1, "", "", l, 0)));
        assertEquals(accid, manager.getLoginInfo(context).getAccid());
        assertEquals(qq, manager.getLoginInfo(context).getAccount());
        assertEquals(3, manager.getLastLoginType());
        assertEquals("data:{1=" + phone + ", 3=" + qq + "}",
                call(l -> new ThirdPartyQueryRequest().query(context, accid, 1, l)));

        String other = register("abc123");
        assertEquals("start2", call(l -> new AccountLoginRequest().login(context, other, "abc123", true, l)));
        String otherAccid = manager.getLoginInfo(context).getAccid();
        assertEquals("message:2", call(l -> new LoginRequestHelper().loginThirdParty(context, otherAccid, qq, 3,
                "qq用户", "", 1, "", "", l, 0)));
    }

    private String phone() {
        return "1370" + String.format("%07d", (next++) * 13 % 10000000L + 1000000);
    }

    private String register(String password) throws Exception {
        String phone = phone();
        assertEquals("start2", call(l -> new SendSmsCodeRequest().send(context, phone, "reg", l)));
        String code = StandInServer.lastSmsCode(phone);
        assertEquals("start2",
                call(l -> new RegisterRequest().register(context, phone, "reg", code, 1, "nick", password, l)));
        return phone;
    }

    /** Sends a request and returns the first thing its listener hears. */
    private static String call(Request request) throws Exception {
        return TestSupport.call(request).text;
    }
}
