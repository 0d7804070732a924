/*
 * Checks that push messages reach the logged-in account and change what the app does. The @Before
 * step removes earlier bindings so that each test starts unbound. Messages 101 and 103 must
 * refresh the home weight sooner than home's own 10 s timer would. Message 102 must empty the
 * server's list of weights still to be calculated before the next whole 10 s. Pressing back twice
 * must unbind the account, after which delivery reports no receiver.
 */
package com.belnolix.bodifit.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

/** Push (PushServicePresenter, MyMessageReceiver) over the Alibaba push stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushTest {

	/**
	 * Unbinds any account on the push service so that a binding left by an earlier test cannot
	 * answer deliveries here; with no service, nothing is cleared.
	 */
	@Before
	public void pushServerForgetsEarlierBindings() {
		CloudPushService service = PushServiceFactory.getCloudPushService();
		if (service != null) {
			service.unbindAccount(null);
		}
	}

	/**
	 * Builds the JSON body of a push message, for example 101 gives {"msgType":101,"contents":""}.
	 */
	private static String message(int type) {
		return "{\"msgType\":" + type + ",\"contents\":\"\"}";
	}

	@Test
	public void bindsOnLoginRefreshesHomeRecalculatesAndUnbindsOnExit() {
		AppHost host = TestAccounts.loggedIn("push@example.com", "secret12");
		int userId = BackendServer.userIdOf("push@example.com");
		// The push account is the user id written as a string, the same string the app binds on
		// login.
		String account = "" + userId;
		int family = TestAccounts.mainFamilyId(userId);
		TextView value = host.view(R.id.new_home_activity_layout_valuer_text);

		// home's own timer shows a new weight within 10 s; its next tick is then 10 s away
		BackendServer.addWeight(family, System.currentTimeMillis(), 73.9, 20);
		// Waiting 11 s allows one full 10 s home timer period plus a margin; the tick that showed
		// 73.9 fixes when the next tick is due.
		assertTrue(host.waitFor(() -> value.getText().toString().equals("73.9"), 11000));
		long nextTick = System.currentTimeMillis() + 10000;
		// 101 and 103 make home ask for its data at once
		for (int type : new int[]{101, 103}) {
			// Each type gets its own weight (101 gives 73.4 and 103 gives 72.9), so the second
			// wait cannot pass on the first refresh.
			double kg = type == 101 ? 73.4 : 72.9;
			BackendServer.addWeight(family, System.currentTimeMillis(), kg, 20);
			// A non-null result means a bound receiver took the message, which proves the login
			// bound the account.
			assertNotNull("bound on login", CloudPushService.deliverMessage(account, "BodiFit", message(type)));
			assertTrue(type + " refreshes home", host.waitFor(() -> value.getText().toString().equals("" + kg), 3000));
		}
		// Both refreshes came before the timer's next tick, so they were started by the pushes and
		// not by the timer.
		assertTrue(System.currentTimeMillis() < nextTick);

		// 102 starts a recalculation now, not at WeightCalculator's next whole 10 s
		host.waitFor(() -> System.currentTimeMillis() / 1000 % 10 == 1, 11000);
		// The next whole 10 s mark: at 12:00:41.3, dividing and multiplying by 10000 gives
		// 12:00:40, and adding 10000 gives 12:00:50, leaving about 9 s.
		long due = System.currentTimeMillis() / 10000 * 10000 + 10000;
		TestAccounts.post("weight/weightApp", "userId", account, "weight", "73.5", "ohm", "500", "encryptOhm", "500",
				"scalesMacAddress", "1001234567");
		assertEquals(1, TestAccounts.post("weight/uncalcList", "userId", account).getAsJsonArray("dataArrays").size());
		// The weight posted just above is the only uncalculated one, so an empty list afterwards
		// means it was calculated.
		assertNotNull(CloudPushService.deliverMessage(account, "BodiFit", message(102)));
		assertTrue(host.waitFor(() -> TestAccounts.post("weight/uncalcList", "userId", account)
				.getAsJsonArray("dataArrays").size() == 0, 5000));
		// Finishing before the 10 s mark shows that the push, not the calculator's own schedule,
		// ran the calculation.
		assertTrue(System.currentTimeMillis() < due);

		// two back keys within 3.5 s exit: the account is unbound
		host.back();
		host.back();
		// Once the account is unbound, no receiver takes the message, so delivery returns null.
		assertNull(CloudPushService.deliverMessage(account, "BodiFit", message(101)));
	}
}
