/*
 * Runs an account screen in two modes picked by the "type" intent extra: mode 0 finishes a
 * registration from the phone, code and password handed in by the caller, and any other mode edits
 * the logged-in account loaded from LoginManager. On submit, a valid, changed nickname and sex go
 * out as a register or profile-update request, and its callback dismisses the shared loading
 * dialog, stores the avatar bitmap and shows a toast; a registration is followed by a login with
 * the same phone and password. Independently, when all three password fields are filled and the
 * new pair matches, a signed parameter list is posted on a pool thread, and a status "101" reply
 * fetches a new key and retries. Photo results come back through onActivityResult under request
 * codes 5, 2 and 3.
 */
package com.oa.eastfirst.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dorlatra.wifi.R;
import com.ixrinix.PrefsHelper;
import com.oa.eastfirst.account.login.AccountLoginRequest;
import com.oa.eastfirst.account.login.LoginManager;
import com.oa.eastfirst.account.manager.ParamSigner;
import com.oa.eastfirst.account.api.RegisterRequest;
import com.oa.eastfirst.account.api.UserInfoRequest;
import com.oa.eastfirst.login.NetworkErrorHandler;
import com.oa.eastfirst.base.BaseActivity;
import com.oa.eastfirst.domain.LoginInfo;
import com.oa.eastfirst.domain.UpdateInfo;
import com.oa.eastfirst.net.ConfigLoader;
import com.oa.eastfirst.net.ConfigLoader.ConfigResult;
import com.oa.eastfirst.manager.ThreadPoolManager;
import com.oa.eastfirst.common.AppContext;
import com.oa.eastfirst.common.ToastUtils;
import com.oa.eastfirst.common.InstanceHolder;
import com.oa.eastfirst.common.NetworkUtils;
import com.oa.eastfirst.common.StringUtils;
import com.oa.eastfirst.common.StringUtils.ValidationResult;
import com.oa.eastfirst.ui.widget.CircularImage;
import com.oa.eastfirst.ui.widget.CustomToast;
import com.oa.eastfirst.ui.widget.LoadingDialog;
import com.oa.eastfirst.ui.widget.PhotoPickDialog;
import com.oa.eastfirst.common.DateUtils2;
import com.songheng.framework.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 账号设置
 */

public class UserCenterActivity extends BaseActivity {
    private AQuery aq;

    private ImageView leftButton;

    private TextView titleText;

    CircularImage headImage;
    RadioGroup sexGroup;
    EditText nicknameEdit;
    RadioButton boyRadio;
    RadioButton girlRadio;
    RadioButton secretRadio;
    Button submitButton;

    private EditText oldPwdEdit;
    private EditText newPwdEdit;
    private EditText newPwdAgainEdit;

    /**
     * Avatar bitmap: loaded from LoginManager by sex for a logged-in user or replaced by a cropped
     * photo; when non-null it is saved under the "icon" directory after a successful request.
     */
    Bitmap headBitmap;
    String nickname;
    PhotoPickDialog photoDialog;
    /**
     * 0 selects registration mode (also the default when the extra is absent); any other value
     * selects account editing.
     */
    int type;

    /**
     * In mode 0 phone, code and password come from the intent; otherwise phone and password come
     * from the saved login info. phone names the saved avatar file and, with password, feeds
     * autoLogin.
     */
    String phone;
    String code;
    String password;
    /**
     * Created anew by submitForm; every request callback dismisses this same instance.
     */
    LoadingDialog progressDialog;
    /**
     * Null in mode 0 or when not logged in; parseJson writes the server's stat and msg onto this
     * object, which updateUserInfo then reads.
     */
    LoginInfo loginInfo;

    /**
     * 0 default/secret, 1 boy, 2 girl, matching the radio mapping in setListeners and the checks
     * in initViews.
     */
    int sex = 0;
    boolean headChanged = false;
    private UpdateInfo updateInfo;
    String oldPassword;
    private String newPassword;
    private LinearLayout oldPasswordLayout;
    private View oldPasswordView;
    private LinearLayout newPasswordLayout;
    private LinearLayout confirmPasswordLayout;
    private View confirmPasswordView;
    String newPasswordAgain;
    /**
     * Sent as the "key" parameter; taken from InstanceHolder before a password update and
     * regenerated on a "101" reply.
     */
    private String key;
    /**
     * Rebuilt by buildUpdateParams on each update attempt; updateUserInfo hands the worker a copy
     * rather than this list.
     */
    private List<NameValuePair> params = new ArrayList<NameValuePair>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_usercenter);
        aq = new AQuery(this);
        AppContext.register(this);
        // loadUserData must run before initViews, which reads type, loginInfo, sex and headBitmap;
        // initTitleBar must run before setListeners, which attaches to leftButton.
        loadUserData();
        initTitleBar();
        initViews();
        setListeners();
    }

    private void loadUserData(){
        type = getIntent().getIntExtra("type", 0);
        if(type == 0){
            phone = getIntent().getStringExtra("phone");
            code = getIntent().getStringExtra("code");
            password = getIntent().getStringExtra("password");
        }else{
            // The stored info is read first and then dropped when the user is not logged in, so
            // the form stays blank and validateNickname cannot pass in edit mode.
            loginInfo = LoginManager.getInstance(this).getLoginInfo(this);
            if(!LoginManager.getInstance(this).isLoggedIn()){
                loginInfo = null;
            }
            if(loginInfo != null){
                phone = loginInfo.getAccount();
                password = loginInfo.getPassword();
                sex = loginInfo.getSex();
                nickname = loginInfo.getNickname();
                // The avatar is looked up by sex, so the saved gender chooses which stored or
                // default head image is shown.
                headBitmap = LoginManager.getInstance(this).getHeadBitmap(this, sex);
            }
        }
    }


    private void initTitleBar(){
        titleText = (TextView)findViewById(R.id.text_titlebar_title);
        leftButton = (ImageView)findViewById(R.id.imgbtn_titlebar_left);
        titleText.setText(getResources().getString(R.string.title_accountseting));
    }

    private void initViews(){
        headImage = (CircularImage)findViewById(R.id.img_head);
        nicknameEdit = (EditText)findViewById(R.id.edit_nickname);
        sexGroup = (RadioGroup)findViewById(R.id.rg_sex);
        boyRadio = (RadioButton)findViewById(R.id.radio_boy);
        girlRadio = (RadioButton)findViewById(R.id.radio_girl);
        secretRadio = (RadioButton)findViewById(R.id.radio_secret);
        submitButton = (Button)findViewById(R.id.btn_submit);

        oldPasswordLayout = (LinearLayout) findViewById(R.id.old_password);
        newPasswordLayout = (LinearLayout) findViewById(R.id.new_password);
        confirmPasswordLayout = (LinearLayout) findViewById(R.id.confirm_password);
        oldPasswordView = (View) findViewById(R.id.old_password_view);
        confirmPasswordView = (View) findViewById(R.id.confirm_password_view);

        // Registration mode hides the back button, so the screen is left only through a request
        // callback or the system back key.
        if(type == 0){
            leftButton.setVisibility(View.GONE);
        }

        // The password section is hidden for third-party logins and for registration; only a
        // normal account login in edit mode can change its password here.
        if(PrefsHelper.getPreference(this, "login_type").equals("third_login") || (type == 0)){
            oldPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);
            oldPasswordView.setVisibility(View.GONE);
            confirmPasswordView.setVisibility(View.GONE);
        }else{
            oldPasswordLayout.setVisibility(View.VISIBLE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            oldPasswordView.setVisibility(View.VISIBLE);
            confirmPasswordView.setVisibility(View.VISIBLE);
        }


        if(loginInfo != null){
            headImage.setImageBitmap(headBitmap);
            nicknameEdit.setText(nickname);
            try{
                // Puts the cursor after the nickname; a null nickname throws here and the catch
                // leaves the cursor unchanged.
                nicknameEdit.setSelection(nickname.length());
            }catch(Exception e){
                // nickname may be missing; leave the cursor where it is
            }

            // The radio is checked before setListeners attaches its listener, so this does not
            // replace the loaded head bitmap with a stock drawable.
            if(sex == 1){
                boyRadio.setChecked(true);
            }else if(sex == 2){
                girlRadio.setChecked(true);
            }else{
                secretRadio.setChecked(true);
            }
        }

        // These edits are read only by the submit listener.
        oldPwdEdit = (EditText) findViewById(R.id.et_oldpwd);
        newPwdAgainEdit = (EditText) findViewById(R.id.et_newpwd_again);
        newPwdEdit = (EditText) findViewById(R.id.et_newpwd);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void setListeners(){
        leftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Choosing a sex swaps the shown head to a stock drawable, but headBitmap keeps its old
        // value and is what gets saved on success.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int resId = R.drawable.headicon_default;
                if(checkedId == R.id.radio_boy){
                    sex = 1;
                    resId = R.drawable.headico_boy;
                }else if(checkedId == R.id.radio_girl){
                    sex = 2;
                    resId = R.drawable.headico_girl;
                }else{
                    sex = 0;
                    resId = R.drawable.headicon_default;
                }
                headImage.setImageResource(resId);
            }
        });
        headImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The nickname flow and the password flow are independent, so one click can send a
                // profile request, a password request, both or neither. Example: unchanged
                // nickname and sex with all password fields filled sends only the password update.
                readNickname();
                if(validateNickname()){
                    submitForm();
                }
                oldPassword = oldPwdEdit.getText().toString();
                newPassword = newPwdEdit.getText().toString();
                newPasswordAgain = newPwdAgainEdit.getText().toString();
                // If any of the three fields is empty the password change is skipped without a
                // message.
                if (!TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword) && !TextUtils.isEmpty(newPasswordAgain)){
                    if (newPasswordAgain.equals(newPassword)){
                        // The key is fetched here so buildUpdateParams can add it to the request.
                        key = InstanceHolder.getInstance().getKey();
                        updateUserInfo();
                    }else{
                        ToastUtils.showToast(UserCenterActivity.this, getString(R.string.pwd_not_the_same));
                    }
                }
            }
        });
    }

    private void readNickname(){
        nickname = nicknameEdit.getText().toString();
    }

    /**
     * Returns true only when the format check gives RIGHT and, in edit mode, the nickname or sex
     * differs from the saved info. Example: saved "Tom" with sex 1 and the form unchanged gives
     * false with no toast, so no request is sent; in mode 0 any well-formed nickname passes.
     */
    private boolean validateNickname(){
        boolean validated = false;
        ValidationResult result = StringUtils.checkNickname(nickname);
        if(result == ValidationResult.NULL){
            CustomToast.showToast(this, getString(R.string.input_nick), 0);
        }else if(result != ValidationResult.RIGHT){
            CustomToast.showToast(this, getString(R.string.nick_format_error), 0);
        }else{
            if(type == 0){
                validated = true;
            }else{
                if(loginInfo != null && (!loginInfo.getNickname().equals(nickname) || loginInfo.getSex() != sex)){
                    validated = true;
                }
            }
        }
        return validated;
    }

    private void submitForm(){
        progressDialog = LoadingDialog.create(this);
        progressDialog.show();
        if(type == 0){
            // Registration sends the "reg" action with the phone, code and password from the
            // intent plus the chosen sex and nickname.
            new RegisterRequest().register(this, phone, "reg", code, sex, nickname, password, new RegisterCallback(this));
        }else{
            // Edit mode reads the login info again to get the account id; this callback receives
            // the dialog directly instead of through the field.
            new UserInfoRequest().update(this, LoginManager.getInstance(this).getLoginInfo(this).getAccid(), sex, nickname, new UpdateCallback(this, progressDialog));
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide-out animation is set after super so it applies to the closing transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Handles the registration reply; the constructor reads progressDialog, which submitForm
     * creates before constructing this callback.
     */
    class RegisterCallback extends NetworkErrorHandler{
        public RegisterCallback(Context context) {
            super(context, progressDialog);
        }

        @Override
        public boolean onErrorCode(int code) {
            progressDialog.dismiss();
            // The base handler gets first chance at the code; only codes it does not handle reach
            // the specific toasts, and true is returned either way.
            if(!super.onErrorCode(code)){
                if(code == 1){
                    CustomToast.showToast(UserCenterActivity.this, getString(R.string.phone_has_reg_change), 0);
                }else{
                    CustomToast.showToast(UserCenterActivity.this, getString(R.string.reg_failed), 0);
                }
            }
            return true;
        }

        @Override
        @SuppressLint("NewApi")
        public boolean onStart2() {
            super.onStart2();
            progressDialog.dismiss();
            // The avatar is stored as the DateUtils2.encrypt result of the phone plus ".png", the
            // same name UpdateCallback uses.
            if(headBitmap != null){
                FileUtils.saveBitmap(FileUtils.getDirectory(UserCenterActivity.this, "icon"),
                        DateUtils2.encrypt(phone) + ".png", headBitmap);
            }

            CustomToast.showToast(UserCenterActivity.this, getString(R.string.reg_success), 0);
            // After registering, the same phone and password are used to log in, and
            // AutoLoginCallback decides where the user goes next.
            autoLogin();
            return true;
        }
    }

    public static final int UPDATEUSERINFO = 1;
    class UpdateCallback extends NetworkErrorHandler{
        public UpdateCallback(Context context, Dialog dialog) {
            super(context, dialog);
        }

        @Override
        public boolean onErrorCode(int code) {
            // The body is wrapped so an exception while dismissing or showing toasts does not
            // escape the callback.
            try {
                progressDialog.dismiss();
                if(!super.onErrorCode(code)){
                    if(code == 1){
                        CustomToast.showToast(UserCenterActivity.this, getString(R.string.account_not_exit), 0);
                    }else if(code == 2){
                        CustomToast.showToast(UserCenterActivity.this, getString(R.string.account_exception), 0);
                    }else if(code == 100){
                        // Code 100 shows its toast and also leaves the screen through
                        // onBackPressed.
                        CustomToast.showToast(UserCenterActivity.this, getString(R.string.action_timeout_valid_code), 0);
                        onBackPressed();
                    }else{
                        CustomToast.showToast(UserCenterActivity.this, getString(R.string.file_post_failed), 0);
                    }
                }
            }catch (Exception e){

            }

            return true;
        }

        @Override
        public boolean onStart2() {
            super.onStart2();
            progressDialog.dismiss();
            if(headBitmap != null){
                FileUtils.saveBitmap(FileUtils.getDirectory(UserCenterActivity.this, "icon"),
                        DateUtils2.encrypt(phone) + ".png", headBitmap);
            }
            // The screen closes before the success toast, which still uses this activity as its
            // context.
            finish();
            CustomToast.showToast(UserCenterActivity.this, getString(R.string.file_update_success), 0);
            return true;
        }
    }

    private void showPhotoDialog(){
        // The dialog is built once and reused on later calls.
        if(photoDialog == null){
            PhotoPickDialog.Builder builder = new PhotoPickDialog.Builder(this);
            builder.setListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    switch(v.getId()){
                        case R.id.btn_takephoto:
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes to temp/temp.png, the same path onActivityResult
                            // reads back for request 5.
                            File file = FileUtils.getDirectory(UserCenterActivity.this, "temp");
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile
                                    (new File(file, "temp.png")));
                            startActivityForResult(intent, 5);
                            break;
                        case R.id.btn_albumpick:
                            Intent intent2 = new Intent(Intent.ACTION_PICK, null);
                            intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            startActivityForResult(intent2, 2);
                            break;
                    }
                    // The dialog is dismissed after every click, including buttons neither case
                    // matches.
                    photoDialog.dismiss();
                }
            });
            photoDialog = builder.create();
        }

        photoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 5: camera shot, 2: album pick, 3: cropped result
        if (requestCode == 5) {
            if (resultCode == RESULT_OK) {
                File file = FileUtils.getDirectory(this, "temp");
                Uri uri = Uri.fromFile(new File(file, "temp.png"));
                // A camera shot is handed to FileUtils.cropPhoto from the known temp file, since
                // the capture intent was given that output path.
                FileUtils.cropPhoto(this, uri);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    FileUtils.cropPhoto(this, uri);
                }
            }
        } else if (requestCode == 3) {
            // The resultCode is not checked here; a missing intent or extras bundle leaves the
            // avatar as it was.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The cropped image is taken from the "data" parcelable extra, shown at once,
                    // and kept for saving on the next successful request.
                    Bitmap photo = (Bitmap) bundle.getParcelable("data");
                    headBitmap = photo;
                    headImage.setImageBitmap(photo);
                    headChanged = true;
                }
            }
        }
    }


    private void jumpToAndFinish(Class<?> clazz){
        Intent intent = new Intent();
        intent.setClass(UserCenterActivity.this, clazz);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target forward and clears
        // activities above it before this one finishes.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Follows registration: success closes this screen, and any error code sends the user to
     * LoginActivity instead.
     */
    class AutoLoginCallback extends NetworkErrorHandler{
        public AutoLoginCallback(Context context) {
            super(context, progressDialog);
        }

        @Override
        public boolean onStart2() {
            super.onStart2();
            progressDialog.dismiss();

            CustomToast.showToast(UserCenterActivity.this, getString(R.string.auto_login_success), 0);

            finish();

            return true;
        }

        @Override
        public boolean onErrorCode(int code) {
            progressDialog.dismiss();
            CustomToast.showToast(UserCenterActivity.this, getString(R.string.auto_login_failed), 0);
            jumpToAndFinish(LoginActivity.class);
            return true;
        }
    }

    private void autoLogin(){
        new AccountLoginRequest().login(this, phone, password, false, new AutoLoginCallback(this));
    }





    private void updateUserInfo() {
        // Returns silently when nobody is logged in.
        if (loginInfo == null || !buildUpdateParams()) {
            return;
        }
        // The worker gets a snapshot, so a later rebuild of params during a retry cannot change a
        // list already being sent.
        final List<NameValuePair> requestParams = new ArrayList<NameValuePair>(params);
        ThreadPoolManager.getSharedPool().execute(new Runnable() {
            @Override
            public void run() {
                // This runnable runs on the shared pool thread, so the network check and the
                // request stay off the main thread.
                if (!NetworkUtils
                        .isNetworkAvailable(getApplicationContext())) {
                    ToastUtils.showToast(UserCenterActivity.this,
                            getString(R.string.no_internet));
                    return;
                }
                ConfigResult result = ConfigLoader.request("https://user.app.example/ucenter/user/update", requestParams);
                if (result == null) {
                    ToastUtils.showToast(UserCenterActivity.this,
                            getString(R.string.internet_not_good));
                    return;
                }
                String content = result.getContent();
                if (!TextUtils.isEmpty(content)) {
                    // parseJson writes stat and msg onto loginInfo, and the branches below read
                    // them back from there.
                    parseJson(content);
                    // Stat "0" re-reads the stored login info and keeps the new password only when
                    // the remember-password flag is set, otherwise stores an empty one; then it
                    // saves the info with -1 and closes.
                    if ("0".equals(loginInfo.getStat())) {
                        LoginInfo info = LoginManager
                                .getInstance(AppContext.getContext())
                                .getLoginInfo(AppContext.getContext());
                        if (info.isRemPwd()) {
                            info.setPassword(newPassword);
                        } else {
                            info.setPassword("");
                        }
                        ToastUtils.showToast(UserCenterActivity.this,
                                getString(R.string.update_success));

                        LoginManager
                                .getInstance(AppContext.getContext())
                                .saveLoginInfo(AppContext.getContext(), info, -1);
                        finish();
                    } else if ("101".equals(loginInfo.getStat())) {
                        // 101: request a fresh key and retry
                        key = InstanceHolder.getInstance().generateKey(true);
                        // This call rebuilds params with the new key and queues another pool task;
                        // each further "101" reply repeats this round.
                        updateUserInfo();
                    } else {
                        ToastUtils.showToast(UserCenterActivity.this,
                                loginInfo.getMsg());
                    }

                } else {
                    // An empty response body is reported with the no-internet message.
                    ToastUtils.showToast(UserCenterActivity.this,
                            getString(R.string.no_internet));
                }
            }
        });
    }

    private boolean buildUpdateParams() {
        try {
            // Cleared first so repeated calls, such as a "101" retry, do not pile up duplicate
            // pairs.
            params.clear();
            // The account name comes from the stored login info, not from anything typed on this
            // screen.
            String accountname = LoginManager
                    .getInstance(getApplicationContext())
                    .getLoginInfo(getApplicationContext()).getAccount();
            NameValuePair nvpAccountname = new BasicNameValuePair("accountname",
                    accountname);
            // Both passwords go through DateUtils2.encrypt before they are sent.
            NameValuePair nvpOldpwd = new BasicNameValuePair("oldpwd",
                    DateUtils2.encrypt(oldPassword));
            NameValuePair nvpNnewpwd = new BasicNameValuePair("newpwd",
                    DateUtils2.encrypt(newPassword));
            NameValuePair nvpKey = new BasicNameValuePair("key", key);
            params.add(nvpAccountname);
            params.add(nvpOldpwd);
            params.add(nvpNnewpwd);
            params.add(nvpKey);
            // Signing runs after all four pairs are added, so it receives the complete list.
            ParamSigner.sign(params);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns true only when all three fields are non-empty, the new pair matches and both old and
     * new pass StringUtils.isValidPassword; each failure shows its own toast. Example: "abc", "x",
     * "y" fails on the mismatch and returns false.
     */
    private boolean checkPasswords(String oldPwd, String newPwd,
                                   String newPwdAgain) {
        if (!TextUtils.isEmpty(oldPwd) && !TextUtils.isEmpty(newPwd)
                && !TextUtils.isEmpty(newPwdAgain)) {
            if (!newPwd.equals(newPwdAgain)) {
                ToastUtils.showToast(UserCenterActivity.this,
                        getString(R.string.pwd_not_the_same));
                return false;
            }
            if (!StringUtils.isValidPassword(oldPwd)
                    || !StringUtils.isValidPassword(newPwd)) {
                ToastUtils.showToast(UserCenterActivity.this,
                        getString(R.string.pwd_format_error));
                return false;
            }
            return true;
        } else {
            ToastUtils.showToast(UserCenterActivity.this,
                    getString(R.string.please_input_pwd));
        }
        return false;
    }





    /**
     * Only "stat" and "msg" are read; any failure, including a missing key, sets stat to null and
     * msg to the poor-network text. With stat null, neither "0" nor "101" matches in
     * updateUserInfo, so that msg is shown. The returned UpdateInfo is always a new, unfilled
     * object.
     */
    public UpdateInfo parseJson(String json) {

        updateInfo = new UpdateInfo();
        try {
            JSONObject obj = new JSONObject(json);
            loginInfo.setStat(obj.getString("stat"));
            loginInfo.setMsg(obj.getString("msg"));

        } catch (Exception e) {
            e.printStackTrace();
            if (loginInfo != null) {
                loginInfo.setStat(null);
                loginInfo.setMsg(getString(R.string.internet_not_good));
            }
        }
        return updateInfo;
    }


}
