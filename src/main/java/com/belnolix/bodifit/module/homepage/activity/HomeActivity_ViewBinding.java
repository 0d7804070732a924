/*
 * Binds HomeActivity's @BindView fields to views found under a source view and wires four of them
 * to HomeActivity.onClick through debouncing listeners. The constructor does every lookup and cast
 * up front. unbind reverses this by nulling the activity's fields and detaching the kept views'
 * listeners, and it may be called only once.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belnolix.bodifit.R;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here means the bindings were already
   * released.
   */
  private HomeActivity target;

  /**
   * Kept only so that unbind can detach their click listeners.
   */
  private View mTitlePortraitView;
  private View mMenuBtnView;
  private View mMenuUsernameView;
  private View mMenuLogoutView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the root, so every bound id must be in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is missing, and the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.home_title_numbers_portrait, "field 'mTitlePortrait' and method 'onClick'");
    target.mTitlePortrait = Utils.castView(view, R.id.home_title_numbers_portrait, "field 'mTitlePortrait'", ImageView.class);
    mTitlePortraitView = view;
    // Further clicks are ignored until a posted reset has run on the main thread, so rapid taps
    // call onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with no click handler are found and cast in one step.
    target.mTitleNickname = Utils.findRequiredViewAsType(source, R.id.home_title_numbers_nickname, "field 'mTitleNickname'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_title_menu_btn, "field 'mMenuBtn' and method 'onClick'");
    target.mMenuBtn = Utils.castView(view, R.id.home_title_menu_btn, "field 'mMenuBtn'", ImageView.class);
    mMenuBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWeightDetails = Utils.findRequiredViewAsType(source, R.id.home_activity_weight_detail_list, "field 'mWeightDetails'", ListView.class);
    view = Utils.findRequiredView(source, R.id.home_menu_username, "field 'mMenuUsername' and method 'onClick'");
    target.mMenuUsername = Utils.castView(view, R.id.home_menu_username, "field 'mMenuUsername'", TextView.class);
    mMenuUsernameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMenuMembers = Utils.findRequiredViewAsType(source, R.id.home_menu_numbers_list, "field 'mMenuMembers'", ListView.class);
    target.mMenuChart = Utils.findRequiredViewAsType(source, R.id.home_menu_item_chart, "field 'mMenuChart'", LinearLayout.class);
    target.mMenuUnit = Utils.findRequiredViewAsType(source, R.id.home_menu_itme_unit, "field 'mMenuUnit'", LinearLayout.class);
    target.mMenuDevice = Utils.findRequiredViewAsType(source, R.id.home_menu_itme_device, "field 'mMenuDevice'", LinearLayout.class);
    target.mMenuRemind = Utils.findRequiredViewAsType(source, R.id.home_menu_itme_remind, "field 'mMenuRemind'", LinearLayout.class);
    target.mMenuHealthData = Utils.findRequiredViewAsType(source, R.id.home_menu_itme_health_data, "field 'mMenuHealthData'", LinearLayout.class);
    target.mMenuAboutUs = Utils.findRequiredViewAsType(source, R.id.home_menu_itme_about_us, "field 'mMenuAboutUs'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.home_menu_itme_logout, "field 'mMenuLogout' and method 'onClick'");
    target.mMenuLogout = Utils.castView(view, R.id.home_menu_itme_logout, "field 'mMenuLogout'", TextView.class);
    mMenuLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRightMenuLayout = Utils.findRequiredViewAsType(source, R.id.home_activity_right_menu_layout, "field 'mRightMenuLayout'", FrameLayout.class);
    target.mMenuDrawerLayout = Utils.findRequiredViewAsType(source, R.id.home_activity_drawer_layout, "field 'mMenuDrawerLayout'", DrawerLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.home_activity_container_layout, "field 'mContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlePortrait = null;
    target.mTitleNickname = null;
    target.mMenuBtn = null;
    target.mWeightDetails = null;
    target.mMenuUsername = null;
    target.mMenuMembers = null;
    target.mMenuChart = null;
    target.mMenuUnit = null;
    target.mMenuDevice = null;
    target.mMenuRemind = null;
    target.mMenuHealthData = null;
    target.mMenuAboutUs = null;
    target.mMenuLogout = null;
    target.mRightMenuLayout = null;
    target.mMenuDrawerLayout = null;
    target.mContainerLayout = null;

    // Listeners are removed so these views no longer hold references to the activity.
    mTitlePortraitView.setOnClickListener(null);
    mTitlePortraitView = null;
    mMenuBtnView.setOnClickListener(null);
    mMenuBtnView = null;
    mMenuUsernameView.setOnClickListener(null);
    mMenuUsernameView = null;
    mMenuLogoutView.setOnClickListener(null);
    mMenuLogoutView = null;
  }
}
