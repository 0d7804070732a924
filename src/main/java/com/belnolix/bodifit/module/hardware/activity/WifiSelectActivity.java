/*
 * Hosts the Wi-Fi setup step: it lists nearby networks with a visible SSID, shows the chosen SSID,
 * warns with a dialog when a 5 GHz network is picked, and forwards the SSID, password and scale
 * entity to SelectWifiDeviceActivity. Extras read in onCreate fill mSourceFrom and
 * mWifiScaleEntity, and initView builds the dialog, presenter, network list and popup from them.
 * The popup, the dialog and onDismiss all call checkWiFi, which keeps selectedScanResult current.
 * onFirstShow registers the broadcast receiver that onDestroy unregisters.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.hardware.entity.WifiScaleEntity;
import com.belnolix.bodifit.module.hardware.iview.IBindWifiDeviceView;
import com.belnolix.bodifit.module.hardware.popupwindow.WiFiSSIDPopupWindow;
import com.belnolix.bodifit.module.hardware.presenter.BindWifiDevicePresenter;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.utils.DisplayUtil;
import com.utils.NetworkTools;
import com.utils.SessionUtils;

import java.util.ArrayList;
import java.util.List;

public class WifiSelectActivity extends BaseActivity implements IBindWifiDeviceView, WiFiSSIDPopupWindow.OnClickPopupWindowItemListener, DialogInterface.OnClickListener, PopupWindow.OnDismissListener{
    @BindView(R.id.wifi_select_activity_imageview_1)
    ImageView imageView_1;
    @BindView(R.id.wifi_select_activity_imageview_2)
    ImageView imageView_2;
    @BindView(R.id.wifi_select_activity_textview)
    TextView textView;
    @BindView(R.id.wifi_select_activity_hide_password)
    TextView hide_password;
    @BindView(R.id.wifi_select_activity_tip)
    TextView tip_textview;
    @BindView(R.id.wifi_select_activity_next_step)
    TextView next_step;
    @BindView(R.id.wifi_select_activity_password)
    EditText editText;
    @BindView(R.id.wifi_select_activity_ssid_linearlayout)
    LinearLayout ssid_linearlayout;

    private Boolean ispassword = false;
    private WifiManager mWifiMangaer = null;

    List<ScanResult> wifiNameArrayList = null;
    private WiFiSSIDPopupWindow wiFiSSIDPopupWindow = null;
    private BindWifiDevicePresenter mPresenter;
    /**
     * Default 2 is kept when the incoming bundle has no info_from_type key.
     */
    private int mSourceFrom = 2; //跳转界面来源
    private WifiScaleEntity mWifiScaleEntity;

    private AlertDialog invalidWiFiDialog;// 无效的WiFi提示弹窗

    private ScanResult selectedScanResult;// 选择的WiFi
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mWifiScaleEntity is read only when info_from_type is also present; otherwise it stays
        // null, and that null is what initView hands to the presenter and the next-step click
        // forwards.
        Bundle data = getScenesVO();
        if(data != null) {
            if (data.containsKey("info_from_type")) {
                mSourceFrom = data.getInt("info_from_type");

                //获取由接入第三方WiFi秤时需要的特定信息类
                if (data.containsKey("WifiDevEntity")) {
                    mWifiScaleEntity = (WifiScaleEntity) data.getSerializable("WifiDevEntity");
                }
            }
        }
        super.onCreate(savedInstanceState);

    }

    @Override
    protected BassPresenter getBasePresenter() {
        // Null until initView creates the presenter.
        return mPresenter;
    }

    @Override
    protected void initialize(int LayoutResId, Boolean isHomeAsUp, int menuId, int statusColor) {
        // Ignores the passed title, layout and menu arguments and supplies fixed resources,
        // forwarding only statusColor.
        super.initialize(R.string.device_wifi_select, true, R.layout.wifi_select_activity, statusColor);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        rightTextBtn.setText(R.string.hardware_jump);

        // Built once here and reused; it cannot be dismissed by Back or by an outside touch, so
        // the user must choose one of its two buttons, which onClick(DialogInterface, int)
        // handles.
        invalidWiFiDialog = new AlertDialog.Builder(this,5).setTitle(R.string.prompt_statement_6).create();
        invalidWiFiDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.to_modify), this);
        invalidWiFiDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.common_cancel), this);
        invalidWiFiDialog.setCanceledOnTouchOutside(false);
        invalidWiFiDialog.setCancelable(false);

        mPresenter = new BindWifiDevicePresenter(this);
        mPresenter.initData(mWifiScaleEntity);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // getScanResults right after startScan returns the results the system already holds, not
        // the outcome of this new scan.
        wifiManager.startScan();
        List<ScanResult> wlScanResultList = wifiManager.getScanResults();

        if (wifiNameArrayList == null){
            wifiNameArrayList = new ArrayList<>();
        }
        // Every result with a non-empty SSID is kept, duplicates included, and only the first one
        // kept is checked, so a 5 GHz first entry raises the warning at once.
        for (ScanResult scanResult: wlScanResultList){
            if (!TextUtils.isEmpty(scanResult.SSID)){
                wifiNameArrayList.add(scanResult);
                if (wifiNameArrayList.size() == 1){
                    checkWiFi(scanResult);
                }
            }
        }
        if (wifiNameArrayList != null && wifiNameArrayList.size() > 0){
            textView.setText("" + wifiNameArrayList.get(0).SSID);
        }else{
            // With no usable networks the popup is never created, so the dropdown arrow and the
            // dialog's positive button do nothing.
            return;
        }

        int width = SessionUtils.getRealWidthPixels() - DisplayUtil.dip2px(15)*2;
        int height= DisplayUtil.dip2px(300);

        wiFiSSIDPopupWindow = new WiFiSSIDPopupWindow(this,width,height,wifiNameArrayList,this);
        PopupWindow popupWindow = wiFiSSIDPopupWindow.getPopupWindow();
        if (popupWindow != null) {
            // Rechecks the selection whenever the list closes, so closing it while a 5 GHz network
            // is still selected brings the warning back.
            popupWindow.setOnDismissListener(this);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Skin-dependent images are set on every resume so a skin change shows when the user
        // returns.
        imageView_1.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon127"));
        imageView_2.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
        tip_textview.setCompoundDrawablesWithIntrinsicBounds(GlobalFunction.getSkinChangeMipmap("new_icon21"),0,0,0);
        next_step.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }

    @Override
    @OnClick({R.id.wifi_select_activity_hide_password,R.id.wifi_select_activity_imageview_2,R.id.wifi_select_activity_next_step})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.wifi_select_activity_hide_password:
                // ispassword starts false, so the first tap masks the text with
                // TYPE_TEXT_VARIATION_PASSWORD, the second shows it again, and so on.
                if (ispassword){
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                ispassword = !ispassword;
                break;

            // This id is not in the @OnClick list, so this branch runs only if the title's right
            // button click reaches this method some other way; it skips setup and goes home.
            case R.id.title_right_btn:
                forward(New_HomeActivity.class);
                finish();
                break;

            case R.id.wifi_select_activity_imageview_2:
                if (wiFiSSIDPopupWindow != null){
                    wiFiSSIDPopupWindow.showAsDropDown(ssid_linearlayout, 0, 0);
                }
                break;

            case R.id.wifi_select_activity_next_step:
                String password = editText.getText().toString();
                // An empty password blocks the next step, so open networks cannot pass this
                // screen.
                if(TextUtils.isEmpty(password)) {
                    showToast(R.string.prompt_statement_5);
                    return;
                }

                Bundle data = new Bundle();
                // The SSID is taken from the label, which always shows the last chosen or first
                // scanned network.
                data.putString("wifi_ssid", textView.getText().toString());
                data.putString("wifi_password", password);
                // Always 2, regardless of the mSourceFrom value received.
                data.putInt("info_from_type", 2);
                data.putSerializable("WifiDevEntity", mWifiScaleEntity);
                forward(SelectWifiDeviceActivity.class, data);
                break;

        }

    }

    @Override
    public void showWifiSsid(String wifiSsid) {

    }

    @Override
    public void onClickPopupWindowItem(ScanResult scanResult) {
        // A null item is ignored, leaving the label and selectedScanResult as they were.
        if (scanResult == null) {
            return;
        }
        textView.setText("" + scanResult.SSID);
        checkWiFi(scanResult);
    }

    /**
     * 检查选择的WiFi，如果是5GWiFi，则提示无效
     *
     * @param scanResult 选择的WiFi
     */
    private void checkWiFi(ScanResult scanResult) {

        // The dialog is only shown if it is not already visible, and the selection is stored even
        // for a 5 GHz network.
        if (NetworkTools.is5GWiFi(scanResult)) {
            if (invalidWiFiDialog != null && !invalidWiFiDialog.isShowing()) {
                invalidWiFiDialog.show();
            }
        }
        selectedScanResult = scanResult;
    }

    //点击弹窗按钮的事件
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the invalid-Wi-Fi dialog is handled here; clicks from any other dialog go to the
        // base class.
        if(invalidWiFiDialog != null && invalidWiFiDialog.equals(dialog)){
            switch (which){
                case DialogInterface.BUTTON_POSITIVE:
                    // Positive ("modify") reopens the network list so another network can be
                    // picked.
                    dialog.dismiss();
                    // 弹出WiFi选择框
                    if (wiFiSSIDPopupWindow != null) {
                        wiFiSSIDPopupWindow.showAsDropDown(ssid_linearlayout, 0, 0);
                    }
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    // Negative leaves the screen entirely.
                    dialog.dismiss();
                    finish();
                    break;
            }

        }else{
            super.onClick(dialog, which);
        }
    }

    @Override
    protected void onFirstShow() {
        // Registered here and unregistered in onDestroy.
        registerBoradcastReceiver();
        super.onFirstShow();
        // Tries to turn Wi-Fi on and starts a new scan; the list built in initView is not rebuilt
        // from it.
        GlobalFunction.openWifiConnect();
        mWifiMangaer = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiMangaer.startScan();
    }

    @Override
    protected void onDestroy() {
        unregisterBoradcastReceiver();
        super.onDestroy();
    }

    @Override
    protected void findView() {

    }

    protected void registerBoradcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("activity_finish");
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBoradcastReceiver(){
        if(mBroadcastReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, for example if onFirstShow did not run.
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }
    }

    protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the activity_finish action has an effect; other actions are ignored.
            if (intent.getAction().equals("activity_finish")) {
                WifiSelectActivity.this.finish();

            }
        }
    };

    @Override
    public void startBind() {
    }

    @Override
    public void bindDeviceFail() {
    }

    /**
     * A successful bind shows a toast, then replaces this screen with the home screen.
     */
    @Override
    public void bindDeviceSuccess() {
        showToast(R.string.hardware_bind_save_success);
        forward(New_HomeActivity.class);
        finish();
    }

    @Override
    public void onDismiss() {
        // selectedScanResult is set here because the popup exists only when the list had an entry,
        // and the first entry was already passed to checkWiFi.
        checkWiFi(selectedScanResult);
    }

    @Override
    protected void initEnvent() {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
