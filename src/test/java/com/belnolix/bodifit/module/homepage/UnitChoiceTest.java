/*
 * Checks the unit choice reached from the home menu. A tap on a row saves the unit to the server
 * at once and returns home; it also sets the scale manager's unit field, posts SwitchUnitEvent on
 * the bus and changes the unit shown at home. UnitEars records the units delivered on the bus; the
 * test registers it and tearDown unregisters it. ProfileTest also uses tapRow and rowTicked for
 * its lists.
 */
package com.belnolix.bodifit.module.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.homepage.activity.SettingUnitActivity;
import com.belnolix.bodifit.module.homepage.event.SwitchUnitEvent;
import com.project.busEvent.BaseEvent;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** The unit, chosen from the home menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnitChoiceTest {

	/** Hears SwitchUnitEvent on the app's bus, as the home presenter does. */
	public static class UnitEars implements IBusReceiver {
		/**
		 * Units in the order the events arrive.
		 */
		public final List<Integer> units = new ArrayList<>();

		/**
		 * Otto calls this for each SwitchUnitEvent posted while registered.
		 */
		@Subscribe
		public void onSwitchUnit(SwitchUnitEvent event) {
			units.add(event.getUnit());
		}

		/**
		 * Both getBaseEvent overloads return null; this receiver only listens.
		 */
		@Override
		public BaseEvent getBaseEvent() {
			return null;
		}

		@Override
		public BaseEvent getBaseEvent(String tag) {
			return null;
		}
	}

	private final UnitEars ears = new UnitEars();

	@After
	public void tearDown() {
		// Unregistered after each test so it does not keep hearing posts in later tests.
		BusManagerUtils.unregister(ears);
	}

	/** Taps the row of the list view with this id, as a finger on it does. */
	static void tapRow(AppHost host, int listId, int position) {
		ListView list = host.view(listId);
		// The row view is built fresh by the adapter rather than taken from the list's children,
		// so no layout pass is needed.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		host.settle();
	}

	/** The checked row shows its tick (person_setting_item_layout_imageview). */
	static boolean rowTicked(AppHost host, int listId, int position) {
		ListView list = host.view(listId);
		// Builds a fresh row the same way, so the tick reflects the adapter's current checked
		// state.
		View row = list.getAdapter().getView(position, null, list);
		return row.findViewById(R.id.person_setting_item_layout_imageview).getVisibility() == View.VISIBLE;
	}

	/**
	 * Reads the private field unit of the BlutoothManage singleton by reflection.
	 */
	static int scaleUnit() throws Exception {
		Field unit = BlutoothManage.class.getDeclaredField("unit");
		unit.setAccessible(true);
		return unit.getInt(BlutoothManage.getInstance());
	}

	@Test
	public void imperialFromHomeMenuIsSavedToldToTheScaleAndShownAtHome() throws Exception {
		AppHost host = TestAccounts.loggedIn("una@unit.example", "secret12");
		int userId = BackendServer.userIdOf("una@unit.example");
		BusManagerUtils.register(ears);
		assertEquals("kg", ((TextView) host.view(R.id.new_home_activity_layout_unit_text)).getText().toString());

		host.click(R.id.new_home_title_layout_menu_btn).click(R.id.new_home_menu_itme_unit);
		host.waitForScreen(SettingUnitActivity.class, 5000);
		// The current unit comes from paramSetsInfo: metric; from home a tap saves at once.
		assertTrue(host.waitFor(() -> rowTicked(host, R.id.setting_unit_activity_unit_item_listview, 0), 5000));
		// Opened from home, the next button is hidden, because the tap itself saves.
		assertEquals(View.INVISIBLE, host.view(R.id.setting_unit_activity_next_button).getVisibility());
		tapRow(host, R.id.setting_unit_activity_unit_item_listview, 1);

		host.waitForScreen(New_HomeActivity.class, 5000);
		assertEquals(2, TestAccounts.post("paramSets/paramSetsInfo", "userId", "" + userId).get("units").getAsInt());
		// Imperial is units 2 on the server and in the event, but 1 on the scale. Metric below is
		// 1 and 0.
		assertEquals(1, scaleUnit());
		assertEquals(1, ears.units.size());
		assertEquals(2, (int) ears.units.get(0));
		assertTrue(host.waitFor(() -> "lb".equals(
				((TextView) host.view(R.id.new_home_activity_layout_unit_text)).getText().toString()), 5000));

		// Back to metric: the scale is told 0.
		host.click(R.id.new_home_title_layout_menu_btn).click(R.id.new_home_menu_itme_unit);
		host.waitForScreen(SettingUnitActivity.class, 5000);
		assertTrue(host.waitFor(() -> rowTicked(host, R.id.setting_unit_activity_unit_item_listview, 1), 5000));
		tapRow(host, R.id.setting_unit_activity_unit_item_listview, 0);
		host.waitForScreen(New_HomeActivity.class, 5000);
		assertEquals(1, TestAccounts.post("paramSets/paramSetsInfo", "userId", "" + userId).get("units").getAsInt());
		assertEquals(0, scaleUnit());
		// A second tap adds a second event, the metric 1.
		assertEquals(1, (int) ears.units.get(1));
	}
}
