/*
 * Launch screen that initialises the BLE SDK and then routes the user once it is first shown. On a
 * first entry it opens the service article screen for a result; otherwise it goes straight to
 * login. The article screen's result decides whether the first-entry flag is cleared and whether
 * login opens, and this activity finishes once routing is done.
 */
package com.belnolix.bodifit;

import android.content.Intent;
import android.os.Bundle;

import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.module.mine.activity.ServiceArticleActivity;
import com.belnolix.devicelib.FitBleKit;
import com.utils.DataStorageUtils;

public class MainActivity extends BaseActivity {
    /**
     * 请求码——开始新手流程
     */
    private static final int REQUEST_CODE_SERVICE_ARTICLE = 0;

    @Override
    protected void findView() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initEnvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is passed, so the SDK does not keep a reference to this
        // activity.
        FitBleKit.getInstance().initSDK(this.getApplicationContext());
    }

    @Override
    protected void initialize(int layoutID, Boolean hasTitleBar, int titleText, int menuID) {
        // The caller's menuID is ignored and -1 is always passed.
        super.initialize(layoutID, hasTitleBar, titleText, -1);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    protected void onFirstShow() {
        super.onFirstShow();

        // 判读是否第一次进入app
        if (DataStorageUtils.getFirstEntryData(this)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFirstTimeToShowInApp", true);
            // The outcome arrives in onActivityResult under REQUEST_CODE_SERVICE_ARTICLE.
            showReturnDataWindows(ServiceArticleActivity.class, bundle, REQUEST_CODE_SERVICE_ARTICLE);

        }else {
            forward(LoginActivity.class);
            // Finishing means pressing back from login does not return here.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_SERVICE_ARTICLE:{
                // Only RESULT_OK clears the flag; on any other result it stays true, so the
                // article shows again next launch.
                if (resultCode == RESULT_OK){
                    // 把首次进入app设置为false
                    DataStorageUtils.setFirstEntryData(this, false);
                    forward(LoginActivity.class);
                }
                // This runs whatever the result, so a non-OK result closes this screen without
                // opening login.
                finish();
            }
            break;

            default:
                break;
        }
    }


}
