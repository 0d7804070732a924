/*
 * Fills the view fields of WeightHistoryActivity from a root view and wires four clickable views
 * to the activity's onClick. Every lookup is required, so a missing id or a view of the wrong type
 * throws during construction. The four view fields keep the clickable views so unbind can detach
 * their listeners. unbind clears every field it set, and a second call throws
 * IllegalStateException.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.base.materialcalendarview.MaterialCalendarView;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.widget.MonthCalendarView;

public class WeightHistoryActivity_ViewBinding implements Unbinder {
  private WeightHistoryActivity target;

  /**
   * These four fields hold the clickable views only so that unbind can remove their listeners.
   */
  private View view2131296458;

  private View view2131296431;

  private View view2131296429;

  private View view2131296457;

  @UiThread
  public WeightHistoryActivity_ViewBinding(WeightHistoryActivity target) {
    // Binds against the activity's decor view, so every id must exist somewhere in its window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeightHistoryActivity_ViewBinding(final WeightHistoryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field description when the id is missing or
    // the view is not of the given class.
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.history_weight_title_text, "field 'mTitleText'", TextView.class);
    target.mReturnBtn = Utils.findRequiredViewAsType(source, R.id.history_weight_title_return_btn, "field 'mReturnBtn'", TextView.class);
    // This view is found once and then cast, because it serves both as a field and as a click
    // source.
    view = Utils.findRequiredView(source, R.id.history_weight_title_right_btn, "field 'mTitleRightBtn' and method 'onClick'");
    target.mTitleRightBtn = Utils.castView(view, R.id.history_weight_title_right_btn, "field 'mTitleRightBtn'", TextView.class);
    view2131296431 = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession before forwarding
    // to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWeightDetails = Utils.findRequiredViewAsType(source, R.id.history_weight_activity_weight_list, "field 'mWeightDetails'", ListView.class);
    target.mMenuWeek = Utils.findRequiredViewAsType(source, R.id.history_weight_activity_menu_week, "field 'mMenuWeek'", RadioButton.class);
    target.mMenuMonth = Utils.findRequiredViewAsType(source, R.id.history_weight_activity_menu_month, "field 'mMenuMonth'", RadioButton.class);
    target.mMenuYear = Utils.findRequiredViewAsType(source, R.id.history_weight_activity_menu_year, "field 'mMenuYear'", RadioButton.class);
    target.mMenuGroup = Utils.findRequiredViewAsType(source, R.id.history_weight_activity_menu_group, "field 'mMenuGroup'", RadioGroup.class);
    target.mWeekCalendarView = Utils.findRequiredViewAsType(source, R.id.history_weight_activity_calendarView, "field 'mWeekCalendarView'", MaterialCalendarView.class);
    target.mCalendarViewLayout = Utils.findRequiredViewAsType(source, R.id.history_weight_activity_calendarView_layout, "field 'mCalendarViewLayout'", RelativeLayout.class);
    // The calendar close button is bound the same way and forwards to onClick, which calls
    // closeCalendarView.
    view = Utils.findRequiredView(source, R.id.history_weight_calendarView_close, "field 'mCalendarViewCloseBtn' and method 'onClick'");
    target.mCalendarViewCloseBtn = Utils.castView(view, R.id.history_weight_calendarView_close, "field 'mCalendarViewCloseBtn'", TextView.class);
    view2131296429 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.history_weight_activity_content_layout, "field 'mContentLayout'", RelativeLayout.class);
    target.mMonthCalendar = Utils.findRequiredViewAsType(source, R.id.history_weight_activity_month_calendarView, "field 'mMonthCalendar'", MonthCalendarView.class);
    // Both year arrows forward to the same onClick, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.home_history_year_previous, "field 'mYearPrevious' and method 'onClick'");
    target.mYearPrevious = Utils.castView(view, R.id.home_history_year_previous, "field 'mYearPrevious'", ImageView.class);
    view2131296458 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mYearText = Utils.findRequiredViewAsType(source, R.id.home_history_year_text, "field 'mYearText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.home_history_year_next, "field 'mYearNext' and method 'onClick'");
    target.mYearNext = Utils.castView(view, R.id.home_history_year_next, "field 'mYearNext'", ImageView.class);
    view2131296457 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WeightHistoryActivity target = this.target;
    // Clearing target first makes a repeated unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mReturnBtn = null;
    target.mTitleRightBtn = null;
    target.mWeightDetails = null;
    target.mMenuWeek = null;
    target.mMenuMonth = null;
    target.mMenuYear = null;
    target.mMenuGroup = null;
    target.mWeekCalendarView = null;
    target.mCalendarViewLayout = null;
    target.mCalendarViewCloseBtn = null;
    target.mContentLayout = null;
    target.mMonthCalendar = null;
    target.mYearPrevious = null;
    target.mYearText = null;
    target.mYearNext = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the activity.
    view2131296431.setOnClickListener(null);
    view2131296431 = null;
    view2131296429.setOnClickListener(null);
    view2131296429 = null;
    view2131296458.setOnClickListener(null);
    view2131296458 = null;
    view2131296457.setOnClickListener(null);
    view2131296457 = null;
  }
}
