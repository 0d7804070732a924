/*
 * Lets the user pick one of two skins and marks the chosen row. Both a tap and every resume redraw
 * the checks by reading the stored value back, so the marks show what was saved rather than what
 * was tapped.
 */
package com.belnolix.bodifit.module.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.BaseActivity;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.utils.DataStorageUtils;

/**
 * 换肤：青色（1，#00c2c0）或紫色（2，#9b4eff），保存在 DataStorageUtils 的 "bodifit_app_skin"
 */
public class ChangeSkinActivity extends BaseActivity {

    /**
     * These are the values written to storage; updateSkinChecks treats only SKIN_PURPLE specially.
     */
    private static final int SKIN_TEAL = 1;
    private static final int SKIN_PURPLE = 2;

    //青色
    private View mTealItem;
    private ImageView mTealCheck;

    //紫色
    private View mPurpleItem;
    private ImageView mPurpleCheck;

    @Override
    protected void initialize(int titleResId, Boolean isShowBackBtn, int bodyViewId, int menuResId) {
        super.initialize(R.string.home_menu_change_skin, true, R.layout.mine_change_skin_activity_layout, menuResId);
    }

    @Override
    protected void findView() {
        mTealItem = findViewById(R.id.mine_change_skin_teal);
        mTealCheck = (ImageView) findViewById(R.id.mine_change_skin_teal_check);
        mPurpleItem = findViewById(R.id.mine_change_skin_purple);
        mPurpleCheck = (ImageView) findViewById(R.id.mine_change_skin_purple_check);
    }

    /**
     * Nothing is set up here; the check marks are drawn in onResume, which also runs when the page
     * is first shown.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void initEnvent() {
        mTealItem.setOnClickListener(this);
        mPurpleItem.setOnClickListener(this);
    }

    @Override
    protected BassPresenter getBasePresenter() {
        return null;
    }

    /**
     * Redrawing on every resume keeps the checks right after a skin was changed elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSkinChecks();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.mine_change_skin_teal://青色
                changeSkin(SKIN_TEAL);
                break;
            case R.id.mine_change_skin_purple://紫色
                changeSkin(SKIN_PURPLE);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the skin and re-themes this page at once; the other pages re-theme themselves in
     * BaseFragmentActivity.onResume when they come back to the front.
     */
    private void changeSkin(int skinIndex) {
        // The value is saved even when it matches currentSkinIndex, so storage always holds the
        // last tap.
        DataStorageUtils.writeInteger("bodifit_app_skin", skinIndex);
        // Example: with teal shown (1), tapping purple writes 2, finds 1 != 2 and re-themes body,
        // title and tint; tapping purple again only rewrites 2 and redraws the checks.
        if (currentSkinIndex != skinIndex) {
            // Kept in step so that onResume does not re-theme this page a second time.
            currentSkinIndex = skinIndex;
            GlobalFunction.setAllChildViewsTheme(rootView);
            GlobalFunction.setAllChildViewsTheme(rootTitleView);
            changeTintColor(GlobalFunction.getAppSkinColor());
        }
        updateSkinChecks();
    }

    /**
     * Same reading as GlobalFunction.getAppSkinColor: only 2 is purple, anything else (also the
     * unset -1) is teal.
     */
    private void updateSkinChecks() {
        // Example: a stored 2 gives the teal row new_icon20 and the purple row new_icon19; a
        // stored 1 swaps them.
        boolean isPurple = DataStorageUtils.readInteger("bodifit_app_skin") == SKIN_PURPLE;
        mTealCheck.setImageResource(GlobalFunction.getSkinChangeMipmap(isPurple ? "new_icon20" : "new_icon19"));
        mPurpleCheck.setImageResource(GlobalFunction.getSkinChangeMipmap(isPurple ? "new_icon19" : "new_icon20"));
    }
}
