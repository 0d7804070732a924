/*
 * Runs one screen in two modes chosen by an int from the scene bundle. Value 2 changes the
 * signed-in user's password by sending the old and new passwords. Any other value resets a
 * forgotten password: the user first requests an email code, then sends email, code and new
 * password. Clicks validate input and send signed requests through HttpConnection with this
 * activity as the ResultCallback, and onSuccess and onFail route each reply by the URL it came
 * back with. A countdown driven by timer messages to the handler keeps the get-code button
 * disabled after a code is sent, and the loading dialog, timer and handler are torn down in
 * onDestroy.
 */
package com.belnolix.bodifit.module.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.BaseEditText;
import com.network.callback.ResultCallback;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.login.event.ActFinishEvent;
import com.belnolix.bodifit.network.httputils.Encryption;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.network.model.BaseResponse;
import com.belnolix.bodifit.network.model.RequestPackage;
import com.belnolix.bodifit.network.model.login.request.EditPasswordRequest;
import com.belnolix.bodifit.network.model.login.request.EmailCodeRequest;
import com.belnolix.bodifit.network.model.login.request.FindPasswordRequest;
import com.belnolix.bodifit.network.model.login.response.FindPasswordResponse;
import com.belnolix.bodifit.widget.EditTextLayout;
import com.belnolix.bodifit.widget.NetworkLoadingDialog;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.project.busEvent.BusManagerUtils;
import com.utils.GlobalFunction;
import com.utils.time.TimerCallBackManage;
import com.utils.time.TimerUtils;

/**
 * Implements ResultCallback so network replies arrive in onSuccess and onFail, and
 * OnTextContentChangeCallBack so every field edit re-evaluates both buttons.
 */
public class ForgetPasswordActivity extends BaseActivity implements ResultCallback, BaseEditText.OnTextContentChangeCallBack {

    /**
     * These three constants double as switch labels in onSuccess and onFail, so a reply is matched
     * to its request by comparing the url passed back with these strings; changing one changes
     * that routing too.
     */
    private static final String URL_GETCODE = "http://www.fitness-app.example:8080/api/userbase/emailCode";
    private static final String URL_FEDITPASSWORD = "http://www.fitness-app.example:8080/api/userbase/editPassword";
    private static final String URL_FINDPASSWORD = "http://www.fitness-app.example:8080/api/userbase/findPassword";

    @BindView(R.id.reset_pw_activity_username)
    EditTextLayout mUsername;
    @BindView(R.id.reset_pw_activity_input_identy_code)
    EditTextLayout mIdentyCode;
    @BindView(R.id.reset_pw_activity_get_identy_code)
    TextView mGetIdentyCode;
    @BindView(R.id.reset_pw_activity_password)
    EditTextLayout mPassword;
    @BindView(R.id.reset_pw_activity_save_button)
    TextView mSaveButton;
    @BindView(R.id.reset_pw_activity_imageview_1)
    ImageView imageView_1;
    @BindView(R.id.reset_pw_activity_imageview_2)
    ImageView imageView_2;
    @BindView(R.id.reset_pw_activity_imageview_3)
    ImageView imageView_3;

    /**
     * Created on first use by showLoadingDialog and reused for every later request.
     */
    private NetworkLoadingDialog mLoadingDialog;
    /**
     * Registered with TimerUtils after the first successful code request and kept afterwards,
     * because the countdown end only stops it; later requests restart the same one. It is removed
     * and cleared in onDestroy.
     */
    private TimerCallBackManage timerCallBackManage = null;
    /**
     * Countdown value shown on the get-code button, with 60 meaning idle. Each timer message
     * lowers it by one, so the first tick shows 59; reaching 0 resets it to 60, and
     * onTextContentChange enables the button only while it equals 60.
     */
    private int maxTimerIndex = 60;
    /**
     * Stays 0 when the bundle or key is absent; only the value 2 is ever tested, so 0 and 1 both
     * take the forgot-password paths.
     */
    private int mSourceFrom; // 1 为忘记密码,2为个人信息中修改密码进入

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        Bundle dataBundle = getScenesVO();
        if (dataBundle !=null){
            if (dataBundle.containsKey("info_from_type")){
                mSourceFrom = dataBundle.getInt("info_from_type");
            }
        }
        super.onCreate(saveInstanceState);
    }

    @Override
    protected void initialize(int titleId, Boolean isCanBack, int layoutResID, int flag) {
        // Ignores the passed title and layout ids and always uses this screen's own title string
        // and layout.
        super.initialize(R.string.reset_pw_title, isCanBack, R.layout.login_forget_password_activity_layout, flag);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView(Bundle bundle) {
        returnButton.setText("");
        mIdentyCode.setShowDeleteBtn(false);
        // In mode 2 the code field is reused for the old password: the get-code button is hidden,
        // the account is filled in and made unfocusable, and the field becomes masked text
        // restricted to ASCII letters and digits.
        if (mSourceFrom == 2){
            returnButton.setText("");
            mGetIdentyCode.setVisibility(View.GONE);
            String username = UserInfoManager.getInstance().getUserAccount();
            String hintText = getString(R.string.reset_pw_input_old_pw);

            mUsername.setText(username);
            mUsername.setFocusable(false);
            mIdentyCode.setShowDeleteBtn(true);
            mIdentyCode.setHint(hintText);
            mIdentyCode.setInputType(InputType.TYPE_CLASS_TEXT);
            mIdentyCode.setPassword(true);
            mIdentyCode.setInputFilter(20,"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz");
            mIdentyCode.requestFocus();
        }
    }

    @Override
    protected void initEnvent() {
        // All three fields report edits to onTextContentChange, which recomputes the enabled state
        // of both buttons.
        mUsername.setOnTextContentChangeCallBack(this);
        mIdentyCode.setOnTextContentChangeCallBack(this);
        mPassword.setOnTextContentChangeCallBack(this);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @OnClick({R.id.reset_pw_activity_get_identy_code, R.id.reset_pw_activity_save_button })
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.reset_pw_activity_get_identy_code://获取验证码
                // The code request is sent only when the email passes checkEmailAvailable;
                // otherwise that method has already shown a toast.
                String inputEmail = mUsername.getText();
                if (checkEmailAvailable(inputEmail)){

                    requestEmailCode(inputEmail);

                }
                break;
            case R.id.reset_pw_activity_save_button:
                String username = mUsername.getText();
                String identyCode = mIdentyCode.getText().toString();
                String password = mPassword.getText();
                // In mode 2 the code field holds the old password, so identyCode is sent as oldPwd
                // together with the new password.
                if (mSourceFrom == 2){
                    //保存新密码
                    modifyUserPasswordRequest(identyCode, password);
                }else {
                    if (checkRegisterAvailable(username, identyCode, password)){
                        // 请求找回密码接口
                        resetPasswordRequest(username, identyCode, password);
                    }
                }
                break;
        }
    }

    /**
     * Returns true only for a non-empty address that GlobalFunction.checkEmail accepts. Each
     * failure shows exactly one toast, with different messages for empty input and bad format.
     */
    private boolean checkEmailAvailable(String username){
        boolean isAvailable = false;
        if(TextUtils.isEmpty(username)){

            showToast(R.string.login_input_email);
        }else{

            if(!GlobalFunction.checkEmail(username)){

                showToast(getString(R.string.login_email_format_error));
            }else{

                isAvailable = true;
            }
        }
        return isAvailable;
    }

    /**
     * Checks email, then code, then password, and stops at the first failure so the user sees a
     * single toast naming the first missing item.
     */
    private boolean checkRegisterAvailable(String username, String identyCode, String password){

        //1 邮箱
        if(!checkEmailAvailable(username)){

            return false;
        }

        //2 验证码
        if(TextUtils.isEmpty(identyCode)){

            showToast(R.string.reset_pw_input_code);
            return false;
        }

        //3 密码
        if(TextUtils.isEmpty(password)){

            showToast(R.string.login_input_password);
            return false;
        }

        return true;
    }

    /** 获取验证码*/
    public void requestEmailCode(String email){

        showLoadingDialog(true);

        EmailCodeRequest codeRequest = new EmailCodeRequest();
        codeRequest.setEmail(email);//邮箱
        codeRequest.setType("2");
        RequestPackage requestPackage = RequestPackage.newSign(URL_GETCODE, codeRequest);
        // The code and reset requests are built with setAddUID(false), while the mode-2 password
        // change keeps the package default.
        requestPackage.setAddUID(false);
        HttpConnection.Get().sendToJava(requestPackage, BaseResponse.class, this);
    }

    public void modifyUserPasswordRequest(String oldPwd,String lgPwd){
        showLoadingDialog(true);
        EditPasswordRequest request = new EditPasswordRequest();
        // Only the results of Encryption.passwordMD5 are put in the request, not the typed
        // passwords.
        request.setOldPwd(Encryption.passwordMD5(oldPwd));
        request.setLoginPwd(Encryption.passwordMD5(lgPwd));
        RequestPackage requestPackage = RequestPackage.newSign(URL_FEDITPASSWORD, request);
        HttpConnection.Get(this).sendToJava(requestPackage, FindPasswordResponse.class, this);
    }

    /** 发送修改的密码到服务器*/
    public void resetPasswordRequest(String email, String code, String password){

        showLoadingDialog(true);

        FindPasswordRequest registerRequest = new FindPasswordRequest();
        registerRequest.setEmail(email);//邮箱
        registerRequest.setCode(code); // 验证码
        registerRequest.setLoginPwd(Encryption.passwordMD5(password));//密码的MD5加密数据
        RequestPackage requestPackage = RequestPackage.newSign(URL_FINDPASSWORD, registerRequest);
        requestPackage.setAddUID(false);
        HttpConnection.Get(this).sendToJava(requestPackage, FindPasswordResponse.class, this);
    }

    /**
     * Creates the dialog lazily, then shows it only if hidden and dismisses it only if shown, so a
     * second call in the same direction does nothing. Exceptions from show or dismiss are
     * swallowed.
     */
    private void showLoadingDialog(boolean isShow){

        if(mLoadingDialog == null){

            mLoadingDialog = new NetworkLoadingDialog(this);
        }

        try{

            if(isShow && !mLoadingDialog.isShowing()){

                mLoadingDialog.show();
            }else if(!isShow){

                if(mLoadingDialog.isShowing()){

                    mLoadingDialog.dismiss();
                }
            }
        }catch (Exception e){
            // 忽略对话框显示或关闭时的异常
        }
    }

    @Override
    public void onTextContentChange(BaseEditText editText) {

        String userName = mUsername.getText();
        String identyCode = mIdentyCode.getText().toString();
        String password = mPassword.getText();
        //是否可以点击获取验证码
        boolean isClickIdentyCode = !TextUtils.isEmpty(userName) && maxTimerIndex == 60;
        mGetIdentyCode.setEnabled(isClickIdentyCode);

        //是否可以点击保存按钮
        mSaveButton.setEnabled(checkLoginBtnEnable(userName, identyCode, password));
    }

    /** 检测保存按钮是不是可以点击*/
    private boolean checkLoginBtnEnable(String username, String identyCode, String password){

        boolean enable = !TextUtils.isEmpty(username) &&
                !TextUtils.isEmpty(password) &&
                !TextUtils.isEmpty(identyCode);

        return enable;
    }

    @Override
    public Context getContext() {
        // Supplies this activity as the context that the ResultCallback interface asks for.
        return this;
    }

    @Override
    public void onSuccess(final String url, Object object, Object response) {

        // Replies that arrive once isAlive is false are dropped, so no dialog change or navigation
        // runs on a screen that is going away.
        if(!isAlive){
            return;
        }

        switch (url)
        {
            case URL_FEDITPASSWORD: //修改密码
                showLoadingDialog(false);
                // Posts ActFinishEvent naming New_HomeActivity on the bus, then opens
                // LoginActivity and closes this screen, so a password change ends at the login
                // screen.
                BusManagerUtils.post(new ActFinishEvent(New_HomeActivity.class));
                forward(LoginActivity.class);
                finish();
                break;
            case URL_FINDPASSWORD: //设置密码
                showLoadingDialog(false);
                // The reply is cast to FindPasswordResponse, the class passed in
                // resetPasswordRequest, and its user id goes to UserInfoManager.loginSuccess
                // before the login screen opens.
                FindPasswordResponse po = (FindPasswordResponse) object;
                UserInfoManager.getInstance().loginSuccess(po.getUserId());
                forward(LoginActivity.class);
                finish();
                break;
            case URL_GETCODE: //发送验证码

                showLoadingDialog(false);
                // The countdown starts only once the server confirms the code was sent, not at
                // click time.
                startTimer();
                break;
            default:
                break;

        }
    }

    /**
     * The first call registers the handler with TimerUtils and keeps the returned manager. Later
     * calls restart that manager, because the countdown end only stops it.
     */
    private void startTimer(){

        if(timerCallBackManage == null){
            timerCallBackManage = TimerUtils.getInstance().addTimerCallBack(handler, 10, 0);
        }else{
            TimerUtils.start(timerCallBackManage);
        }
    }

    /**
     * Only messages with what 10001 count as timer ticks; every message, a tick or not, is then
     * passed to the base handleMessage.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            if(msg.what == 10001){

                // The view is null-checked because unbinding clears the bound fields, and a tick
                // may still arrive after that.
                if(mGetIdentyCode != null){

                    mGetIdentyCode.setEnabled(false);
                    maxTimerIndex -= 1;
                    mGetIdentyCode.setText(maxTimerIndex+"");

                    // At zero the countdown resets to 60 and the label returns to the get-code
                    // string. The button is re-enabled only if the current account text is a valid
                    // email, and the timer is stopped but stays registered.
                    if(maxTimerIndex <= 0){

                        maxTimerIndex=60;

                        boolean enable = GlobalFunction.checkEmail(mUsername.getText());
                        mGetIdentyCode.setEnabled(enable);
                        mGetIdentyCode.setText(R.string.reset_pw_identy_code);

                        if(timerCallBackManage != null){

                            TimerUtils.stop(timerCallBackManage);
                        }
                    }
                }
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {

        // Teardown runs in this order: dismiss the dialog, unregister the timer so no more ticks
        // are produced, then clear pending messages and drop the handler before the base class
        // finishes destruction.
        if(mLoadingDialog != null && mLoadingDialog.isShowing()){

            mLoadingDialog.dismiss();
        }

        if(timerCallBackManage != null){

            TimerUtils.getInstance().removeTimerCallBack(timerCallBackManage);
            timerCallBackManage = null;
        }

        if(handler != null){

            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onFail(String url, Object code, int status) {

        // Returns true while not alive, so late failures count as handled and nothing is shown.
        if(!isAlive){
            return true;
        }
        // id stays -1 unless the url and status match one of the mapped string resources.
        int id = -1;
        switch (url)
        {
            case URL_FEDITPASSWORD:
                showLoadingDialog(false);
                // For the password change only status 209 gets its own toast; any other status
                // breaks out with id -1 and returns false.
                if(status == 209){
                    showToast(R.string.http_error_209);
                    return true;
                }
                break;
            case URL_GETCODE:
                showLoadingDialog(false);
                if(status == 108){
                    id = R.string.http_error_108;
                }else if(status == 109){

                    id = R.string.http_error_109;
                }else if(status == 203){
                    id = R.string.http_error_203;
                }else if(status == 119){
                    id = R.string.http_error_119;
                }
                break;
            case URL_FINDPASSWORD:
                showLoadingDialog(false);
                if(status == 116){
                    id = R.string.http_error_116;
                }else if(status == 120){
                    id = R.string.http_error_120;
                }
                break;

        }

        // Returns true when a toast was shown here and false otherwise. For example, URL_GETCODE
        // with 109 shows http_error_109 and returns true, while URL_FINDPASSWORD with 108 leaves
        // id at -1 and returns false. The dialog is closed for all three known urls even when
        // false is returned.
        if(id != -1){
            showToast(id);
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skin resources are reapplied on every resume, so a skin picked elsewhere shows when this
        // screen returns. The second icon differs in mode 2, where its row holds the old password.
        imageView_1.setImageResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeMipmap("new_icon22"));
        imageView_2.setImageResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeMipmap(mSourceFrom == 2 ? "new_icon23" : "new_icon24"));
        imageView_3.setImageResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeMipmap("new_icon23"));
        mGetIdentyCode.setBackgroundResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
        mSaveButton.setBackgroundResource(com.belnolix.bodifit.utils.GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
        mUsername.setHinTextColor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
        mIdentyCode.setHinTextColor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
        mPassword.setHinTextColor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
        mUsername.setTextcolor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
        mIdentyCode.setTextcolor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
        mPassword.setTextcolor(com.belnolix.bodifit.utils.GlobalFunction.getAppSkinColorInt());
    }
}
