/*
 * Shows an explanation screen before a WiFi scale is bound, with one button that forwards to
 * WifiScaleScanBarcodeActivity. Views come from @BindView and are reskinned in onResume through
 * the GlobalFunction skin lookups. isScaleScan guards the button, so repeated taps while this
 * screen is still in front open the scan screen only once. onPause clears the guard, so the button
 * works again when the user returns. There is no presenter, and the find, init and event hooks are
 * empty.
 */
package com.belnolix.bodifit.module.hardware.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.utils.GlobalFunction;

/**
 * WiFi秤绑定前说明界面
 *
 */
public class WifiScaleBindExplainActivity extends BaseActivity {
    @BindView(R.id.wifi_bind_explain_clear)
    TextView mExplainClear;
    @BindView(R.id.wifi_bind_explain_textview)
    TextView textview;
    @BindView(R.id.wifi_bind_explain_imageview_1)
    ImageView imageView_1;
    @BindView(R.id.wifi_bind_explain_imageview_2)
    ImageView imageView_2;
    private Boolean isScaleScan = false;

    @Override
    protected void initialize(int titleId, Boolean hasRightBtn, int layoutId, int rightBtnImg) {
        // The passed title and layout ids are ignored in favour of this screen's own; hasRightBtn
        // and rightBtnImg pass through unchanged.
        super.initialize(R.string.hardware_bind_explain, hasRightBtn, R.layout.hardware_wifi_bind_ecplain_activity_layout, rightBtnImg);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initEnvent() {

    }


    @OnClick({R.id.wifi_bind_explain_clear})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wifi_bind_explain_clear:
                // A tap while the flag is already set does nothing. This holds until onPause
                // resets it.
                if (isScaleScan) {
                } else {
                    isScaleScan = true;
                    forward(WifiScaleScanBarcodeActivity.class);
                }
                break;
            default:
        }
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super.onPause, so a later return to this screen allows the
        // button to forward again.
        isScaleScan = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**皮肤处理**/
        textview.setCompoundDrawablesWithIntrinsicBounds(GlobalFunction.getSkinChangeMipmap("new_icon88"), 0, 0, 0);
        imageView_1.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon145"));
        imageView_2.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon146"));
        mExplainClear.setBackgroundResource(GlobalFunction.getSkinChangeDrawable("rounded_rectangle_10_03c3c1_67d7d5"));
    }
}
