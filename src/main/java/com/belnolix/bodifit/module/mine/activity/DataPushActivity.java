/*
 * Shows one switch for Fitbit and one for Google Fit and turns a tap into connect or disconnect
 * through the two presenters, which report back through the view callbacks here. The switches are
 * redrawn from the presenters' state after each tap and each callback. A Fitbit code can arrive at
 * launch, as a new intent or as an activity result, and each path goes through parseFitbitCode.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.module.mine.iview.IFitbitView;
import com.belnolix.bodifit.module.mine.iview.IGoogleFitView;
import com.belnolix.bodifit.module.mine.presenter.FitbitPresenter;
import com.belnolix.bodifit.module.mine.presenter.GoogleFitPresenter;

/**
 * 数据分享：连接或断开 Fitbit（授权码经 bodifit://fitbit 回到本页）和 Google Fit
 */
public class DataPushActivity extends BaseActivity implements IFitbitView, IGoogleFitView {

    /**
     * Passed to the presenters when they start sign-in and matched again in onActivityResult to
     * route the result.
     */
    private static final int REQUEST_CODE_FITBIT = 1001;
    private static final int REQUEST_CODE_GOOGLE_FIT = 1002;

    //Fitbit 开关
    private CompoundButton mFitbitSwitch;

    //Google Fit 开关
    private CompoundButton mGoogleFitSwitch;

    private FitbitPresenter fitbitPresenter;
    private GoogleFitPresenter googleFitPresenter;

    @Override
    protected void initialize(int titleResId, Boolean isShowBackBtn, int bodyViewId, int menuResId) {
        super.initialize(R.string.home_menu_data_push, true, R.layout.mine_data_push_activity_layout, menuResId);
    }

    @Override
    protected void findView() {
        mFitbitSwitch = (CompoundButton) findViewById(R.id.mine_data_push_fitbit_switch);
        mGoogleFitSwitch = (CompoundButton) findViewById(R.id.mine_data_push_google_fit_switch);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The presenters are created before showStates and parseFitbitCode use them; the launch
        // intent is checked too, in case this page was opened by the Fitbit redirect.
        fitbitPresenter = new FitbitPresenter(this);
        googleFitPresenter = new GoogleFitPresenter(this);
        showStates();
        parseFitbitCode(getIntent());
    }

    @Override
    protected void initEnvent() {
        mFitbitSwitch.setOnClickListener(this);
        mGoogleFitSwitch.setOnClickListener(this);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.mine_data_push_fitbit_switch:
                // The current state decides the action: a connected service is disconnected,
                // otherwise sign-in starts.
                if (FitbitPresenter.isFitbitSwitchOn()) {
                    fitbitPresenter.revokeToken();
                } else {
                    fitbitPresenter.requestCode(this, REQUEST_CODE_FITBIT);
                }
                // A CompoundButton flips its own checked state when clicked; this puts it back to
                // the real state until a result callback redraws it.
                showStates();
                break;
            case R.id.mine_data_push_google_fit_switch:
                if (googleFitPresenter.isSignedIn()) {
                    googleFitPresenter.signOut();
                } else {
                    googleFitPresenter.signIn(this, REQUEST_CODE_GOOGLE_FIT);
                }
                showStates();
                break;
            default:
                break;
        }
    }

    /**
     * The browser hands the authorization code back through bodifit://fitbit; this page is
     * singleTask, so it arrives here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseFitbitCode(intent);
    }

    private void parseFitbitCode(Intent intent) {
        // Only an intent carrying data with the "bodifit" scheme is treated as a Fitbit code; a
        // plain launch intent or a result with null data is ignored.
        if (intent != null && intent.getData() != null && "bodifit".equals(intent.getScheme())) {
            fitbitPresenter.parseCode(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FITBIT) {
            parseFitbitCode(data);
        } else if (requestCode == REQUEST_CODE_GOOGLE_FIT) {
            // Google Fit results are handed over as they are, including a null data intent.
            googleFitPresenter.handleSignInResult(data);
        }
    }

    private void showStates() {
        // runOnUiThread lets showStates be called from presenter callbacks on any thread; on the
        // UI thread it runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFitbitSwitch.setChecked(FitbitPresenter.isFitbitSwitchOn());
                mGoogleFitSwitch.setChecked(googleFitPresenter.isSignedIn());
            }
        });
    }

    private void showResult(boolean isSuccess) {
        showStates();
        // A failed connect or disconnect also shows the network error toast; success only redraws
        // the switches.
        if (!isSuccess) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.http_network_error);
                }
            });
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRequestTokenResult(boolean isSuccess, Exception e) {
        showResult(isSuccess);
    }

    /**
     * Refresh and check results only redraw the switches, with no toast.
     */
    @Override
    public void onRefreshTokenResult(boolean isSuccess, Exception e) {
        showStates();
    }

    @Override
    public void onRevokeTokenResult(boolean isSuccess, Exception e) {
        showResult(isSuccess);
    }

    @Override
    public void onCheckTokenResult(boolean isSuccess, Boolean isActive, Exception e) {
        showStates();
    }

    @Override
    public void onSignInResult(boolean isSuccess, Exception e) {
        showResult(isSuccess);
    }

    @Override
    public void onSignOutResult(boolean isSuccess, Exception e) {
        showResult(isSuccess);
    }

    /**
     * Upload results change nothing on this page.
     */
    @Override
    public void onUploadWeightResult(boolean isSuccess, Exception e) {
    }

    @Override
    protected void onDestroy() {
        // The Google Fit presenter is released before the activity itself is torn down.
        googleFitPresenter.destroy();
        super.onDestroy();
    }
}
