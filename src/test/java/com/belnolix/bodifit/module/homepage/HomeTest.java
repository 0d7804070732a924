/*
 * Exercises the home dashboard after a login with fixture weights. It covers the latest weight,
 * its date and unit, the metric grid, and the 10 s refresh. It also covers the scale's state and
 * live weight sent as BusManagerUtils events, the member drawer and its eight-member limit, the
 * grid's links to history, the link for unassigned weights, and leaving with two back presses. The
 * helpers read views by id from whichever screen AppHost has in front.
 */
package com.belnolix.bodifit.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.hardware.activity.DeviceManagerActivity;
import com.belnolix.bodifit.module.hardware.event.DeviceConnectChangeEvent;
import com.belnolix.bodifit.module.homepage.activity.AllocatingDataActivity;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.homepage.activity.New_WeightHistoryActivity;
import com.belnolix.bodifit.module.homepage.activity.SettingPersonInfoActivity;
import com.belnolix.bodifit.module.homepage.event.UpdateHomeDataEvent;
import com.belnolix.bodifit.module.homepage.event.UpdateRealTimeWeightEvent;
import com.project.busEvent.BusManagerUtils;
import com.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The home dashboard, from login on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {

	/** On resume a family/lists answer that comes after the indexdb one shows "--" until the next 10 s refresh. */
	static final long RESUME_MS = 12000;

	/**
	 * Reads a TextView by id on the screen in front.
	 */
	static String text(AppHost host, int id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	static String gridValue(AppHost host, int position) {
		GridView grid = host.view(R.id.new_home_activity_OtherGridView);
		// getChildAt counts only laid-out children, so the position must be a visible grid item.
		return ((TextView) grid.getChildAt(position).findViewById(R.id.home_page_item_valuer_text)).getText().toString();
	}

	/** Clicks row `position` of the drawer's member list (the last row is "create"). */
	static void member(AppHost host, int position) {
		// Opens the drawer again on each call before clicking the row.
		host.click(R.id.new_home_title_layout_menu_btn);
		RecyclerView members = host.view(R.id.recycler_view);
		members.getChildAt(position).findViewById(R.id.root_layout).performClick();
		host.settle();
	}

	@Test
	public void dashboard() {
		AppHost host = TestAccounts.loggedInWithWeights("home1@mail.example", "secret1");
		int userId = BackendServer.userIdOf("home1@mail.example");
		int main = TestAccounts.mainFamilyId(userId);
		// Now minus 86400000 ms (24 h), cut to its first 10 characters, is the date expected for
		// the latest fixture weight.
		String yesterday = DateUtils.getDateTime(System.currentTimeMillis() - 86400000L).substring(0, 10);
		// host.describe() becomes the failure message; the wait lasts RESUME_MS.
		assertTrue(host.describe(), host.waitFor(() -> "71.2".equals(text(host, R.id.new_home_activity_layout_valuer_text)), RESUME_MS));
		assertEquals("home1", text(host, R.id.new_home_title_layout_name_text));
		assertEquals(yesterday, text(host, R.id.new_home_activity_layout_date_text));
		assertEquals("kg", text(host, R.id.new_home_activity_layout_unit_text));
		assertEquals("21.0", gridValue(host, 2));
		// The grid holds 16 metric items.
		assertEquals(16, ((GridView) host.view(R.id.new_home_activity_OtherGridView)).getAdapter().getCount());

		// the 10 s refresh brings a new weight without any action
		BackendServer.addWeight(main, System.currentTimeMillis(), 70.4, 20);
		// 15 s allows for one 10 s refresh with time to spare.
		assertTrue(host.waitFor(() -> "70.4".equals(text(host, R.id.new_home_activity_layout_valuer_text)), 15000));
		assertEquals(DateUtils.getCurrentDate(), text(host, R.id.new_home_activity_layout_date_text));

		// the scale's state and live weight
		BusManagerUtils.post(new DeviceConnectChangeEvent("3"));
		BusManagerUtils.post(new UpdateRealTimeWeightEvent(65.5));
		host.settle();
		assertEquals(host.current().getString(R.string.prompt_statement_17), text(host, R.id.new_home_activity_layout_device_text));
		// While the scale reports "3", the live weight replaces the stored one and the state text
		// is prompt_statement_17.
		assertEquals("65.5", text(host, R.id.new_home_activity_layout_valuer_text));
		BusManagerUtils.post(new DeviceConnectChangeEvent("0"));
		host.settle();
		assertEquals(host.current().getString(R.string.prompt_statement_19), text(host, R.id.new_home_activity_layout_device_text));
		// After "0", the state text is prompt_statement_19 and the stored 70.4 comes back.
		assertEquals("70.4", text(host, R.id.new_home_activity_layout_valuer_text));

		// drawer: 2 members and "create"; switching shows Anna's weight
		member(host, 1);
		assertEquals("Anna", text(host, R.id.new_home_title_layout_name_text));
		assertTrue(host.waitFor(() -> "57.5".equals(text(host, R.id.new_home_activity_layout_valuer_text)), 5000));
		// Three rows: two members plus the "create" row.
		assertEquals(3, ((RecyclerView) host.view(R.id.recycler_view)).getAdapter().getItemCount());
		// The last row, "create", opens SettingPersonInfoActivity.
		member(host, 2);
		host.waitForScreen(SettingPersonInfoActivity.class, 3000);
		host.back();

		// a grid item opens that metric's history; types 15 and 16 open nothing
		GridView grid = host.waitForScreen(New_HomeActivity.class, 3000).findViewById(R.id.new_home_activity_OtherGridView);
		grid.performItemClick(grid.getChildAt(15), 15, 15);
		host.settle();
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		host.waitForScreen(New_WeightHistoryActivity.class, 3000);
		// Grid position 2 opens history for body fat.
		assertEquals(host.current().getString(R.string.weight_byodfat), text(host, R.id.title_title_text_btn));
		host.back();

		// a weight nobody has: after "bind device" and back, the link counts it and opens the list
		TestAccounts.post("weight/weightApp", "userId", "" + userId, "weight", "90", "weightTime", DateUtils.getCurrentTime());
		host.waitForScreen(New_HomeActivity.class, 3000);
		// The trip to the device manager and back makes home load its data again, and the new
		// unassigned weight is counted.
		host.click(R.id.new_home_activity_binding_device_btn);
		host.waitForScreen(DeviceManagerActivity.class, 3000);
		host.back();
		assertTrue(host.waitFor(() -> host.view(R.id.new_home_activity_unknown_text).getVisibility() == View.VISIBLE, 5000));
		// The text starts with the count of unassigned weights, here 1.
		assertTrue(text(host, R.id.new_home_activity_unknown_text).startsWith("1 "));
		host.click(R.id.new_home_activity_unknown_text);
		host.waitForScreen(AllocatingDataActivity.class, 3000);
		host.back();

		// two back keys within 3.5 s exit
		New_HomeActivity home = host.waitForScreen(New_HomeActivity.class, 3000);
		host.back();
		// The first back only shows the remind_agnie toast, and home stays in front.
		assertEquals(home.getString(R.string.remind_agnie), ShadowToast.getTextOfLatestToast());
		assertEquals(home, host.current());
		host.back();
		// The second back closes the app, leaving no screen in front.
		assertNull(host.current());
	}

	@Test
	public void liveWeightWinsWhileConnectedAndEightMembersAtMost() {
		AppHost host = TestAccounts.loggedInWithWeights("home2@mail.example", "secret1");
		int userId = BackendServer.userIdOf("home2@mail.example");
		BusManagerUtils.post(new DeviceConnectChangeEvent("3"));
		BusManagerUtils.post(new UpdateRealTimeWeightEvent(65.5));
		BackendServer.addWeight(TestAccounts.mainFamilyId(userId), System.currentTimeMillis(), 70.4, 20);
		// Makes home reload, so the new stored weight arrives while the scale is still connected.
		BusManagerUtils.post(new UpdateHomeDataEvent());
		// Body fat 20.0 in the grid shows the reload has landed; the main value must still be the
		// live 65.5.
		assertTrue(host.waitFor(() -> "20.0".equals(gridValue(host, 2)), 5000));
		assertEquals("65.5", text(host, R.id.new_home_activity_layout_valuer_text));

		for (int i = 3; i <= 8; i++) {
			// Six members, M3 to M8, take the account to eight members, and the drawer shows nine
			// rows with "create".
			TestAccounts.addMember(userId, "M" + i, 1, "2000-01-01", 170, 60 + i);
		}
		host.click(R.id.new_home_activity_binding_device_btn);
		// The trip out and back makes home reload its member list.
		host.back();
		assertTrue(host.waitFor(() -> ((RecyclerView) host.view(R.id.recycler_view)).getAdapter().getItemCount() == 9, 5000));
		host.click(R.id.new_home_title_layout_menu_btn);
		RecyclerView members = host.view(R.id.recycler_view);
		// Scrolls so row 8, the "create" row, gets a view holder; getChildAt counts only visible
		// rows.
		members.scrollToPosition(8);
		host.settle();
		members.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.root_layout).performClick();
		host.settle();
		// With eight members, "create" shows the remind_numbers_max toast instead of opening the
		// form.
		assertEquals(host.current().getString(R.string.remind_numbers_max), ShadowToast.getTextOfLatestToast());
		// Home must still be in front after the refusal.
		host.waitForScreen(New_HomeActivity.class, 100);
	}
}
