/*
 * Collects the Wi-Fi password for a scale and hands the SSID, the password and the scale entity on
 * to WifiConfigActivity. onCreate reads the source type and the WifiScaleEntity from the scene
 * bundle. initView then creates a BindWifiDevicePresenter with that entity, and the presenter
 * reports back through the IBindWifiDeviceView methods. The TextWatcher enables the save button
 * only while both fields are non-empty, and the click handler also requires at least 8 characters.
 * The title's right button skips straight to the home screen.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.entity.WifiScaleEntity;
import com.belnolix.bodifit.module.hardware.iview.IBindWifiDeviceView;
import com.belnolix.bodifit.module.hardware.presenter.BindWifiDevicePresenter;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.utils.GlobalFunction;

public class WifiScaleBindDeviceActivity extends BaseActivity implements IBindWifiDeviceView, TextWatcher {
    /**
     * Bundle key shared with the screen that opens this one, and reused when forwarding to
     * WifiConfigActivity.
     */
    public static final String KEY_WIFI_DEV_ENTITY = "WifiDevEntity";
    private BindWifiDevicePresenter mPresenter;

    @BindView(R.id.wifi_bind_wifi_ssid)
    TextView mWifiSsid;
    @BindView(R.id.wifi_bind_wifi_password)
    EditText mWifiPassword;
    @BindView(R.id.wifi_bind_wifi_info_save)
    TextView mWifiInfoSave;

    @BindView(R.id.wifi_bind_wifi_scan_anim)
    ImageView mScanAnim;
    @BindView(R.id.wifi_bind_wifi_scale_anim_layout)
    FrameLayout mScaleAnimLayout;

    private WifiScaleEntity mWifiScaleEntity;

    private AnimationDrawable mScanDrawable;

    /**
     * Defaults to 2 and is overwritten from "info_from_type" when the bundle holds that key.
     */
    private int mSourceFrom = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getScenesVO();
        if (bundle != null && bundle.containsKey("info_from_type")) {
            mSourceFrom = bundle.getInt("info_from_type");
            // The entity is read only when "info_from_type" is also present. Otherwise it stays
            // null, and null is what the presenter receives.
            if (bundle.containsKey(KEY_WIFI_DEV_ENTITY)) {
                mWifiScaleEntity = (WifiScaleEntity) bundle.getSerializable(KEY_WIFI_DEV_ENTITY);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(int titleResId, Boolean hasLeftBtn, int layoutResID, int isWhiteTheme) {
        super.initialize(R.string.hardware_bind_device, hasLeftBtn, R.layout.hardware_wifi_bind_activity_layout, isWhiteTheme);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected BassPresenter getBasePresenter() {
        return mPresenter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Labels the title's right text button.
        rightTextBtn.setText(getString(R.string.hardware_jump));

        // The presenter is created here rather than in onCreate, so getBasePresenter returns null
        // until initView has run.
        mPresenter = new BindWifiDevicePresenter(this);
        mPresenter.initData(mWifiScaleEntity);
    }

    @Override
    protected void initEnvent() {
        mWifiPassword.addTextChangedListener(this);
    }

    @Override
    @OnClick(R.id.wifi_bind_wifi_info_save)
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.title_right_btn:
                //直接跳转到首页
                mScaleAnimLayout.setVisibility(View.GONE);

                forward(New_HomeActivity.class);
                finish();
                break;
            case R.id.wifi_bind_wifi_info_save:
                //保存Wifi信息
                String wifi_ssid = mWifiSsid.getText().toString();
                String wifi_pw  = mWifiPassword.getText().toString();
                // For example, a 7-character password is rejected with a toast and nothing is
                // forwarded, while 8 or more characters pass. The SSID is not checked at this
                // point.
                if (TextUtils.isEmpty(wifi_pw) || wifi_pw.length()<8) {
                    showToast(R.string.hardware_input_wifi_pw);
                    return;
                }
                Bundle bundle = new Bundle();
                // The entity may be null here if the opening bundle did not contain it.
                bundle.putSerializable(KEY_WIFI_DEV_ENTITY, mWifiScaleEntity);
                bundle.putString("WifiSSID",wifi_ssid);
                bundle.putString("WifiPwd",wifi_pw);
                forward(WifiConfigActivity.class,bundle);
                finish();
                break;
        }
    }

    /**
     * Starts the frame animation only on the first call; later calls find mScanDrawable non-null
     * and do nothing. The cast requires the scan view's background to be an AnimationDrawable.
     */
    private void showAnimation() {
        if (mScanDrawable == null) {
            mScanDrawable = (AnimationDrawable) mScanAnim.getBackground();
            mScanDrawable.start();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showWifiSsid(String ssid) {
        mWifiSsid.setText(ssid);
    }

    @Override
    public void startBind() {
        // The animation is started before the overlay that contains it is made visible.
        showAnimation();
        mScaleAnimLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindDeviceSuccess() {
        showToast(R.string.hardware_bind_save_success);
        mScaleAnimLayout.setVisibility(View.GONE);

        forward(New_HomeActivity.class);
        finish();
    }

    @Override
    public void bindDeviceFail() {
        // Every failure hides the overlay and shows the same already-bound message; no other
        // failure reason is told apart.
        mScaleAnimLayout.setVisibility(View.GONE);

        //已经绑定
        showToast(R.string.hardware_device_manager_binded);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The save button is enabled only while both the shown SSID and the password are
        // non-empty. The 8-character minimum is checked later, on click.
        CharSequence ssid = mWifiSsid.getText();
        String pwd = editable.toString();
        if (TextUtils.isEmpty(ssid)||TextUtils.isEmpty(pwd)) {
            mWifiInfoSave.setEnabled(false);
        }else {
            mWifiInfoSave.setEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The SSID icon, the save background and the scan animation resource are reapplied through
        // GlobalFunction on every resume.
        mWifiSsid.setCompoundDrawablesWithIntrinsicBounds(0, GlobalFunction.getSkinChangeMipmap(("new_icon127")), 0, 0);
        mWifiInfoSave.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
        mScanAnim.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("loading_anim_images"));
    }

}
