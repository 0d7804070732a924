/*
 * Drives the Wi-Fi scale flows through Robolectric: binding by typed or camera-scanned device id,
 * passing router credentials to the scale by SmartLink or through the scale's own hotspot (AP
 * mode), managing and unbinding a bound scale, and the config library's reports when the scale
 * refuses. The phone's network state is faked with Robolectric shadows (joinWifi, scan results).
 * The scale object listens at SCALE_HOST once started and records the SSID, password and BSSID it
 * receives. logIn sets host and userId, which assertBound and the other helpers read. The @After
 * method stops the scale after each test.
 */
package com.belnolix.bodifit.module.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.hardware.activity.*;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.belnolix.scalewifi.api.ScaleWiFiConfig;
import cn.belnolix.scalewifi.api.impl.OnScaleWiFiConfigResultListener;
import stubdevice.wifi.WifiScaleStandIn;
import stubserver.BackendServer;

/** Wi-Fi scale pairing (SmartLink, AP mode) and management, from home against the scale stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WifiScalePairingTest {

	/** The scale's host name in stubs/hosts. */
	private static final String SCALE_HOST = "wifi-scale.example";
	/**
	 * The home router's BSSID; SmartLink must pass it on to the scale unchanged.
	 */
	private static final String ROUTER_BSSID = "a4:2b:b0:11:22:33";

	/**
	 * A new scale is made for each test instance, and stopScale shuts it after each test.
	 */
	private final WifiScaleStandIn scale = new WifiScaleStandIn();
	/**
	 * Set by logIn, or directly in scaleRefusalsFailTheAttempt; every helper acts through it.
	 */
	private AppHost host;
	/**
	 * The account's id as a string, ready to post as a form value.
	 */
	private String userId;

	@After
	public void stopScale() {
		scale.stop();
	}

	@Test
	public void smartLinkPairingFromHome() throws Exception {
		logIn("smart@example.com");
		// A null gateway: the phone is on the router, and no scale is reachable through the
		// gateway address.
		joinWifi("HomeNet", ROUTER_BSSID, null);
		openScanner(R.id.hardware_select_device_type_wifi_layout_1);

		// a typed id that DeviceUtils refuses shows its message
		typeDeviceId("1050000001");
		assertEquals(text(R.string.hardware_input_bar_deviceid_error), ShadowToast.getTextOfLatestToast());
		// a QR code seen by the camera fills the dialog; confirming binds the scale on the server
		showToCamera("1020000001");
		// The scanned id fills the same dialog that typing uses.
		assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 5000));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1020000001", ((EditText) dialog.findViewById(R.id.text_dialog_tips)).getText().toString());
		dialog.findViewById(R.id.text_ok).performClick();
		host.waitForScreen(WifiScaleBindDeviceActivity.class, 5000);
		assertBound("1020000001");
		// The SSID field is filled in from the WifiInfo that joinWifi installed.
		assertEquals("HomeNet", this.<TextView>v(R.id.wifi_bind_wifi_ssid).getText().toString());

		// The first password is refused with the hardware_input_wifi_pw toast and the screen
		// stays; the second one is accepted.
		TestAccounts.type(host, R.id.wifi_bind_wifi_password, "abc1234");
		host.click(R.id.wifi_bind_wifi_info_save);
		assertEquals(text(R.string.hardware_input_wifi_pw), ShadowToast.getTextOfLatestToast());
		TestAccounts.type(host, R.id.wifi_bind_wifi_password, "homepass1");
		host.click(R.id.wifi_bind_wifi_info_save);
		host.waitForScreen(WifiConfigActivity.class, 2000);

		// the scale is not listening yet: the attempt times out and a retry is offered
		host.passTime(Duration.ofSeconds(31));
		// 31 s of test time pass with nobody listening, which ends the first attempt; the toast
		// then shown is the hardware_device_manager_binded text.
		assertEquals(text(R.string.hardware_device_manager_binded), ShadowToast.getTextOfLatestToast());
		// setRouter tells the scale which network and password it accepts; start then opens it at
		// SCALE_HOST under the bound id.
		scale.setRouter("HomeNet", "homepass1");
		scale.start(SCALE_HOST, "1020000001");
		host.click(R.id.retry_txt);
		// Only after the retry does the scale see at least one SmartLink request.
		assertTrue(host.waitFor(() -> scale.getSmartLinkRequestCount() > 0, 5000));
		assertEquals("HomeNet", scale.getReceivedSsid());
		assertEquals("homepass1", scale.getReceivedPassword());
		// The BSSID from joinWifi must reach the scale unchanged.
		assertEquals(ROUTER_BSSID, scale.getReceivedBssid());
		host.waitForScreen(New_HomeActivity.class, 5000);
	}

	@Test
	public void apPairingFromHome() throws Exception {
		logIn("ap@example.com");
		joinWifi("HomeNet", ROUTER_BSSID, null);
		// Three scans: 5180 MHz (5 GHz) first, an empty SSID at 2412 MHz and HomeNet at 2437 MHz.
		shadowOf(wifiManager()).setScanResults(Arrays.asList(scan("Home5G", 5180), scan("", 2412), scan("HomeNet", 2437)));
		openScanner(R.id.hardware_select_device_type_wifi_layout_2);
		typeDeviceId("1030000002");
		// An accepted id brings up a confirmation dialog, as the camera does in the SmartLink
		// test; its OK binds the scale.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
		host.waitForScreen(WifiSelectActivity.class, 5000);
		assertBound("1030000002");

		// the first network is 5 GHz: warned; "change" opens the list, where HomeNet is picked
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(text(R.string.prompt_statement_6), shadowOf(warning).getTitle().toString());
		// The positive button is "change", which opens the network list popup.
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.wifi_ssid_popupwindow_listview);
		// Only two of the three scanned networks are listed.
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 of the two is HomeNet, the 2.4 GHz network.
		list.performItemClick(null, 1, 1);
		host.settle();
		// Picking a network also closes the 5 GHz warning.
		assertFalse(warning.isShowing());
		assertEquals("HomeNet", this.<TextView>v(R.id.wifi_select_activity_textview).getText().toString());
		TestAccounts.type(host, R.id.wifi_select_activity_password, "homepass2");
		host.click(R.id.wifi_select_activity_next_step);

		// still on the router: "next" sends the person to the Wi-Fi settings to join the scale's hotspot
		host.waitForScreen(SelectWifiDeviceActivity.class, 2000);
		host.click(R.id.select_wifi_device_activity_next_step);
		// The last intent sent outside the app must open the system Wi-Fi settings.
		assertEquals(Settings.ACTION_WIFI_SETTINGS, host.outsideIntents.get(host.outsideIntents.size() - 1).getAction());
		// The phone is now on the scale's hotspot, and its DHCP gateway resolves to SCALE_HOST,
		// where the scale will listen once started.
		joinWifi("Scale_1030000002", "02:00:00:00:00:02", SCALE_HOST);
		host.returnToApp();
		// Coming back on the hotspot changes the button's text to prompt_statement_26.
		assertEquals(text(R.string.prompt_statement_26), this.<TextView>v(R.id.select_wifi_device_activity_next_step).getText().toString());
		host.click(R.id.select_wifi_device_activity_next_step);

		// the scale does not answer yet: failure, then retry once it is on
		host.waitForScreen(WifiConnectionStatusActivity.class, 10000);
		// prompt_statement_18 is the failure text shown while the scale is not yet started.
		assertEquals(text(R.string.prompt_statement_18), this.<TextView>v(R.id.wifi_connection_status_activity_textview).getText().toString());
		scale.start(SCALE_HOST, "1030000002");
		host.click(R.id.wifi_connection_status_activity_retry);
		// 300 ms of test time pass after the retry before the status text is polled.
		host.passTime(Duration.ofMillis(300));
		// Success must show prompt_statement_12 while the status screen is still in front.
		assertTrue(host.waitFor(() -> host.current() instanceof WifiConnectionStatusActivity
				&& text(R.string.prompt_statement_12).equals(this.<TextView>v(R.id.wifi_connection_status_activity_textview).getText().toString()), 10000));
		// The scale receives the router picked on WifiSelectActivity, not the hotspot the phone is
		// on.
		assertEquals("HomeNet", scale.getReceivedSsid());
		assertEquals("homepass2", scale.getReceivedPassword());
		host.click(R.id.wifi_connection_status_activity_layout_clear);
		host.waitForScreen(New_HomeActivity.class, 2000);
	}

	@Test
	public void manageWifiScale() throws Exception {
		logIn("manage@example.com");
		joinWifi("HomeNet", ROUTER_BSSID, null);
		// Only HomeNet at 2437 MHz is offered this time.
		shadowOf(wifiManager()).setScanResults(Arrays.asList(scan("HomeNet", 2437)));
		// paired through the app, which keeps the binding that the manager shows
		openScanner(R.id.hardware_select_device_type_wifi_layout_1);
		typeDeviceId("1020000003");
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
		host.waitForScreen(WifiScaleBindDeviceActivity.class, 5000);
		// The scale starts before the password is saved, so the first attempt succeeds with no
		// retry.
		scale.start(SCALE_HOST, "1020000003");
		TestAccounts.type(host, R.id.wifi_bind_wifi_password, "homepass3");
		host.click(R.id.wifi_bind_wifi_info_save);
		host.waitForScreen(New_HomeActivity.class, 10000);
		// openManager waits for the id bound here, 1020000003.
		openManager();
		assertEquals("1020000003", this.<TextView>v(R.id.hardware_wifi_device_manager_device_name).getText().toString());
		assertEquals("HomeNet", this.<TextView>v(R.id.hardware_wifi_device_manager_wifi_name).getText().toString());

		// The AP way opens WifiSelectActivity; back returns to the manager, whose SmartLink button
		// is used next.
		host.click(R.id.hardware_wifi_device_manager_bind_ap);
		host.waitForScreen(WifiSelectActivity.class, 2000);
		host.back();
		host.click(R.id.hardware_wifi_device_manager_bind);
		host.waitForScreen(WifiScaleBindDeviceActivity.class, 2000);
		TestAccounts.type(host, R.id.wifi_bind_wifi_password, "homepass4");
		host.click(R.id.wifi_bind_wifi_info_save);
		host.waitForScreen(New_HomeActivity.class, 10000);
		// Binding again from the manager must deliver the new password.
		assertEquals("homepass4", scale.getReceivedPassword());

		openManager();
		host.click(R.id.hardware_wifi_device_manager_unbind_button);
		host.waitForScreen(DeviceManagerActivity.class, 5000);
		// Gson's get returns null only for a missing key, so the server must drop scalesMacAddress
		// entirely rather than return it as JSON null.
		assertNull(TestAccounts.post("userbase/userinfo", "userId", userId).get("scalesMacAddress"));
		// the phone forgets it too, so that no later binding is shadowed by it
		assertNull(BlutoothManage.getInstance().getBindedScale(host.current()));
	}

	/** AP and SmartLink refusals from the scale (wrong password, unknown router) end the attempt as failed. */
	@Test
	public void scaleRefusalsFailTheAttempt() throws Exception {
		// No login; the host is only needed for waitFor's polling.
		host = new AppHost();
		// The scale accepts only HomeNet with homepass4, so the AP attempt with a wrong password
		// and the SmartLink attempt naming another network must both fail.
		scale.setRouter("HomeNet", "homepass4");
		scale.start(SCALE_HOST, "1020000004");
		ScaleWiFiConfig config = new ScaleWiFiConfig();
		// Slot 0 holds the AP result, slot 1 the SmartLink one; each stays null until its callback
		// runs, so a wait can tell "no answer yet" from false.
		Boolean[] results = new Boolean[2];
		OnScaleWiFiConfigResultListener listener = new OnScaleWiFiConfigResultListener() {
			@Override
			public void onApConfigResult(boolean success) {
				results[0] = success;
			}

			@Override
			public void onSmartLinkConfigResult(boolean success) {
				results[1] = success;
			}
		};
		// On the scale's hotspot with no BSSID, and the gateway at SCALE_HOST, as apConfig needs.
		joinWifi("Scale_1020000004", null, SCALE_HOST);
		// apConfig must accept the request (true); the outcome arrives later through
		// onApConfigResult.
		assertTrue(config.apConfig("HomeNet", "wrongpass", listener));
		assertTrue(host.waitFor(() -> results[0] != null, 10000));
		assertFalse(results[0]);
		// The scale did receive the wrong password, so the failure is its refusal and not a lost
		// request.
		assertEquals("wrongpass", scale.getReceivedPassword());

		// The phone moves to OtherNet, a network the scale was not given.
		joinWifi("OtherNet", ROUTER_BSSID, null);
		config.smartLinkConfig(RuntimeEnvironment.getApplication(), "homepass4", ROUTER_BSSID, "OtherNet", listener);
		assertTrue(host.waitFor(() -> results[1] != null, 10000));
		assertFalse(results[1]);
		// SmartLink passed on the phone's current network, OtherNet, which the scale refuses.
		assertEquals("OtherNet", scale.getReceivedSsid());
		config.close();
	}

	// ------------------------------------------------------------------ helpers

	/** Home → device manager → bind → the given Wi-Fi way → explanation → scanner (camera allowed). */
	private void openScanner(int wifiWay) {
		// Granted in advance so the scanner screen can open the camera without a permission
		// prompt.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		host.click(R.id.new_home_menu_itme_device);
		host.waitForScreen(DeviceManagerActivity.class, 2000);
		host.click(R.id.hardware_device_manager_bind_device_button);
		host.click(wifiWay);
		// Each Wi-Fi way has its own explanation screen with its own continue button: layout_1 is
		// the SmartLink way and layout_2 the AP way in these tests.
		host.click(wifiWay == R.id.hardware_select_device_type_wifi_layout_1 ? R.id.wifi_bind_explain_clear
				: R.id.hardware_wifi_bind_ecplain_ap_activity_layout_clear);
		host.waitForScreen(WifiScaleScanBarcodeActivity.class, 2000);
	}

	/** Home → device manager → the Wi-Fi scale's row (shown once userinfo arrives). */
	private void openManager() {
		host.click(R.id.new_home_menu_itme_device);
		host.waitForScreen(DeviceManagerActivity.class, 2000);
		// The expected id is fixed to the one manageWifiScale binds; the row fills in only after
		// the user info has loaded.
		host.waitFor(() -> "1020000003".equals(this.<TextView>v(R.id.device_id_wifi).getText().toString()), 5000);
		host.click(R.id.hardware_device_manager_wifi_layout);
		host.waitForScreen(WifiDeviceManagerActivity.class, 2000);
	}

	/** Opens the type-in dialog, types the id and confirms. */
	private void typeDeviceId(String id) {
		host.click(R.id.wifi_scan_barcode_input_code);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.text_dialog_tips)).setText(id);
		dialog.findViewById(R.id.text_ok).performClick();
		// Lets the dialog's confirmation and any screen change run before the caller checks.
		host.settle();
	}

	/** The preview surface comes up and the camera delivers a frame (NV21) showing a QR code of the text. */
	private void showToCamera(String content) throws Exception {
		SurfaceView preview = v(R.id.wifi_scan_barcode_capture_preview);
		SurfaceHolder holder = preview.getHolder();
		// Loops over a copy, so callbacks that register or remove callbacks during surfaceCreated
		// cannot disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// Uses the Camera that the screen's scan manager opened, so the frame goes to the callback
		// the app installed.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(host.current(), "mScanManager"), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The QR code's side is half the shorter preview side: a 640×480 preview gives a 240-pixel
		// code.
		int side = Math.min(size.width, size.height) / 2;
		BitMatrix code = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, side, side);
		// NV21 size: a w×h luma plane plus a half-size interleaved chroma plane; 640×480 gives
		// 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Luma 0xFF makes the whole picture white.
		Arrays.fill(frame, (byte) 0xFF);
		// Chroma 0x80 is neutral, so the frame stays grey-scale.
		Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
		// Centres the code: (640 − 240) / 2 = 200 pixels from the left.
		int left = (size.width - code.getWidth()) / 2;
		int top = (size.height - code.getHeight()) / 2;
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				if (code.get(x, y)) {
					// Each dark module sets its luma byte to 0 (black), found row by row in the Y
					// plane.
					frame[(top + y) * size.width + left + x] = 0;
				}
			}
		}
		// Delivers the frame to the preview callback as if the camera had captured it.
		shadowOf(camera).invokePreviewCallback(frame);
	}

	/** The phone is on this Wi-Fi; its address is localhost/8, the gateway that of gatewayHost (null: none). */
	private static void joinWifi(String ssid, String bssid, String gatewayHost) throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setNetworkId(1);
		shadowOf(wifiManager()).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = ipv4("localhost");
		dhcp.netmask = 0xFF;
		// 0 leaves the gateway unset when no host is given.
		dhcp.gateway = gatewayHost == null ? 0 : ipv4(gatewayHost);
		shadowOf(wifiManager()).setDhcpInfo(dhcp);
		Application app = RuntimeEnvironment.getApplication();
		// ConnectivityManager must also report a connected Wi-Fi network, for code that asks it
		// rather than WifiManager.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
	}

	/** DhcpInfo's form of the host's IPv4 address: first octet in the lowest byte. */
	private static int ipv4(String host) throws Exception {
		byte[] b = InetAddress.getByName(host).getAddress();
		return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
	}

	private static ScanResult scan(String ssid, int mhz) {
		// Only the SSID and frequency are set; every other field keeps its default.
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.frequency = mhz;
		return result;
	}

	private static WifiManager wifiManager() {
		return RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
	}

	/** The person logs in from the app's start (home in front); returns the userId. */
	private String logIn(String email) {
		host = TestAccounts.loggedIn(email, "secret12");
		// Stores the id as a string for the later form posts and returns the same value.
		return userId = "" + BackendServer.userIdOf(email);
	}

	/** The server has the scale bound to this account as a Wi-Fi scale. */
	private void assertBound(String deviceId) {
		JsonObject info = TestAccounts.post("userbase/userinfo", "userId", userId);
		assertEquals(deviceId, info.get("scalesMacAddress").getAsString());
		// The binding must also be marked as a Wi-Fi device, not a Bluetooth one.
		assertEquals("wifi", info.get("deviceType").getAsString());
	}

	@SuppressWarnings("unchecked")
	private <T extends android.view.View> T v(int id) {
		// An unchecked cast: asking for the wrong view type fails with ClassCastException at the
		// caller.
		return (T) host.view(id);
	}

	private static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
