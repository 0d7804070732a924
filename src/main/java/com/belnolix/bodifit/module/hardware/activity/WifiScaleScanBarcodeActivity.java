/*
 * Reads a WiFi device code from a camera scan or from typed input, checks it with DeviceUtils, and
 * asks BindWifiDevicePresenter to bind it. ScanManager delivers each result to scanResult, which
 * shows the captured frame, validates the text, and puts the code into the input dialog for
 * confirmation. The dialog's OK button leads to gotoBindWifiScale, which fills the shared
 * WifiScaleEntity and calls requestModifyUser. The presenter then calls bindDeviceSuccess, which
 * forwards to a WiFi setup screen chosen by wifiDeviceType, or bindDeviceFail. Camera permission
 * is cached in hasPermission and decides whether ScanManager's lifecycle methods run.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.base.widget.ShowInfomationDialog;
import com.google.zxing.Result;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.entity.WifiScaleEntity;
import com.belnolix.bodifit.module.hardware.iview.IBindWifiDeviceView;
import com.belnolix.bodifit.module.hardware.presenter.BindWifiDevicePresenter;
import com.belnolix.bodifit.utils.DeviceUtils;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.zxing.ScanListener;
import com.zxing.ScanManager;

import java.util.regex.Pattern;

public class WifiScaleScanBarcodeActivity extends BaseActivity implements ScanListener, IBindWifiDeviceView, ShowInfomationDialog.OnInputDataListener {
    private ScanManager mScanManager;
    private BindWifiDevicePresenter bindWifiDevicePresenter;
    /**
     * 0为WiFi秤，1为跨境wifi血压计
     **/
    private int wifiDeviceType = 0;
    @BindView(R.id.wifi_scan_barcode_input_code)
    TextView mInputCode;
    @BindView(R.id.wifi_scan_barcode_lamp)
    TextView mLamp;
    @BindView(R.id.wifi_scan_barcode_capture_preview)
    SurfaceView mCapturePreview;
    @BindView(R.id.wifi_scan_barcode_capture_scan_line)
    ImageView mScanLine;
    @BindView(R.id.wifi_scan_barcode_capture_container)
    RelativeLayout mCaptureContainer;
    @BindView(R.id.wifi_scan_barcode_scan_image)
    RelativeLayout mScanImage;
    private ShowInfomationDialog mInputBarcode;
    private WifiScaleEntity wifiScaleEntity;
    /**
     * Holds the last code taken from a scan or from the dialog through onDataInputCompleted. The
     * OK branch of onClick reads it.
     */
    private String deviceId;
    /**
     * Refreshed on each needRequestPermissions call; onDestroy reads it without checking again.
     */
    private boolean hasPermission;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // wifiDeviceType is read before super.onCreate, so it is set before any base setup runs.
        // Without the key it stays 0, the WiFi scale.
        Bundle valuesBundle = getScenesVO();
        if (valuesBundle != null) {
            if (valuesBundle.containsKey("wifidevicetype")) {
                wifiDeviceType = valuesBundle.getInt("wifidevicetype");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initialize(int titleId, Boolean hasRightBtn, int layoutId, int rightBtnImg) {
        super.initialize(R.string.hardware_bind_device, hasRightBtn, R.layout.hardware_wifi_scan_barcode_activity_layout, rightBtnImg);
    }

    @Override
    protected void findView() {

    }

    //相机权限
    @Override
    protected String[] getNeedCheckPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    protected boolean needRequestPermissions() {
        // This has a side effect: the base result is cached, negated, so hasPermission is true
        // when no request is needed.
        hasPermission = !super.needRequestPermissions();
        return !hasPermission;
    }

    @Override
    protected BassPresenter getBasePresenter() {
        // Returns null until initView creates the presenter.
        return bindWifiDevicePresenter;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The scanner reports results and errors back to this activity as its ScanListener.
        mScanManager = new ScanManager(this, mCapturePreview, mCaptureContainer, mScanImage, mScanLine, 768, this);
        //录入条码dialog
        mInputBarcode = new ShowInfomationDialog.Builder(this, R.style.jtseasondialog)
                .setLayoutID(R.layout.hardware_input_barcode_dialog_layout)
                .setOnClickListener(this)
                .setLayoutClickChildIDs(new int[]{R.id.text_cancel, R.id.text_ok})
                .setLayoutDataViewIDs(new int[]{R.id.text_dialog_tips}, this)
                .create();
        // The presenter gets this same entity instance. gotoBindWifiScale fills it before
        // requestModifyUser, and gotoConfigScaleWiFiPage passes it on.
        wifiScaleEntity = new WifiScaleEntity();
        bindWifiDevicePresenter = new BindWifiDevicePresenter(this);
        bindWifiDevicePresenter.initData(wifiScaleEntity);
    }

    @Override
    protected void initEnvent() {
        rightTextBtn.setOnClickListener(this);
    }

    @OnClick({R.id.wifi_scan_barcode_input_code, R.id.wifi_scan_barcode_lamp})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wifi_scan_barcode_input_code://输入条码
                mInputBarcode.show();
                break;
            case R.id.wifi_scan_barcode_lamp://开灯
                // The label and icon are picked from the state before switchLight toggles it. If
                // the light is off, the button switches to the dark label and icon65, then the
                // light turns on.
                if (!mScanManager.isOpenLight()) {
                    mLamp.setText(getString(R.string.hardware_input_bar_dark));
                    swithchDrawableTop(R.mipmap.icon65);
                } else {
                    mLamp.setText(getString(R.string.hardware_input_bar_light));
                    swithchDrawableTop(R.mipmap.icon66);
                }
                mScanManager.switchLight();
                break;
            case R.id.text_cancel:
            case R.id.text_ok:
                if (mInputBarcode != null && mInputBarcode.isShowing()) {
                    mInputBarcode.dismiss();
                }
                // Cancel clears the frozen frame and restarts scanning. OK checks deviceId again
                // because it may have been replaced by typed input.
                if (R.id.text_cancel == v.getId()) {//重新扫描
                    mScanImage.setBackground(null);
                    mScanManager.reScan();
                } else {//绑定wifi
                    if (!DeviceUtils.isDeviceIdValid(deviceId)) {
                        showToast(getString(R.string.hardware_input_bar_deviceid_error));
                        return;
                    }
                    gotoBindWifiScale(deviceId);
                }
                break;
        }
    }

    private void swithchDrawableTop(int id) {
        Drawable drawableTop = getResources().getDrawable(id);
        mLamp.setCompoundDrawablesWithIntrinsicBounds(null, drawableTop, null, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call also refreshes hasPermission. The scanner is resumed or paused only while
        // camera permission is granted.
        if (!needRequestPermissions()) {
            mScanManager.onResume();
        }
        /**皮肤处理**/
        mInputCode.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!needRequestPermissions()) {
            mScanManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cached flag from the last onResume or onPause check decides whether the scanner is
        // destroyed.
        if (hasPermission) {
            mScanManager.onDestroy();
        }
    }

    @Override
    public void scanResult(Result rawResult, Bundle bundle) {
        // Once scanning has stopped, the frame bytes under "barcode_bitmap" are decoded and copied
        // into a mutable ARGB_8888 bitmap. That bitmap is then shown behind the scan area.
        if (!mScanManager.isScanning()) {
            byte[] compressedBitmap = bundle.getByteArray("barcode_bitmap");
            Bitmap bitmap = null;
            if (compressedBitmap != null) {
                bitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (bitmap != null) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
                mScanImage.setBackground(bd);
            }
        }
        deviceId = rawResult.getText();
        //判断扫描的设备是否支持
        if (!DeviceUtils.isDeviceIdValid(deviceId)) {
            showToast(getString(R.string.hardware_input_bar_deviceid_error));
            mScanManager.reScan();
            mScanImage.setBackground(null);
            return;
        }
        if (mInputBarcode != null && mInputBarcode.getEditTexts() != null) {
            mInputBarcode.getEditTexts().setText(deviceId);
            if (!mInputBarcode.isShowing()) {
                mInputBarcode.show();
            }
        }
    }

    private boolean checkDeviceID(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        if (deviceId.length() != 10) {
            return false;
        }
        return isNumeric(deviceId);
    }

    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        if (!pattern.matcher(str).matches()) {
            return false;
        }
        return true;
    }

    @Override
    public void scanError(Exception e) {
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        // Only errors whose message starts with "相机" hide the preview; every error still shows its
        // message as a toast.
        if (e.getMessage() != null && e.getMessage().startsWith("相机")) {
            mCapturePreview.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDataInputCompleted(String[] edittext) {
        // A null or empty array leaves deviceId unchanged. Only the first entry is used, which
        // matches the single data view id given to the dialog.
        if (edittext == null) {
            return;
        }
        if (edittext.length == 0) {
            return;
        }

        deviceId = edittext[0];
    }

    private void gotoBindWifiScale(String deviceId) {
        if (!DeviceUtils.isDeviceIdValid(deviceId)) {
            showToast(R.string.hardware_input_bar_deviceid_error);
            return;
        }
        // The manufacturer type is derived from the code, and the code itself is stored in the
        // entity's MAC address field.
        String deviceMa = DeviceUtils.getDeviceManufacturerDefinedBySer(deviceId);
        wifiScaleEntity.setWifiScaleType(deviceMa);
        wifiScaleEntity.setScalesMacAddress(deviceId);
        bindWifiDevicePresenter.requestModifyUser();
    }

    private void gotoConfigScaleWiFiPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("info_from_type", 2);//从扫码进入
        bundle.putSerializable("WifiDevEntity", wifiScaleEntity);
        // Type 1 opens WifiSelectActivity and any other value opens WifiScaleBindDeviceActivity.
        // finish then removes the scanner from the back stack.
        if (wifiDeviceType == 1) {//跨境wifi血压计
            forward(WifiSelectActivity.class, bundle);
        } else { //wifi秤
            forward(WifiScaleBindDeviceActivity.class, bundle);
        }
        finish();
    }

    @Override
    public void startBind() {
    }

    @Override
    public void showWifiSsid(String wifiSsid) {
    }

    @Override
    public Context getContext() {
        return this;
    }


    @Override
    public void bindDeviceSuccess() {
        gotoConfigScaleWiFiPage();
    }

    @Override
    public void bindDeviceFail() {
        // Every failure the presenter reports shows the same message.
        showToast(R.string.hardware_device_manager_binded);
    }
}
