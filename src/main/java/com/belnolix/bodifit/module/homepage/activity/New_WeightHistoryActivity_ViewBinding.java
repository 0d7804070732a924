/*
 * Looks up the weight-history screen's views by id and assigns them to fields of
 * New_WeightHistoryActivity, then loads a weekday string array and three strings from the
 * resources of the same context. The two constructors share one path: the one-argument form
 * searches the window's decor view, and the two-argument form searches any given root. unbind is
 * the counterpart to the constructor and may run only once. It nulls the view fields but leaves
 * the resource strings in place.
 */
package com.belnolix.bodifit.module.homepage.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.belnolix.bodifit.R;

public class New_WeightHistoryActivity_ViewBinding implements Unbinder {
  private New_WeightHistoryActivity target;

  @UiThread
  public New_WeightHistoryActivity_ViewBinding(New_WeightHistoryActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set when this
    // runs. Otherwise the required lookups below find nothing.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public New_WeightHistoryActivity_ViewBinding(New_WeightHistoryActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is missing from the hierarchy or the view is
    // not of the given class. The quoted description names the field in that error, so a missing
    // or mistyped view stops binding here rather than leaving a null field.
    target.mMenuDay = Utils.findRequiredViewAsType(source, R.id.new_history_weight_activity_menu_day, "field 'mMenuDay'", RadioButton.class);
    target.mMenuWeek = Utils.findRequiredViewAsType(source, R.id.new_history_weight_activity_menu_week, "field 'mMenuWeek'", RadioButton.class);
    target.mMenuMonth = Utils.findRequiredViewAsType(source, R.id.new_history_weight_activity_menu_month, "field 'mMenuMonth'", RadioButton.class);
    target.mMenuYear = Utils.findRequiredViewAsType(source, R.id.new_history_weight_activity_menu_year, "field 'mMenuYear'", RadioButton.class);
    target.mMenuGroup = Utils.findRequiredViewAsType(source, R.id.new_history_weight_activity_menu_group, "field 'mMenuGroup'", RadioGroup.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.new_home_weight_detail_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.date_textview = Utils.findRequiredViewAsType(source, R.id.new_home_weight_detail_date_textview, "field 'date_textview'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.new_home_weight_detail_listview, "field 'listView'", ListView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.new_home_weight_detail_weight_chart, "field 'lineChart'", LineChart.class);
    target.unit_text = Utils.findRequiredViewAsType(source, R.id.new_home_weight_detail_unit_text, "field 'unit_text'", TextView.class);
    target.newHistoryDataTypeHint = Utils.findRequiredViewAsType(source, R.id.new_history_data_type_hint, "field 'newHistoryDataTypeHint'", TextView.class);

    // Resources come from the source view's context, so the strings match the configuration the
    // view hierarchy was inflated with.
    Context context = source.getContext();
    Resources res = context.getResources();
    // The weekday array and the history labels are not cleared in unbind, so they stay readable on
    // the activity after unbinding.
    target.weekDayArray = res.getStringArray(R.array.custom_weekdays);
    target.history_day = res.getString(R.string.history_day);
    target.history_week = res.getString(R.string.history_week);
    target.history_month = res.getString(R.string.history_month);
  }

  @Override
  @CallSuper
  public void unbind() {
    New_WeightHistoryActivity target = this.target;
    // A second call finds target already null and throws, which makes unbinding strictly one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared before the fields, so this object no longer holds the
    // activity even though the field clearing below uses the local copy.
    this.target = null;

    target.mMenuDay = null;
    target.mMenuWeek = null;
    target.mMenuMonth = null;
    target.mMenuYear = null;
    target.mMenuGroup = null;
    target.recyclerView = null;
    target.date_textview = null;
    target.listView = null;
    target.lineChart = null;
    target.unit_text = null;
    target.newHistoryDataTypeHint = null;
  }
}
