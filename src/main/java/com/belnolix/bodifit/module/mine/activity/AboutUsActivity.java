/*
 * Builds the about page from the package manager's icon and label for this app, so it shows
 * whatever the installed package declares, and opens the feedback page when that row is tapped.
 * The feedback arrow follows the current skin.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.utils.GlobalFunction;

/**
 * 关于我们：应用图标、名称，以及意见反馈入口
 */
public class AboutUsActivity extends BaseActivity {

    //应用图标
    private ImageView mIcon;

    //应用名称
    private TextView mAppName;

    //意见反馈
    private View mFeedback;

    private ImageView mFeedbackArrow;

    @Override
    protected void initialize(int titleResId, Boolean isShowBackBtn, int bodyViewId, int menuResId) {
        super.initialize(R.string.home_menu_about_us, true, R.layout.mine_about_us_activity_layout, menuResId);
    }

    @Override
    protected void findView() {
        mIcon = (ImageView) findViewById(R.id.mine_about_us_icon);
        mAppName = (TextView) findViewById(R.id.mine_about_us_app_name);
        mFeedback = findViewById(R.id.mine_about_us_feedback);
        mFeedbackArrow = (ImageView) findViewById(R.id.mine_about_us_feedback_arrow);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // getApplicationInfo describes this app itself, so the icon and label shown are this
        // package's own.
        PackageManager packageManager = getPackageManager();
        ApplicationInfo applicationInfo = getApplicationInfo();
        mIcon.setImageDrawable(packageManager.getApplicationIcon(applicationInfo));
        mAppName.setText(packageManager.getApplicationLabel(applicationInfo));
    }

    @Override
    protected void initEnvent() {
        // Only the feedback row gets a listener; the icon and name are display only.
        mFeedback.setOnClickListener(this);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    /**
     * The arrow is reloaded on each resume rather than once in initView, so a skin picked on
     * another page shows here on return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //换肤
        mFeedbackArrow.setImageResource(GlobalFunction.getSkinChangeMipmap("new_icon07"));
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; only the feedback row is handled here, and other
        // ids fall through.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.mine_about_us_feedback://意见反馈
                forward(FacebackActivity.class);
                break;
            default:
                break;
        }
    }
}
