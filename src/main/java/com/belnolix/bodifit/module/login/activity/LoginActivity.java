/*
 * Runs the sign-in screen: email and password login, and third-party login through ShareSDK
 * authorization followed by a server call. An email login goes straight from onClick to
 * loginRequest. A third-party login goes from onClick through obtainThirdPlatformAuth to the
 * PlatformActionListener callbacks, which report progress through handler messages and then call
 * thirdLoginRequest. Both requests return to onSuccess or onFail, which hide the loading dialog;
 * onSuccess records in perfectUserInfo whether the profile must be completed and hands the
 * response to UserInfoManager. The screen is left only in onLoginStepFinished, which reads that
 * flag to choose the next activity.
 */
package com.belnolix.bodifit.module.login.activity;

import android.Manifest.permission;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.wechat.friends.Wechat;

import com.base.BaseEditText;
import com.network.callback.ResultCallback;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseFragmentActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.homepage.activity.SettingUnitActivity;
import com.belnolix.bodifit.module.login.entity.UserLoginInfoEntity;
import com.belnolix.bodifit.network.httputils.Encryption;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.login.request.LoginRequest;
import com.belnolix.bodifit.network.model.login.request.ThirdLoginRequest;
import com.belnolix.bodifit.network.model.login.response.LoginResponse;
import com.belnolix.bodifit.thirdPlat.JJShareSDKManager;
import com.belnolix.bodifit.utils.DeviceUtils;
import com.belnolix.bodifit.widget.EditTextLayout;
import com.belnolix.bodifit.widget.NetworkLoadingDialog;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.utils.GlobalFunction;
import com.utils.SessionUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * Acts as its own network callback, text-change callback, ShareSDK listener and UserInfoManager
 * listener, so every result of the login flow arrives back at this one instance.
 */
public class LoginActivity extends BaseFragmentActivity implements ResultCallback, BaseEditText.OnTextContentChangeCallBack, PlatformActionListener, UserInfoManager.OnLoginStepFinishedListener {
    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * The only message kind the handler acts on; arg1 carries a THIRD_LOGIN_RESULT_ code and arg2
     * carries BOOL_TRUE or BOOL_FALSE for the loading dialog.
     */
    private static final int MSG_UPDATE_STATE = 0;

    private static final boolean AUTO_LOGIN = false;

    /**
     * Result codes for the handler message; snedThirdLoginResultMsg accepts only the range 0 to 2
     * that these three span.
     */
    private static final int THIRD_LOGIN_RESULT_SUCCESS = 0;

    private static final int THIRD_LOGIN_RESULT_FAILED = 1;

    private static final int THIRD_LOGIN_RESULT_CANCELED = 2;

    /**
     * Encodings of the show-dialog flag, since it travels in the int field Message.arg2.
     */
    private static final int BOOL_TRUE = 1;

    private static final int BOOL_FALSE = 0;

    /**
     * 用户名
     */
    @BindView(R.id.login_activity_username)
    EditTextLayout mUsername;

    /**
     * 密码
     */
    @BindView(R.id.login_activity_password)
    EditTextLayout mPassword;

    /**
     * 注册
     */
    @BindView(R.id.login_activity_want_register)
    TextView mWantRegister;

    /**
     * 忘记密码
     */
    @BindView(R.id.login_activity_forget_password)
    TextView mForgetPassword;

    /**
     * 登录
     */
    @BindView(R.id.login_activity_login_button)
    TextView mLoginBtn;

    /**
     * 三方登录--微信
     */
    @BindView(R.id.login_activity_third_party_login_wechat)
    ImageView mThirdWechat;

    /**
     * 三方登录--谷歌
     */
    @BindView(R.id.login_activity_third_party_login_googleplus)
    ImageView mThirdGoogleplus;

    /**
     * 三方登录--脸书
     */
    @BindView(R.id.login_activity_third_party_login_facebook)
    ImageView mThirdFacebook;

    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    private NetworkLoadingDialog mLoadingDialog;
    /**
     * 是否要求完善用户资料
     */
    private boolean perfectUserInfo;
    /**
     * These three images are reloaded from the current skin on every onResume.
     */
    @BindView(R.id.login_activity_imageview_1)
    ImageView imageview_1;
    @BindView(R.id.login_activity_imageview_2)
    ImageView imageview_2;
    @BindView(R.id.login_activity_icon_imageview)
    ImageView icon_imageview;

    /**
     * Third-party login row; onFirstShow only ever makes it visible, depending on the SIM country,
     * and never hides it.
     */
    @BindView(R.id.login_activity_third_party_login_1)
    LinearLayout linearLayout;

    @BindView(R.id.login_activity_third_party_login_twitch)
    ImageView mThirdTwitch;
    @BindView(R.id.login_activity_third_party_login_qq)
    ImageView mThirdqq;
    @BindView(R.id.login_activity_third_party_login_xinlan)
    ImageView mThirdXinlan;

    @Override
    protected void initialize(int type, Boolean isShowTopBack, int layoutId, int menuId) {
        // Ignores the passed layoutId and menuId and always uses the login layout with -1 for the
        // menu.
        super.initialize(type, isShowTopBack, R.layout.login_activity_layout, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionUtils.obtainScreenData(this);
        // Registers this screen with UserInfoManager; navigation away from login happens only when
        // onLoginStepFinished is called on it.
        UserInfoManager.getInstance().setOnLoginStepFinishedListener(this);
    }

    @Override
    protected void findView() {
    }

    @Override
    protected String[] getNeedCheckPermissions() {
        return new String[]{
                permission.WRITE_EXTERNAL_STORAGE,
                permission.READ_PHONE_STATE
        };
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // When no permission request is pending the form is prefilled at once, and
        // hasCheckAutoLogin is set so onRequestPermissionCompleted does not prefill it a second
        // time.
        if (!needRequestPermissions) {
            checkAutoLogin();
            hasCheckAutoLogin = true;
        }
    }

    @Override
    public void onRequestPermissionCompleted() {
        super.onRequestPermissionCompleted();

        Log.i(TAG, "onRequestPermissionCompleted " + DeviceUtils.getSystemIMEI(this));
        // Prefills only if initView has not already done so, i.e. when the permission request
        // delayed it.
        if (!hasCheckAutoLogin) {
            checkAutoLogin();
        }
    }

    /**
     * The isShowing checks make repeated calls with the same flag do nothing, e.g. onComplete's
     * success message asking to show the dialog that obtainThirdPlatformAuth already showed.
     */
    private void showLoadingDialog(boolean isShow) {
        if (mLoadingDialog == null) {
            // Built with the application context rather than the activity.
            mLoadingDialog = new NetworkLoadingDialog(getApplicationContext());
        }
        // Any exception thrown by show or dismiss is caught and dropped, so the caller's login
        // flow continues without the dialog.
        try {
            if (isShow && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            } else if (!isShow && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The ISO code is uppercased with Locale.US and tested with contains: "us" becomes "US"
        // and shows the row, "cn" leaves it as the layout set it, and an empty code also leaves it
        // alone.
        String countryCodeInfo = tm.getSimCountryIso();
        if (!TextUtils.isEmpty(countryCodeInfo) && !countryCodeInfo.toUpperCase(Locale.US).contains("CN"))
            linearLayout.setVisibility(View.VISIBLE);

        // Each platform whose app is not installed gets its own substitute icon and is disabled,
        // so a tap on it never reaches onClick.
        if (!GlobalFunction.getInstalledApk(this, LoginType.WEIXIN.getTypeName())) {
            //            未安装微信
            mThirdWechat.setImageResource(R.mipmap.new_icon87);
            mThirdWechat.setEnabled(false);
            mThirdWechat.setFocusable(false);
        }
        if (!GlobalFunction.getInstalledApk(this, LoginType.SINA.getTypeName())) {
            mThirdXinlan.setImageResource(R.mipmap.new_icon86);
            mThirdXinlan.setEnabled(false);
            mThirdXinlan.setFocusable(false);

        }
        if (!GlobalFunction.getInstalledApk(this, LoginType.FACEBOOK.getTypeName())) {
            mThirdFacebook.setImageResource(R.mipmap.new_icon82);
            mThirdFacebook.setEnabled(false);
            mThirdFacebook.setFocusable(false);
        }
        if (!GlobalFunction.getInstalledApk(this, LoginType.TWITTER.getTypeName())) {
            mThirdTwitch.setImageResource(R.mipmap.new_icon84);
            mThirdTwitch.setEnabled(false);
            mThirdTwitch.setFocusable(false);
        }
        if (!GlobalFunction.getInstalledApk(this, LoginType.GOOGLE.getTypeName())) {
            mThirdGoogleplus.setImageResource(R.mipmap.new_icon83);
            mThirdGoogleplus.setEnabled(false);
            mThirdGoogleplus.setFocusable(false);
        }
    }

    private void checkAutoLogin() {
        // Reads the last login kept by UserInfoManager; null means there is nothing to prefill.
        UserLoginInfoEntity entity = UserInfoManager.getInstance().getUserLoginInfo();
        if (entity == null)
            return;

        // Only an email login is prefilled; a third-party entry leaves the form empty and the
        // button as it was. The button is enabled directly here, not through onTextContentChange.
        if (!entity.isThirdLogin()) {
            //显示账户昵称和密码
            mUsername.setText(entity.getLoginEmail());
            mPassword.setText(entity.getPassword());
            //亮起登录按钮
            mLoginBtn.setEnabled(true);
        }
    }

    @Override
    protected void initEnvent() {
        // Each edit of either field calls onTextContentChange, which recomputes whether the login
        // button is enabled.
        mUsername.setOnTextContentChangeCallBack(this);
        mPassword.setOnTextContentChangeCallBack(this);
    }

    @OnClick({R.id.login_activity_want_register,
            R.id.login_activity_forget_password, R.id.login_activity_login_button,
            R.id.login_activity_third_party_login_wechat, R.id.login_activity_third_party_login_googleplus,
            R.id.login_activity_third_party_login_facebook, R.id.login_activity_third_party_login_twitch,
            R.id.login_activity_third_party_login_qq, R.id.login_activity_third_party_login_xinlan})
    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch then dispatches by view id, and an id
        // with no case here does nothing.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.login_activity_want_register:
                forward(RegisterActivity.class);
                break;
            case R.id.login_activity_forget_password:
                forward(ForgetPasswordActivity.class);
                break;
            case R.id.login_activity_login_button:
//                登录
                String username = mUsername.getText().trim();
                String password = mPassword.getText().trim();
                loginRequest(username, password);
                break;
            // Third-party buttons pass forceOauth false and the ShareSDK platform name; the
            // outcome arrives later in onComplete, onError or onCancel.
            case R.id.login_activity_third_party_login_wechat:
//                微信移动应用
                obtainThirdPlatformAuth(false, Wechat.NAME);
                break;
            case R.id.login_activity_third_party_login_googleplus:
//                谷歌
                obtainThirdPlatformAuth(false, GooglePlus.NAME);

                break;
            case R.id.login_activity_third_party_login_facebook:
//                脸书
                obtainThirdPlatformAuth(false, Facebook.NAME);
                break;
            case R.id.login_activity_third_party_login_twitch:
                obtainThirdPlatformAuth(false, Twitter.NAME);
                break;
            case R.id.login_activity_third_party_login_xinlan:
//                新浪微博
                obtainThirdPlatformAuth(false, SinaWeibo.NAME);

                break;

        }
    }

    /**
     * 登录请求
     *
     * @param email
     * @param password
     */
    private void loginRequest(String email, String password) {
//        邮箱地址检测
        if (!GlobalFunction.checkEmail(email)) {
            // Returns before the dialog is shown, so nothing needs hiding on this path.
            showToast(R.string.err_203);
            return;
        }
        showLoadingDialog(true);
        // The entity keeps the plain email and password and travels as attached data, so onSuccess
        // can hand it to UserInfoManager together with the response.
        UserLoginInfoEntity userLoginInfo = new UserLoginInfoEntity();
        userLoginInfo.setThirdLogin(false);
        userLoginInfo.setLoginEmail(email);
        userLoginInfo.setPassword(password);
        LoginRequest request = new LoginRequest();
        // Only the MD5 hash of the password goes into the request itself.
        request.setLoginPwd(Encryption.passwordMD5(password));
        request.setEmail(email);
        RequestPackage rp = new RequestPackage("http://api.fitapp.example:8080/fitapi/userbase/login", request);
        rp.setAddUID(false);

        rp.setAttachedData(userLoginInfo);
        // The result comes back to this activity's onSuccess or onFail.
        HttpConnection.Get(this).sendToJava(rp, LoginResponse.class, this);
    }

    /**
     * 三方登录请求
     *
     * @param request
     */
    private void thirdLoginRequest(ThirdLoginRequest request) {
        // Attached the same way as in loginRequest, but marked as third-party and carrying the
        // request instead of credentials.
        UserLoginInfoEntity userLoginInfo = new UserLoginInfoEntity();
        userLoginInfo.setThirdLogin(true);
        userLoginInfo.setThirdLoginRequest(request);

        final RequestPackage requestPackage = new RequestPackage("http://api.fitapp.example:8080/fitapi/userbase/thirdLogin", request);
        requestPackage.setAddUID(false);
        requestPackage.setAttachedData(userLoginInfo);
        // Called from onComplete, a ShareSDK callback that may arrive off the main thread;
        // runOnUiThread sends at once when already on the main thread and posts the send
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HttpConnection.Get(LoginActivity.this).sendToJava(requestPackage, LoginResponse.class, LoginActivity.this);
            }
        });

    }

    /**
     * 请求第三方平台授权
     *
     * @param forceOauth
     * @param thirdPlatName
     * @return doAuthorize 的返回值
     */
    private boolean obtainThirdPlatformAuth(boolean forceOauth, final String thirdPlatName) {
        // The dialog stays up while the platform authorizes; the handler message from onComplete,
        // onError or onCancel then decides whether it stays shown.
        showLoadingDialog(true);

        // doAuthorize receives this activity as the PlatformActionListener for the authorization
        // result.
        boolean result = JJShareSDKManager.doAuthorize(forceOauth, thirdPlatName, this);

        if (!result) {
            showLoadingDialog(false);

            showToast(R.string.third_login_fail);
        }

        return result;
    }

    /**
     * 跳转到个人信息补全页面
     */
    private void perfectUserInfo() {
        Bundle bundle = new Bundle();
        bundle.putInt("info_from_type", 1);
        forward(SettingUnitActivity.class, bundle);
        // finish removes the login screen, so Back from the profile screen does not return here.
        finish();
    }

    /**
     * 网络请求成功回调
     *
     * @param method       接口地址
     * @param response     响应数据类
     * @param attachedData 附件数据类
     */
    @Override
    public void onSuccess(String method, Object response, Object attachedData) {
        // When isAlive is false the result is ignored, so neither the dialog nor navigation is
        // touched.
        if (!isAlive) {
            return;
        }

        // Any other response type is dropped before the flag below is set, so perfectUserInfo
        // keeps its previous value.
        if (!(response instanceof LoginResponse))
            return;

        LoginResponse loginResponse = (LoginResponse) response;
//        是否需要完善个人信息
        perfectUserInfo = loginResponse != null && loginResponse.getUpdateStatus() == 1;
        // The method is the endpoint address the request was sent to; both login endpoints are
        // handled alike.
        switch (method) {
            case "http://api.fitapp.example:8080/fitapi/userbase/thirdLogin":
            case "http://api.fitapp.example:8080/fitapi/userbase/login":
                showLoadingDialog(false);
                // Both loginRequest and thirdLoginRequest attach a UserLoginInfoEntity, and this
                // cast relies on that.
                UserLoginInfoEntity userLoginInfo = (UserLoginInfoEntity) attachedData;
//                将登录信息回调到UserInfoManager
                UserInfoManager.getInstance().setLoginResponse(loginResponse, userLoginInfo);
//                使用监听回调处理数据 onLoginStepFinished
                break;
        }
    }

    @Override
    public boolean onFail(String method, Object errorCode, int statusCode) {
        if (!isAlive) {
            return true;
        }
        // Only the two login endpoints hide the dialog here; any other method falls through to the
        // return.
        switch (method) {
            case "http://api.fitapp.example:8080/fitapi/userbase/thirdLogin":
            case "http://api.fitapp.example:8080/fitapi/userbase/login":
//                登录失败，关闭加载框
                showLoadingDialog(false);
                break;
        }
        return false;
    }

    @Override
    public void onTextContentChange(BaseEditText editText) {
        // Called on every edit, so the button follows the field contents as they change.
        mLoginBtn.setEnabled(checkLoginBtnEnable());
    }

    private boolean checkLoginBtnEnable() {
        String username = mUsername.getText();
        String password = mPassword.getText();
        // The untrimmed text is tested: a username of only spaces enables the button, and
        // loginRequest then trims it to empty and stops at the email check.
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(password);
    }


    /**
     * Set by initView when it prefills, and read by onRequestPermissionCompleted so the form is
     * not prefilled twice.
     */
    private boolean hasCheckAutoLogin = false;


    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops pending result messages so handleMessage does not run against a destroyed
            // screen.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages sent from ShareSDK
     * callbacks are handled there, where the dialog and toasts can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_STATE) {
                // arg2 drives the dialog: BOOL_TRUE keeps it shown during the server login that
                // follows a success, and BOOL_FALSE hides it after a failure or cancel.
                showLoadingDialog(msg.arg2 == BOOL_TRUE);
                int resId;
                switch (msg.arg1) {
                    case THIRD_LOGIN_RESULT_SUCCESS:
                        resId = R.string.third_login_get_auth_success;
                        break;
                    case THIRD_LOGIN_RESULT_FAILED:
                        resId = R.string.third_login_fail;
                        break;
                    case THIRD_LOGIN_RESULT_CANCELED:
                        resId = R.string.third_login_canceled;
                        break;
                    // An arg1 outside the three codes returns after the dialog update, with no
                    // toast and without calling super.
                    default:
                        return;
                }
                showToast(getString(resId));
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on every resume makes this activity the listener each time it comes
        // back to the front.
        UserInfoManager.getInstance().setOnLoginStepFinishedListener(this);
        changeTintColor("#ffffff");
        // Images and the button background are looked up by name in the current skin; the logo
        // name also gets the language suffix appended.
        icon_imageview.setImageResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeMipmap("new_icon128" + com.belnolix.bodifit.utils.GlobalFunction.getResLanguageStr()));
        imageview_1.setImageResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeMipmap("new_icon22"));
        imageview_2.setImageResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeMipmap("new_icon23"));
        mLoginBtn.setBackgroundResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        Log.i(TAG, "onComplete platform:" + platform + " i:" + i);

        // A null platform is reported as a failure and goes no further.
        if (platform == null) {
            snedThirdLoginResultMsg(THIRD_LOGIN_RESULT_FAILED, false);
            return;
        }
        // Success is reported before the server call, with the dialog kept shown until onSuccess
        // or onFail hides it.
        snedThirdLoginResultMsg(THIRD_LOGIN_RESULT_SUCCESS, true);

        // For Google Plus the stored token is replaced by the user id before the request reads the
        // platform data.
        if (GooglePlus.NAME.equals(platform.getName())) {
            PlatformDb db = platform.getDb();
            db.putToken(db.getUserId());
        }

        ThirdLoginRequest request = new ThirdLoginRequest();
        // If the request cannot be filled from the platform, failure is reported, which also hides
        // the dialog.
        if (!request.init(platform)) {
            snedThirdLoginResultMsg(THIRD_LOGIN_RESULT_FAILED, false);
            return;
        }
        thirdLoginRequest(request);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Reports failure through the handler, which hides the dialog and shows the failure toast.
        snedThirdLoginResultMsg(THIRD_LOGIN_RESULT_FAILED, false);
        Log.i(TAG, "onError platform:" + platform + " i:" + i + " throwable.getMessage:" + throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // Reports a cancel through the handler, which hides the dialog and shows the canceled
        // toast.
        snedThirdLoginResultMsg(THIRD_LOGIN_RESULT_CANCELED, false);
        Log.i(TAG, "onCancel platform:" + platform + " i:" + i);
    }

    private void snedThirdLoginResultMsg(int result, boolean success) {
        // Codes outside 0 to 2 are dropped; e.g. 2 with false becomes a message with arg1 2 and
        // arg2 0, which hides the dialog and shows the canceled toast.
        if (!(result >= THIRD_LOGIN_RESULT_SUCCESS && result <= THIRD_LOGIN_RESULT_CANCELED)) {
            return;
        }
        handler.sendMessage(handler.obtainMessage(MSG_UPDATE_STATE, result, success ? BOOL_TRUE : BOOL_FALSE));
    }

    @Override
    public void onLoginStepFinished() {
        // perfectUserInfo holds the value set by the latest onSuccess: true leads to
        // SettingUnitActivity and false to New_HomeActivity, and both paths finish this screen.
        if (perfectUserInfo) {
            perfectUserInfo();
        } else {
            //跳转首页
            forward(New_HomeActivity.class);
            finish();
        }

    }
}
