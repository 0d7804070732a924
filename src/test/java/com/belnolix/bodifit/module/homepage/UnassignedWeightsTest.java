/*
 * Exercises the screen that lists weights belonging to no member, reached from the home screen's
 * unknown-weights text. A test picks rows and gives them to a member or sets them aside, one at a
 * time or as a batch; another covers a claim the server refuses. select, open and distribute wrap
 * those steps, and distribute also checks which weights stay on the list afterwards. Each test
 * sets the shared host field before calling any helper.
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
import com.belnolix.bodifit.module.homepage.activity.AllocatingDataActivity;
import com.belnolix.bodifit.module.homepage.activity.DistributeWeightActivity;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.homepage.activity.SettingPersonInfoActivity;
import com.belnolix.bodifit.module.homepage.event.UpdateHomeDataEvent;
import com.belnolix.bodifit.network.model.homepage.response.SingleWeightMessage;
import com.project.busEvent.BusManagerUtils;
import com.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** Weights that no member has, assigned or set aside from the home link. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UnassignedWeightsTest {

	/**
	 * Set at the start of each test; every helper reads it.
	 */
	private AppHost host;

	private ListView rows() {
		return host.view(R.id.allocating_data_activity_listview);
	}

	private void select(int... positions) {
		for (int p : positions) {
			// getChildAt counts visible rows. These match adapter positions here because the list
			// is shown from its top.
			rows().getChildAt(p).findViewById(R.id.allocating_data_item_select_imageview).performClick();
			host.settle();
		}
		// The right button opens distribution for the selected rows. With none selected it opens
		// nothing.
		host.click(R.id.title_right_btn);
		host.waitForScreen(DistributeWeightActivity.class, 3000);
	}

	private void open(int position) {
		// An item click opens distribution for that single weight.
		rows().performItemClick(rows().getChildAt(position), position, position);
		host.waitForScreen(DistributeWeightActivity.class, 3000);
	}

	/** On DistributeWeightActivity: gives the weights to member `position`, or sets them aside (-1). */
	private void distribute(int position, double... left) {
		if (position < 0) {
			host.click(R.id.title_right_btn);
		} else {
			ListView members = host.view(R.id.home_distribute_familys_list);
			// Three rows: the holder at 0, Anna at 1, and the "create" row at 2.
			assertEquals(3, members.getAdapter().getCount());
			members.performItemClick(members.getChildAt(position), position, position);
		}
		host.waitForScreen(AllocatingDataActivity.class, 5000);
		// The weights still unassigned must match left, in order and in count.
		assertEquals(left.length, rows().getAdapter().getCount());
		for (int i = 0; i < left.length; i++) {
			assertEquals(left[i], ((SingleWeightMessage) rows().getAdapter().getItem(i)).getWeight(), 0.01);
		}
	}

	@Test
	public void assignAndIgnoreOneOrSeveral() {
		host = TestAccounts.loggedInWithWeights("alloc1@mail.example", "secret1");
		int userId = BackendServer.userIdOf("alloc1@mail.example");
		long now = System.currentTimeMillis();
		// Six weights from 90 to 95 kg, one minute apart and oldest first: i = 0 gives 90 kg six
		// minutes ago, i = 5 gives 95 kg one minute ago.
		for (int i = 0; i < 6; i++) {
			TestAccounts.post("weight/weightApp", "userId", "" + userId, "weight", "" + (90 + i),
					"weightTime", DateUtils.getDateTime(now - (6 - i) * 60000L));
		}
		// Makes the home screen reload, so the unknown-weights text shows the six.
		BusManagerUtils.post(new UpdateHomeDataEvent());
		assertTrue(host.waitFor(() -> host.view(R.id.new_home_activity_unknown_text).getVisibility() == View.VISIBLE, 5000));
		assertTrue(HomeTest.text(host, R.id.new_home_activity_unknown_text).startsWith("6 "));
		host.click(R.id.new_home_activity_unknown_text);
		host.waitForScreen(AllocatingDataActivity.class, 3000);

		host.click(R.id.title_right_btn); // nothing selected: nothing opens
		host.waitForScreen(AllocatingDataActivity.class, 1000);
		// Rows 0 and 1 are 90 and 91 kg; the distribution list shows 91 at row 1.
		select(0, 1);
		ListView weights = host.view(R.id.home_distribute_weight_list);
		assertEquals("91.0" + host.current().getString(R.string.common_kg), ((TextView) weights.getChildAt(1)
				.findViewById(R.id.home_distribute_weight_item_layout_name)).getText().toString());
		// Giving 90 and 91 to Anna leaves 92 to 95.
		distribute(1, 92, 93, 94, 95); // claimByBatch to Anna
		open(0);
		ListView members = host.view(R.id.home_distribute_familys_list);
		// The "create" row opens a new member's profile; back returns to distribution unchanged.
		members.performItemClick(members.getChildAt(2), 2, 2); // "create"
		host.waitForScreen(SettingPersonInfoActivity.class, 3000);
		host.back();
		// 92 goes to the holder, leaving 93 to 95.
		distribute(0, 93, 94, 95); // claim to the account holder
		open(0);
		// Setting 93 aside leaves 94 and 95. The batch step below clears the list.
		distribute(-1, 94, 95); // ignoreAssign
		select(0, 1);
		distribute(-1); // ignoreAssignByBatch

		host.back();
		host.waitForScreen(New_HomeActivity.class, 3000);
		assertTrue(host.waitFor(() -> host.view(R.id.new_home_activity_unknown_text).getVisibility() == View.GONE, 5000));
		// (12 s: on resume a family/lists answer after the indexdb one shows "--" until the next 10 s refresh)
		assertTrue(host.waitFor(() -> "92.0".equals(HomeTest.text(host, R.id.new_home_activity_layout_valuer_text)), 12000));
		assertTrue(host.waitForNetwork(5000)); // no answer of the resume lands after the switch
		// Switching to Anna must show her latest claimed weight, 91.
		HomeTest.member(host, 1);
		assertTrue(host.waitFor(() -> "91.0".equals(HomeTest.text(host, R.id.new_home_activity_layout_valuer_text)), 5000));
	}

	/** A weight claimed meanwhile elsewhere: the server refuses, the screen stays with its list. */
	@Test
	public void refusedClaimKeepsTheScreen() {
		host = TestAccounts.loggedInWithWeights("alloc2@mail.example", "secret1");
		int userId = BackendServer.userIdOf("alloc2@mail.example");
		int id = TestAccounts.post("weight/weightApp", "userId", "" + userId, "weight", "90",
				"weightTime", DateUtils.getCurrentTime()).get("id").getAsInt();
		BusManagerUtils.post(new UpdateHomeDataEvent());
		assertTrue(host.waitFor(() -> host.view(R.id.new_home_activity_unknown_text).getVisibility() == View.VISIBLE, 5000));
		host.click(R.id.new_home_activity_unknown_text);
		host.waitForScreen(AllocatingDataActivity.class, 3000);
		open(0);
		// The same weight is claimed on the server first, so the app's own claim is refused.
		TestAccounts.post("weight/claim", "userId", "" + userId, "id", "" + id,
				"familyId", "" + TestAccounts.mainFamilyId(userId));
		ListView members = host.view(R.id.home_distribute_familys_list);
		members.performItemClick(members.getChildAt(1), 1, 1);
		host.waitFor(() -> false, 1000);
		// After a second the distribution screen must still be open.
		host.waitForScreen(DistributeWeightActivity.class, 100);
		host.back();
		// Back on the list, the refused weight is still there.
		assertEquals(1, rows().getAdapter().getCount());
	}
}
