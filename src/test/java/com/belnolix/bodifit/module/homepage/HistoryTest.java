/*
 * Opens the weight history screen after a login with fixture weights plus two new measurements
 * today, then reads what the screen shows from its LineChart entries, its date strip adapter and
 * its metric list adapter. tabsStripMetricListAndChart walks the day, week, month and year tabs
 * and the switch to another metric. datePickerChoosesWeekMonthAndYear drives the date picker
 * dialog with made-up touch drags. chartAt returns 0 for a missing point, so waits compare against
 * the expected value with a 0.01 tolerance.
 */
package com.belnolix.bodifit.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.homepage.activity.New_WeightHistoryActivity;
import com.belnolix.bodifit.module.homepage.adapter.RecyclerViewAdapter;
import com.belnolix.bodifit.module.homepage.model.HomePageDataInfo;
import com.bigkoo.pickerview.PickerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import stubserver.BackendServer;

/** The history screen, opened from the home menu after login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HistoryTest {

	private AppHost host;

	/** Logs in (fixture weights), adds today 07:00 and 07:30 to the account holder, opens the menu's chart; its familyId. */
	private int openHistory(String email) {
		host = TestAccounts.loggedInWithWeights(email, "secret1");
		int main = TestAccounts.mainFamilyId(BackendServer.userIdOf(email));
		// Only the hour and minute are set; seconds and milliseconds keep the current time's
		// values.
		Calendar seven = Calendar.getInstance();
		seven.set(Calendar.HOUR_OF_DAY, 7);
		seven.set(Calendar.MINUTE, 0);
		BackendServer.addWeight(main, seven.getTimeInMillis(), 70.8, 20.5);
		// 1800000 ms is 30 minutes, so the second weight is at 07:30; the mean of 70.8 and 70.6 is
		// 70.7, the week value the tests wait for.
		BackendServer.addWeight(main, seven.getTimeInMillis() + 1800000L, 70.6, 20.0);
		host.click(R.id.new_home_title_layout_menu_btn);
		host.click(R.id.new_home_menu_item_chart);
		host.waitForScreen(New_WeightHistoryActivity.class, 3000);
		// the screen asks for the week twice (presenter start, week tab); a late answer would land on the next tab
		assertTrue(host.waitForNetwork(10000));
		return main;
	}

	/**
	 * Returns the y of the first point in data set 0 whose x, truncated, equals the given x, or 0
	 * when there is no data or no such point.
	 */
	private float chartAt(int x) {
		LineChart chart = host.view(R.id.new_home_weight_detail_weight_chart);
		if (chart.getData() == null) {
			return 0;
		}
		for (Entry e : chart.getData().getDataSetByIndex(0).getValues()) {
			if ((int) e.getX() == x) {
				return e.getY();
			}
		}
		return 0;
	}

	private RecyclerViewAdapter strip() {
		return (RecyclerViewAdapter) ((RecyclerView) host.view(R.id.new_home_weight_detail_recyclerview)).getAdapter();
	}

	/**
	 * The value in row position of the metric list; in these tests row 0 is weight and row 2 is
	 * body fat.
	 */
	private double row(int position) {
		return ((HomePageDataInfo) ((ListView) host.view(R.id.new_home_weight_detail_listview)).getAdapter()
				.getItem(position)).getValuer();
	}

	private void waitChart(int x, float y) {
		// The failure message includes the chart value at the moment the assertion fails.
		assertTrue("chart at " + x + ": " + chartAt(x), host.waitFor(() -> Math.abs(chartAt(x) - y) < 0.01, 5000));
	}

	@Test
	public void tabsStripMetricListAndChart() {
		openHistory("hist1@mail.example");
		Calendar now = Calendar.getInstance();
		// Calendar counts Sunday as 1, so a Wednesday (4) is slot 3.
		waitChart(now.get(Calendar.DAY_OF_WEEK) - 1, 70.7f);
		assertEquals(7, strip().getItemCount());
		// today's slot (Sunday is slot 0) carries today's week-day label
		assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(now.getTime()),
				strip().getDateArrayLsits().get(now.get(Calendar.DAY_OF_WEEK) - 1).getShowText());

		host.click(R.id.new_history_weight_activity_menu_day);
		// The day tab has one point per measurement: x 0 is the 07:00 weight and x 1 the 07:30
		// one.
		waitChart(1, 70.6f);
		assertEquals(70.8f, chartAt(0), 0.01);
		assertEquals("07:00", strip().getDateArrayLsits().get(0).getShowText());
		assertEquals(70.8, row(0), 0.01);
		assertEquals(20.5, row(2), 0.01);
		RecyclerView dates = host.view(R.id.new_home_weight_detail_recyclerview);
		// The second strip entry selects the 07:30 measurement, so list row 0 changes to 70.6.
		dates.getChildAt(1).findViewById(R.id.recycler_view_item_textview).performClick();
		host.settle();
		assertEquals(70.6, row(0), 0.01);

		ListView metrics = host.view(R.id.new_home_weight_detail_listview);
		// Row 2 switches the screen to body fat: the title changes and x 0 shows 20.5.
		metrics.performItemClick(metrics.getChildAt(2), 2, 2);
		host.settle();
		assertEquals(host.current().getString(R.string.weight_byodfat),
				((TextView) host.view(R.id.title_title_text_btn)).getText().toString());
		assertEquals(20.5f, chartAt(0), 0.01);

		host.click(R.id.new_history_weight_activity_menu_month);
		// In the month tab x is the day of the month minus 1, so the 15th is x 14.
		waitChart(now.get(Calendar.DAY_OF_MONTH) - 1, 20.3f);
		// One strip entry for each day of the current month, e.g. 30 in April.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), strip().getItemCount());

		host.click(R.id.new_history_weight_activity_menu_year);
		// In the year tab x is the zero-based month, so March is x 2.
		assertTrue(host.waitFor(() -> chartAt(now.get(Calendar.MONTH)) > 0, 5000));
		assertEquals(12, strip().getItemCount());
		assertEquals(DateUtils.getCurrentDate(), strip().getSelectDateText());
	}

	/** Drags the picker by `items` entries (positive: down, to earlier entries) and lets it settle. */
	private void drag(PickerView picker, int items) {
		// Without a laid-out height, the step falls back to 44 dp; at xhdpi (density 2) that is 88
		// pixels.
		float step = picker.getHeight() > 0 ? picker.getHeight() / 7f : 44 * picker.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		float y = 300;
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		// Each item takes four moves of a quarter step, 200 ms apart; items = −2 gives eight
		// upward moves.
		for (int i = 0; i < 4 * Math.abs(items); i++) {
			y += Math.signum(items) * step / 4;
			picker.dispatchTouchEvent(MotionEvent.obtain(t, t += 200, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, y, 0));
		// The 400 ms after lifting let the wheel settle before anything is read.
		host.passTime(Duration.ofMillis(400));
	}

	/** Opens the date picker, moves its first (0) or second (1) wheel by each step in turn, submits. */
	private void pick(int wheel, int... steps) {
		host.click(R.id.new_home_weight_detail_date_textview);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		// Wheel 0 is frist_element; any other value picks select_element.
		PickerView picker = dialog.findViewById(wheel == 0 ? R.id.frist_element : R.id.select_element);
		for (int step : steps) {
			drag(picker, step);
		}
		dialog.findViewById(R.id.selecter_btnSubmit).performClick();
		host.settle();
	}

	@Test
	public void datePickerChoosesWeekMonthAndYear() {
		int main = openHistory("hist2@mail.example");
		Calendar now = Calendar.getInstance();
		Calendar december = Calendar.getInstance();
		december.set(Calendar.MONTH, Calendar.DECEMBER);
		december.set(Calendar.DAY_OF_MONTH, 1);
		december.set(Calendar.HOUR_OF_DAY, 6);
		// A weight on December 1 of this year at 06:00, with body fat 0, so the December month
		// view has a point.
		BackendServer.addWeight(main, december.getTimeInMillis(), 69.9, 0);

		// the week shown now, picked again: the strip selects today and the chart keeps its values
		pick(0, 1, -1);
		assertEquals(DateUtils.getCurrentDate(), strip().getSelectDateText());
		waitChart(now.get(Calendar.DAY_OF_WEEK) - 1, 70.7f);

		// December of this year
		host.click(R.id.new_history_weight_activity_menu_month);
		// The month wheel is dragged by the current month's index plus one entries, e.g. 3 in
		// March.
		pick(1, now.get(Calendar.MONTH) + 1);
		// The December 1 weight sits at x 0 of the month chart.
		assertTrue(host.waitFor(() -> chartAt(0) > 0, 5000));
		assertEquals(31, strip().getItemCount());

		// this year, picked again: the month of today is selected
		host.click(R.id.new_history_weight_activity_menu_year);
		pick(0, 1, -1);
		assertTrue(host.waitFor(() -> chartAt(now.get(Calendar.MONTH)) > 0, 5000));
		// Only the first seven characters of the two dates are compared.
		assertEquals(DateUtils.getCurrentDate().substring(0, 7), strip().getSelectDateText().substring(0, 7));
	}
}
