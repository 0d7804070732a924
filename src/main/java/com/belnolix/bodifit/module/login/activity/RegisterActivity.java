/*
 * Drives email sign-up in three network steps: a verification-code request, a register request,
 * then an automatic login with the same email and password. Button clicks validate the fields and
 * send requests through HttpConnection with this activity as the ResultCallback, and onSuccess and
 * onFail branch on the request URL to move to the next step. A successful code request sets
 * gotVerifyCode and starts a countdown on the handler, which shares maxTimerIndex with the
 * button-state check. After login succeeds the response is stored in UserInfoManager, the screen
 * opens SettingUnitActivity and then finishes.
 */
package com.belnolix.bodifit.module.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.base.BaseEditText;
import com.network.callback.ResultCallback;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.activity.SettingUnitActivity;
import com.belnolix.bodifit.module.login.entity.UserLoginInfoEntity;
import com.belnolix.bodifit.module.mine.activity.ServiceArticleActivity;
import com.belnolix.bodifit.network.httputils.Encryption;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.login.request.EmailCodeRequest;
import com.belnolix.bodifit.network.model.login.request.EmailRegisterRequest;
import com.belnolix.bodifit.network.model.login.request.LoginRequest;
import com.belnolix.bodifit.network.model.login.response.EmailRegisterResponse;
import com.belnolix.bodifit.network.model.login.response.LoginResponse;
import com.belnolix.bodifit.widget.EditTextLayout;
import com.belnolix.bodifit.widget.NetworkLoadingDialog;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.utils.GlobalFunction;
import com.utils.time.TimerCallBackManage;
import com.utils.time.TimerUtils;

/**
 * Description：注册界面
 */
public class RegisterActivity extends BaseActivity implements ResultCallback, BaseEditText.OnTextContentChangeCallBack {

    /**
     * The views below are filled in by RegisterActivity_ViewBinding from the layout passed in
     * initialize, and are set back to null when it unbinds.
     */
    @BindView(R.id.register_activity_username)
    EditTextLayout mUsername;

    @BindView(R.id.register_activity_input_identy_code)
    EditTextLayout mIdentyCode;

    @BindView(R.id.register_activity_get_identy_code)
    TextView mGetIdentyCode;

    @BindView(R.id.register_activity_password)
    EditTextLayout mPassword;

    @BindView(R.id.register_activity_register_button)
    TextView mRegisterBtn;

    @BindView(R.id.register_activity_service_article)
    TextView mServiceArticle;

    @BindView(R.id.register_activity_imageview_1)
    ImageView imageView_1;

    @BindView(R.id.register_activity_imageview_2)
    ImageView imageView_2;

    @BindView(R.id.register_activity_imageview_3)
    ImageView imageView_3;

    /**
     * Created on first use by showLoadingDialog and dismissed in onDestroy if it is still showing.
     */
    private NetworkLoadingDialog mLoadingDialog;
    /**
     * Countdown value for the get-code button; 60 doubles as the idle mark, so
     * checkRegisterBtnEnableAndUpdateUi only enables that button while no countdown is running.
     */
    private int maxTimerIndex = 60;
    /**
     * Set after a successful code request and never reset here, so the register button stays
     * locked until at least one code has been sent.
     */
    private boolean gotVerifyCode = false;

    @Override
    protected void initialize(int resId, Boolean isTabDoubleText, int rightButtonResId, int leftButtonVisibility) {
        // Ignores the incoming resId and rightButtonResId and passes this screen's title string
        // and layout in their places; the other two arguments go through unchanged.
        super.initialize(R.string.register_title, isTabDoubleText, R.layout.login_register_activity_layout, leftButtonVisibility);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        returnButton.setText("");
    }

    @Override
    protected void initEnvent() {
        // Clicks from all three buttons land in onClick, and text changes in any of the three
        // fields re-run checkRegisterBtnEnableAndUpdateUi through onTextContentChange.
        mGetIdentyCode.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mServiceArticle.setOnClickListener(this);
        mUsername.setOnTextContentChangeCallBack(this);
        mIdentyCode.setOnTextContentChangeCallBack(this);
        mPassword.setOnTextContentChangeCallBack(this);
    }


    @Override
    public void onClick(View view) {
        // The base class handles the click first; then the view id picks the action below.
        super.onClick(view);
        String email;
        switch (view.getId()){
            case R.id.register_activity_register_button:
                //注册点击事件
                email = mUsername.getText();
                String code = mIdentyCode.getText().toString();
                String pw = mPassword.getText();
                // Each check shows its own toast and returns false at the first problem, so
                // nothing is sent unless all three fields pass.
                if (checkRegisterAvailable(email, code, pw)) {
                    requestRegister(email, code, pw);
                }
                break;
            case R.id.register_activity_get_identy_code:
                //获取验证码点击事件
                email = mUsername.getText();
                if (checkEmailAvailable(email)) {
                    requestEmailCode(email);
                }
                break;
            case R.id.register_activity_service_article:
                forward(ServiceArticleActivity.class);
                break;
        }
    }

    /**
     * 根据邮箱获取验证码的方法
     *
     * @param email 邮箱号
     */
    public void requestEmailCode(String email) {
        // The dialog stays up until onSuccess or onFail for this URL hides it.
        showLoadingDialog(true);
        EmailCodeRequest request = new EmailCodeRequest();
        request.setEmail(email);
        request.setType("1");
        RequestPackage requestPackage = RequestPackage.newSign("http://api.fitapp.example:8080/fitapi/userbase/emailCode", request);
        requestPackage.setAddUID(false);
        HttpConnection.Get().sendToJava(requestPackage, BaseResponse.class, this);
    }


    /**
     * 注册方法
     */
    public void requestRegister(String email, String emailCode, String password) {
        showLoadingDialog(true);
        EmailRegisterRequest request = new EmailRegisterRequest();
        request.setEmail(email);
        request.setEmailCode(emailCode);
        // Only the Encryption.passwordMD5 digest of the password goes into the request.
        request.setLoginPwd(Encryption.passwordMD5(password));
        RequestPackage requestPackage = RequestPackage.newSign("http://api.fitapp.example:8080/fitapi/userbase/emailRegister", request);
        requestPackage.setAddUID(false);
        HttpConnection.Get().sendToJava(requestPackage, EmailRegisterResponse.class, this);
    }


    /**
     * 注册检测
     */
    private boolean checkRegisterAvailable(String email, String code, String pw) {
        // Order decides which toast appears: email first (empty, then format), then the code, then
        // the password; an empty email with an empty code reports only the email.
        if (!checkEmailAvailable(email)) {
            return false;
        }

        if (TextUtils.isEmpty(code)){
            showToast(R.string.reset_pw_input_code);
            return false;
        }

        if (TextUtils.isEmpty(pw)){
            showToast(R.string.login_input_password);
            return false;
        }
        return true;
    }

    /**
     * 邮箱检测
     */
    private boolean checkEmailAvailable(String email) {

        if (TextUtils.isEmpty(email)) {
            showToast(R.string.login_input_email);
            return false;
        }

        // A non-empty string that fails GlobalFunction.checkEmail gets the format-error toast
        // instead of the empty-field one.
        if (!GlobalFunction.checkEmail(email)){
            showToast(getString(R.string.login_email_format_error));
            return false;
        }
        return true;
    }

    /**
     * 显示网络加载dialog
     */
    private void showLoadingDialog(boolean show) {
        // Lazily created; the isShowing checks keep repeated show or hide calls from acting twice,
        // and any exception from show or dismiss is dropped.
        if (mLoadingDialog == null) {
            mLoadingDialog = new NetworkLoadingDialog(this);
        }
        try {
            if (show && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            } else if (!show && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    /**
     * This screen uses no presenter, so it returns null.
     */
    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity; startTimer hands it to TimerUtils.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message with what 10001 is one countdown tick: the value is decremented before
            // display, so from 60 the button shows 59, 58 and so on; on the tick that reaches 0
            // the value returns to 60, the label is restored and the timer is stopped.
            if (msg.what == 10001) {
                // The view is null once the bindings are cleared, and then a late tick does
                // nothing.
                if (mGetIdentyCode != null) {
                    mGetIdentyCode.setEnabled(false);
                    mGetIdentyCode.setText(--maxTimerIndex + "");

                    if (maxTimerIndex <= 0) {
                        maxTimerIndex = 60;
                        String username = mUsername.getText();
                        // When the countdown ends the button is re-enabled only if the current
                        // field text passes the email format check.
                        mGetIdentyCode.setEnabled(GlobalFunction.checkEmail(username));
                        mGetIdentyCode.setText(R.string.reset_pw_identy_code);
                        if (timerCallBackManage != null) {
                            TimerUtils.stop(timerCallBackManage);
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onSuccess(String url, Object bean, Object attachedMsg) {
        // Responses that arrive after the activity is no longer alive are dropped.
        if (!isAlive) {
            return;
        }
        switch (url) {
            case "http://api.fitapp.example:8080/fitapi/userbase/emailCode":
                //请求验证码
                gotVerifyCode = true;
                showLoadingDialog(false);
                startTimer();
                checkRegisterBtnEnableAndUpdateUi();
                break;
            case "http://api.fitapp.example:8080/fitapi/userbase/emailRegister":
                //注册成功，调起登陆接口。
                EmailRegisterResponse bean1 = (EmailRegisterResponse) bean;
                // The loading dialog is left showing here and is hidden only when the login answer
                // arrives; the login reads the field texts as they are now, not values saved at
                // register time.
                loginRequest(mUsername.getText(), mPassword.getText());
                break;
            case "http://api.fitapp.example:8080/fitapi/userbase/login":
                //登陆返回处理
                showLoadingDialog(false);
                // attachedMsg is cast to the same entity type that loginRequest attaches to its
                // request.
                UserLoginInfoEntity loginInfo = (UserLoginInfoEntity) attachedMsg;
                LoginResponse loginResponse = (LoginResponse) bean;

                //用户信息全局保存；登录页不再接手这次登录，注册后去单位设置
                UserInfoManager.getInstance().setOnLoginStepFinishedListener(null);
                UserInfoManager.getInstance().setLoginResponse(loginResponse, loginInfo);

                Bundle bundle = new Bundle();
                bundle.putInt("info_from_type",1);
                forward(SettingUnitActivity.class,bundle);
                // Finishing after forward removes this form from the back stack, so going back
                // from unit setup does not return here.
                this.finish();
                break;
            default:
                break;
        }
    }


    private void startTimer() {
        // The first call registers the handler with TimerUtils and keeps the returned manager;
        // later calls restart that same manager, which the handler stops when the count hits 0.
        if (timerCallBackManage == null) {
            timerCallBackManage = TimerUtils.getInstance().addTimerCallBack(handler, 10, 0);
        } else {
            TimerUtils.start(timerCallBackManage);
        }
    }

    private TimerCallBackManage timerCallBackManage = null;


    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy: the dialog is dismissed, the timer callback is
        // removed and its manager dropped, and pending handler messages are cleared so no tick
        // reaches the views afterwards.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (timerCallBackManage != null) {
            TimerUtils.getInstance().removeTimerCallBack(timerCallBackManage);
            timerCallBackManage = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onFail(String url, Object bean, int errorCode) {
        // Returns true for an activity that is no longer alive; otherwise true only when one of
        // the listed error codes showed a specific toast here, and false for any other code.
        if (!isAlive) {
            return true;
        }
        boolean showErrorMsg = false;
        switch (url) {
            case "http://api.fitapp.example:8080/fitapi/userbase/emailCode":
                //请求验证码
                showLoadingDialog(false);
                switch (errorCode) {
                    case 203:
                        showErrorMsg = true;
                        showToast(getString(R.string.http_error_203));
                        break;
                    case 108:
                        showErrorMsg = true;
                        showToast(getString(R.string.http_error_108));
                        break;
                    case 119:
                        showErrorMsg = true;
                        showToast(getString(R.string.http_error_119));
                        break;
                }
                break;
            case "http://api.fitapp.example:8080/fitapi/userbase/emailRegister":
                showLoadingDialog(false);
                switch (errorCode) {
                    case 120:
                        showErrorMsg = true;
                        showToast(getString(R.string.http_error_120));
                        break;
                    case 131:
                        showErrorMsg = true;
                        showToast(getString(R.string.http_error_131));
                        break;
                    case 116:
                        showErrorMsg = true;
                        showToast(getString(R.string.http_error_116));
                        break;
                }
                break;
            case "http://api.fitapp.example:8080/fitapi/userbase/login":
                // A login failure only hides the dialog, which has stayed up since the register
                // request.
                showLoadingDialog(false);
                break;
            default:
                break;
        }
        return showErrorMsg;
    }


    @Override
    public void onTextContentChange(BaseEditText bet) {
        // Any field edit re-evaluates both buttons.
        checkRegisterBtnEnableAndUpdateUi();
    }


    private void checkRegisterBtnEnableAndUpdateUi() {
        // checkRegisterBtnEnable tests each of the three texts only for emptiness, so the order
        // they are passed in does not change the result.
        String user = mUsername.getText();
        String pw = mIdentyCode.getText();
        String verifyCode = mPassword.getText();

        // The get-code button needs a non-empty email (the format is checked on click) and an idle
        // countdown, meaning maxTimerIndex is back at 60.
        mGetIdentyCode.setEnabled(!TextUtils.isEmpty(user) && maxTimerIndex == 60);
        mRegisterBtn.setEnabled(checkRegisterBtnEnable(user, pw, verifyCode));
    }

    /**
     * 开关注册按钮是否可用
     */
    private boolean checkRegisterBtnEnable(String email, String pw, String identyCode) {
        // With all three fields filled but no code requested yet, this still gives false because
        // gotVerifyCode is false.
        return !TextUtils.isEmpty(email) && !TextUtils.isEmpty(pw) && !TextUtils.isEmpty(identyCode) && gotVerifyCode;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skin-dependent images, backgrounds and text colours are looked up by name on every
        // resume, so the current skin is applied each time this screen comes back to the front.
        imageView_1.setImageResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeMipmap("new_icon22"));
        imageView_2.setImageResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeMipmap("new_icon24"));
        imageView_3.setImageResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeMipmap("new_icon23"));
        mGetIdentyCode.setBackgroundResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
        mRegisterBtn.setBackgroundResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));

        mUsername.setHinTextColor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
        mIdentyCode.setHinTextColor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
        mPassword.setHinTextColor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
        mUsername.setTextcolor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
        mIdentyCode.setTextcolor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
        mPassword.setTextcolor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
    }


    /**
     * 登陆请求
     */
    private void loginRequest(String email, String pw) {
        // On a bad email format only a toast is shown and no request is sent.
        if (!GlobalFunction.checkEmail(email)) {
            showToast(R.string.err_203);
            return;
        }
        UserLoginInfoEntity loginInfo = new UserLoginInfoEntity();
        // loginInfo keeps the password as typed while the request carries its
        // Encryption.passwordMD5 digest; loginInfo rides along with the request as attached data.
        loginInfo.setThirdLogin(false);
        loginInfo.setLoginEmail(email);
        loginInfo.setPassword(pw);
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setLoginPwd(Encryption.passwordMD5(pw));
        loginRequest.setEmail(email);
        RequestPackage requestPackage = new RequestPackage("http://api.fitapp.example:8080/fitapi/userbase/login", loginRequest);
        requestPackage.setAddUID(false);
        requestPackage.setAttachedData(loginInfo);
        HttpConnection.Get(this).sendToJava(requestPackage, LoginResponse.class, this);
    }

}
