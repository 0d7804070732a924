package com.belnolix.bodifit.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.widget.CompoundButton;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.module.mine.activity.DataPushActivity;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.belnolix.devicelib.FitBleKit;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubdevice.ble.scale.BroadcastScalePeer;
import stubfitbit.FitbitServer;

/** Data push (DataPushActivity): Fitbit over its replacement, Google Fit over the Play services stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DataPushTest {

	/**
	 * The app account used by the connect-and-disconnect test.
	 */
	private static final String EMAIL = "push-data@example.com";
	private static final String GOOGLE = "runner@gmail.example";
	/**
	 * Set only when a test switches a scale on, so scaleOff can turn it off after the test.
	 */
	private BroadcastScalePeer scale;

	@After
	public void scaleOff() {
		if (scale != null) {
			scale.switchOff();
		}
	}

	/** A new app process: BlutoothManage, a static singleton, is made afresh. */
	private static void newProcess() throws Exception {
		// Initialises the BLE kit and resets the manager before dropping it, so the next login
		// works with a new manager, as after a restart.
		FitBleKit.getInstance().initSDK(RuntimeEnvironment.getApplication());
		BlutoothManage.getInstance().reset(true);
		// The static instance field is cleared by reflection after reset(true), so the next
		// getInstance call creates a new object.
		java.lang.reflect.Field instance = BlutoothManage.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The browser shows Fitbit's sign-in page for the URL; the person signs in and allows or denies; returns the redirect. */
	private static Uri signInAtFitbit(Uri authorize, boolean allow) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(authorize.toString()).openConnection();
		// Redirects are not followed, so the 302 response and its Location, which holds the code
		// or the error, are read here.
		connection.setInstanceFollowRedirects(false);
		connection.setDoOutput(true);
		try (OutputStream out = connection.getOutputStream()) {
			// Posts the sign-in form as the Fitbit user added by fitbitAccount; allow chooses
			// between granting and denying.
			out.write(("email=runner@fitbit.example&password=fitpass&allow=" + allow).getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(302, connection.getResponseCode());
		return Uri.parse(connection.getHeaderField("Location"));
	}

	/**
	 * Taps a switch and returns it, so the caller can check its state after the click.
	 */
	private static CompoundButton toggle(AppHost host, int id) {
		host.click(id);
		return host.view(id);
	}

	/**
	 * Starts and clears the server, registers the app with its redirect URI, and adds the Fitbit
	 * user whose id is returned.
	 */
	private static String fitbitAccount() {
		FitbitServer.start();
		FitbitServer.reset();
		FitbitServer.registerApp("FITBIT_CLIENT_ID", "FITBIT_CLIENT_SECRET", "bodifit://fitbit");
		return FitbitServer.addUser("runner@fitbit.example", "fitpass");
	}

	@Test
	public void fitbitDeniedInTheBrowserStaysOffWithAMessage() throws Exception {
		fitbitAccount();
		AppHost host = TestAccounts.loggedIn("deny@example.com", "secret12");
		host.click(R.id.new_home_menu_itme_data_push);
		CompoundButton fitbit = toggle(host, R.id.mine_data_push_fitbit_switch);
		// The last intent sent outside the app is the browser one, and its data is the authorize
		// URL.
		Uri redirect = signInAtFitbit(host.outsideIntents.get(host.outsideIntents.size() - 1).getData(), false);
		// A denial comes back as error=access_denied in the redirect.
		assertEquals("access_denied", redirect.getQueryParameter("error"));
		host.deliver(new Intent(Intent.ACTION_VIEW, redirect));
		// Delivering the denial leaves the switch off and shows the network-error toast.
		assertFalse(fitbit.isChecked());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.http_network_error),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fitbitAndGoogleFitConnectReceiveLaterWeightsRefreshAndDisconnect() throws Exception {
		String fitbitUser = fitbitAccount();
		// The account is signed in and then out, so turning Google Fit on must go through the
		// account picker; fitPoints is the starting count of stored points.
		GoogleSignIn.signInAs(GOOGLE, "Runner");
		GoogleSignIn.getClient(RuntimeEnvironment.getApplication(), GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
		int fitPoints = Fitness.getStoredDataPoints(GOOGLE).size();

		TestAccounts.freshApp();
		String userId = "" + TestAccounts.account(EMAIL, "secret12");
		String mac = "C8:B2:1E:00:00:05";
		// Binds the account to the broadcast scale: the stored address is "80203" followed by the
		// MAC, with the same device type.
		TestAccounts.post("userbase/modifyUser", "userId", userId, "scalesMacAddress", "80203" + mac, "deviceType", "80203");
		// Bluetooth is enabled before the app starts.
		BluetoothAdapter.getDefaultAdapter().enable();
		AppHost host = new AppHost();
		// A new BLE manager before the first launch, as for a new process.
		newProcess();
		TestAccounts.logIn(host.launch(), EMAIL, "secret12");
		host.click(R.id.new_home_menu_itme_data_push);
		host.waitForScreen(DataPushActivity.class, 3000);

		// Fitbit: authorize in the browser, the code comes back through bodifit://fitbit, token exchange
		assertFalse(toggle(host, R.id.mine_data_push_fitbit_switch).isChecked());
		Intent browser = host.outsideIntents.get(host.outsideIntents.size() - 1);
		assertEquals("www.fitbit.com", browser.getData().getHost());
		host.deliver(new Intent(Intent.ACTION_VIEW, signInAtFitbit(browser.getData(), true)));
		CompoundButton fitbit = host.view(R.id.mine_data_push_fitbit_switch);
		assertTrue(host.waitFor(fitbit::isChecked, 5000));
		// The token from the exchange must be live on the server and tied to the Fitbit user.
		String firstToken = UserInfoManager.getInstance().getFitbitToken();
		assertTrue(FitbitServer.isActive(firstToken));
		assertEquals(fitbitUser, UserInfoManager.getInstance().getFitbitUserId());

		// Google Fit: the account picker answers the sign-in intent
		CompoundButton fit = toggle(host, R.id.mine_data_push_google_fit_switch);
		Intent picker = host.outsideIntents.get(host.outsideIntents.size() - 1);
		// The picker intent is answered with RESULT_OK and with itself as the result data.
		host.answer(picker, Activity.RESULT_OK, picker);
		assertTrue(host.waitFor(fit::isChecked, 3000));

		// log out; the next start of home refreshes the Fitbit token
		host.back();
		host.click(R.id.new_home_menu_itme_logout);
		host.waitForScreen(LoginActivity.class, 3000);
		newProcess();
		TestAccounts.logIn(host, EMAIL, "secret12");
		// Waits for a token different from the first one, then checks that the new one is live
		// too.
		assertTrue(host.waitFor(() -> !firstToken.equals(UserInfoManager.getInstance().getFitbitToken()), 5000));
		assertTrue(FitbitServer.isActive(UserInfoManager.getInstance().getFitbitToken()));

		// a weighing on the broadcast scale goes to the Fitbit weight log and to Google Fit's history
		scale = new BroadcastScalePeer("Scale", mac, 0x01020304L, 1);
		scale.switchOn();
		scale.weigh(74.0, 500);
		scale.startAdvertising(300);
		// Exactly one Fitbit weight log entry, of 74.0 kg.
		assertTrue(host.waitFor(() -> FitbitServer.weightLog(fitbitUser).size() == 1, 10000));
		assertEquals(74.0, (Double) FitbitServer.weightLog(fitbitUser).get(0).get("weight"), 0.001);
		assertTrue(host.waitFor(() -> Fitness.getStoredDataPoints(GOOGLE).size() == fitPoints + 1, 3000));
		// The new point sits at index fitPoints, just after the points that were already stored.
		DataPoint point = Fitness.getStoredDataPoints(GOOGLE).get(fitPoints);
		assertEquals(DataType.TYPE_WEIGHT, point.getDataType());
		assertEquals(74.0f, point.getValue(com.google.android.gms.fitness.data.Field.FIELD_WEIGHT).asFloat(), 0.001f);

		// switching both off signs out of Google and revokes the Fitbit grant; later weights stay home
		host.click(R.id.new_home_menu_itme_data_push);
		host.waitForScreen(DataPushActivity.class, 3000);
		// The current token is saved so its revocation can be checked once the switch is off.
		String token = UserInfoManager.getInstance().getFitbitToken();
		CompoundButton fitOff = toggle(host, R.id.mine_data_push_google_fit_switch);
		assertTrue(host.waitFor(() -> !fitOff.isChecked(), 3000));
		CompoundButton fitbitOff = toggle(host, R.id.mine_data_push_fitbit_switch);
		assertTrue(host.waitFor(() -> !fitbitOff.isChecked() && !FitbitServer.isActive(token), 5000));
		// With both links off, a new weighing of 73.0 must still reach the app's backend.
		scale.weigh(73.0, 500);
		assertTrue(host.waitFor(() -> TestAccounts.post("weight/indexdb", "userId", userId, "familyId",
				"" + TestAccounts.mainFamilyId(Integer.parseInt(userId))).getAsJsonArray("dataArrays").get(0)
				.getAsJsonObject().get("weight").getAsDouble() == 73.0, 5000));
		// A short extra wait gives any late export time to arrive before the counts are checked as
		// unchanged.
		host.waitFor(() -> false, 500);
		assertEquals(1, FitbitServer.weightLog(fitbitUser).size());
		assertEquals(fitPoints + 1, Fitness.getStoredDataPoints(GOOGLE).size());
	}
}
