/*
 * Runs the smart-link Wi-Fi configuration of a scale and shows a looping animation while it waits.
 * The device entity, SSID and password come from the launch extras. initView builds the presenter
 * from the entity, and onFirstShow starts configuration with this activity as both the context and
 * the result listener. When the result arrives, the presenter is closed and the outcome is handled
 * on the UI thread. Success leads to the home page; failure shows a toast and leaves the retry
 * button, which checks the credentials again and restarts both the configuration and the
 * animation.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.belnolix.scalewifi.api.impl.OnScaleWiFiConfigResultListener;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.entity.WifiScaleEntity;
import com.belnolix.bodifit.module.hardware.iview.IBindWifiDeviceView;
import com.belnolix.bodifit.module.hardware.presenter.BindWifiDevicePresenter;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.utils.GlobalFunction;

public class WifiConfigActivity extends BaseActivity implements IBindWifiDeviceView, OnScaleWiFiConfigResultListener {

    @BindView(R.id.activity_wifi_config_imageview)
    ImageView imageView;
    @BindView(R.id.complete_txt)
    TextView completeTxt;
    @BindView(R.id.retry_txt)
    TextView retryTxt;

    private BindWifiDevicePresenter mPresenter;
    private WifiScaleEntity mWifiScaleEntity;
    private AnimationDrawable mScanDrawable;

    /**
     * Extra keys a caller must use to pass the device entity, the network name and the password
     * into this page.
     */
    public static final String KEY_WIFI_DEV_ENTITY = "WifiDevEntity";
    public static final String KEY_WIFI_SSID = "WifiSSID";
    public static final String KEY_WIFI_PWD = "WifiPwd";

    private String ssid;
    private String wifiPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getScenesVO();
        if (bundle != null) {
            if (bundle.containsKey(KEY_WIFI_DEV_ENTITY))
                mWifiScaleEntity = (WifiScaleEntity) bundle.getSerializable(KEY_WIFI_DEV_ENTITY);
            if (bundle.containsKey(KEY_WIFI_SSID))
                ssid = bundle.getString(KEY_WIFI_SSID);
            if (bundle.containsKey(KEY_WIFI_PWD))
                wifiPwd = bundle.getString(KEY_WIFI_PWD);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initialize(int titleId, Boolean isBack, int layoutId, int titleType) {
        super.initialize(R.string.hardware_bind_device, isBack, R.layout.activity_wifi_config, titleType);

    }

    @Override
    protected BassPresenter getBasePresenter() {
        return mPresenter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        rightTextBtn.setText(getString(R.string.hardware_jump));
        mPresenter = new BindWifiDevicePresenter(this);
        mPresenter.initData(mWifiScaleEntity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        retryTxt.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
        completeTxt.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
        // The background must be set before showAnimation runs, because it takes the drawable from
        // imageView's background and casts it to AnimationDrawable.
        imageView.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("loading_anim_images_2"));

        showAnimation();
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();
        // Configuration starts on its own only here, once per page; later attempts come from the
        // retry button.
        if (mPresenter != null)
            mPresenter.smartLinkConfig(this, wifiPwd, ssid, this);
    }

    private void showAnimation() {
        // Starts only when no animation is held, so repeated resumes do not restart it; the
        // reference is cleared when a result arrives, which lets a retry start it again.
        if (mScanDrawable == null) {
            mScanDrawable = (AnimationDrawable) imageView.getBackground();
            if (mScanDrawable != null) {
                mScanDrawable.start();
            }
        }
    }

    @Override
    protected void initEnvent() {

    }

    @OnClick({R.id.title_right_btn,
            R.id.retry_txt,
            R.id.complete_txt})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.complete_txt:
            // Finishing and skipping both go home and close this page without waiting for a
            // result.
            case R.id.title_right_btn:
                forward(New_HomeActivity.class);
                finish();
                break;
            case R.id.retry_txt:
                // Retry checks the stored values, not fresh input: an empty SSID, or a password
                // shorter than 8 characters such as a 7-character one, shows a toast and starts
                // nothing.
                if (TextUtils.isEmpty(ssid)) {
                    showToast(R.string.hardware_device_manager_wifi_unconnect);
                    return;
                }
                if (TextUtils.isEmpty(wifiPwd) || wifiPwd.length() < 8) {
                    showToast(R.string.hardware_input_wifi_pw);
                    return;
                }
                if (mPresenter != null) {
                    mPresenter.smartLinkConfig(this, wifiPwd, ssid, this);
                    showAnimation();
                }
                break;
        }
    }

    @Override
    public void startBind() {
    }

    @Override
    public void bindDeviceSuccess() {
        showToast(R.string.hardware_bind_save_success);
        forward(New_HomeActivity.class);
        finish();
    }

    @Override
    public void bindDeviceFail() {
        showToast(R.string.hardware_device_manager_binded);
    }

    @Override
    public void showWifiSsid(String ssid) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The AP configuration result is ignored; only the smart-link result drives this page.
     */
    @Override
    public void onApConfigResult(boolean result) {
    }

    @Override
    public void onSmartLinkConfigResult(final boolean result) {
        // The presenter is closed before any UI work, and that work is posted with runOnUiThread,
        // so this callback may arrive on any thread.
        if (mPresenter != null) {
            mPresenter.close();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    showToast(R.string.hardware_bind_save_success);
                    forward(New_HomeActivity.class);
                    finish();
                } else {
                    // Failure reuses bindDeviceFail, whose toast is
                    // hardware_device_manager_binded.
                    bindDeviceFail();
                }
                // Runs for both success and failure, so the animation stops whatever the outcome.
                if (mScanDrawable != null) {
                    mScanDrawable.stop();
                    mScanDrawable = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closing the presenter on destroy covers leaving the page while configuration is still
        // running; it is also closed when each result arrives.
        if (mPresenter != null) {
            mPresenter.close();
        }
        super.onDestroy();
    }
}
