/*
 * Checks each get and set command of HubConfigManager against a HubPeer that starts with firmware
 * 1.4.2 and two scannable networks. Setup connects, waits for the hub to settle, registers the
 * listener, and requests the Wi-Fi status. It then waits for that reply and for the manager to
 * report idle, so each test begins with no command pending. Replies are read through the reply
 * helper. Where a test sets a value and then reads it back, it clears the Rig in between so the
 * second reply is not the first one's echo.
 */
package com.belnolix.devicelib.hubconfig;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.*;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.base.protocol.entity.hubconfig.*;
import com.belnolix.devicelib.hubconfig.api.HubConfigManager;
import com.belnolix.devicelib.hubconfig.api.interfaces.RealTimeDataListener;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.*;

import stubdevice.ble.hubconfig.HubPeer;

/** HubConfigManager against a Wi-Fi hub stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HubConfigManagerTest {

	private HubPeer hub;
	private HubConfigManager hm;
	private final Rig heard = new Rig();

	@Before
	public void connect() {
		// Channels 6 and 11 carry the two networks with signal 78 and 35. scansWifi checks them in
		// this order.
		hub = Rig.connect(HubConfigManager::getInstance, new HubPeer("HUB", "C8:B2:1E:00:07:01", "1.4.2")
				.network(6, "HomeNet", "A4:2B:B0:11:22:33", "WPA2PSK/AES", 78)
				.network(11, "Cafe", "A4:2B:B0:44:55:66", "OPEN/NONE", 35), DeviceType.HubConfig);
		hm = HubConfigManager.getInstance();
		assertTrue(waitFor(() -> hub.settled(), 15000));
		hm.registerRealTimeDataListner(heard.as(RealTimeDataListener.class));
		assertTrue(hm.getHubWifiStatus());
		// The test waits for isDevIdle as well as the reply, because a command sent while the hub
		// is still busy could meet a manager that is not idle.
		assertTrue(waitFor(() -> heard.has("onGotWifiStatus") && hm.isDevIdle(), 3000));
	}

	@After
	public void disconnect() {
		Rig.disconnect(hm, hub);
	}

	/** Waits for the reply the listener gets as method and returns its argument i. */
	private <T> T reply(String method, int i) {
		// The method name is the assertion message, so a timeout names the reply that never came.
		assertTrue(method, waitFor(() -> heard.has(method), 3000));
		return heard.last(method, i);
	}

	@Test
	public void scansWifi() {
		assertTrue(hm.setHubToScanWifi());
		List<ScannedWifiInfo> wifi = reply("onGotWifiList", 1);
		assertEquals(2, wifi.size());
		assertEquals("HomeNet", wifi.get(0).getSSID());
		assertEquals(WifiStaInfo.AuthMode.WAP2PSK, wifi.get(0).getAuthMode());
		assertEquals(35, wifi.get(1).getSignalStrengthPercent());
	}

	@Test
	public void setsAndGetsTheStation() {
		assertTrue(hm.getOrSetWifiStaInfo(false, new WifiStaInfo("HomeNet", "secret123", WifiStaInfo.AuthMode.WAP2PSK, WifiStaInfo.EncryptionAlgorithm.AES)));
		reply("onGotWifiStaInfo", 1);
		// Without this clear, the next reply call would return the set's reply straight away
		// instead of waiting for the get.
		heard.clear();
		assertTrue(hm.getOrSetWifiStaInfo(true, null));
		WifiStaInfo sta = reply("onGotWifiStaInfo", 1);
		assertEquals("HomeNet", sta.getSsid());
		assertEquals("secret123", sta.getPwd());
		assertTrue(hm.getHubWifiStatus());
		// Once the station is set, a status request must lead the manager to report the
		// configuration as a success within 3 s.
		assertTrue(waitFor(hm::isConfigSuccess, 3000));
	}

	@Test
	public void setsAndGetsTheServerSocket() {
		assertTrue(hm.getOrSetWifiSocketInfo(false, true, new WifiSocketInfo("scale.example.com", 9000, WifiSocketInfo.NetworkProtocol.TCP, WifiSocketInfo.NetworkRole.CLIENT)));
		// Argument 2 of onGotWifiSocketInfo carries the socket settings, and argument 1 carries a
		// boolean that this test expects to be true.
		reply("onGotWifiSocketInfo", 2);
		heard.clear();
		assertTrue(hm.getOrSetWifiSocketInfo(true, true, null));
		WifiSocketInfo s = reply("onGotWifiSocketInfo", 2);
		assertEquals(true, heard.last("onGotWifiSocketInfo", 1));
		assertEquals("scale.example.com", s.getIpOrDomainName());
		assertEquals(9000, s.getPort());
		assertEquals(WifiSocketInfo.NetworkRole.CLIENT, s.getNetworkRole());
	}

	@Test
	public void setsTheWorkingMode() {
		assertTrue(hm.getOrSetWifiWorkingMode(false, WifiWorkingMode.AP_STA));
		assertEquals(WifiWorkingMode.AP_STA, reply("onGotWifiWorkingMode", 1));
	}

	@Test
	public void setsTheNetMode() {
		assertTrue(hm.getOrSetInternalOrExternalNetMode(false, InternalOrExternalNetMode.Internal));
		assertEquals(InternalOrExternalNetMode.Internal, reply("onGotInternalOrExternalNetMode", 1));
	}

	@Test
	public void setsThe4GApn() {
		assertTrue(hm.getOrSetHub4GAPNINfo(false, "cmnet".getBytes()));
		assertArrayEquals("cmnet".getBytes(), reply("onGot4GAPNInfo", 1));
	}

	@Test
	public void setsTheHubPassword() {
		assertTrue(hm.getOrSetHubPwd(false, true, "hubpass1"));
		assertEquals("hubpass1", reply("onGotLoginPwd", 2));
		assertEquals(true, heard.last("onGotLoginPwd", 1));
	}

	@Test
	public void logsInToTheHub() {
		assertTrue(hm.getOrSetHubPwd(false, true, "hubpass1"));
		reply("onGotLoginPwd", 2);
		// A wrong password must produce LoginFailed. Clearing afterwards makes the second login
		// wait for its own reply.
		assertTrue(hm.loginToHub("wrongpass"));
		assertEquals(LoginStatus.LoginFailed, reply("onGotLoginStatus", 1));
		heard.clear();
		assertTrue(hm.loginToHub("hubpass1"));
		assertEquals(LoginStatus.LoginSuccess, reply("onGotLoginStatus", 1));
	}

	@Test
	public void setsTheRemarks() {
		assertTrue(hm.getOrSetHubRemarks(false, "Living room".getBytes()));
		assertArrayEquals("Living room".getBytes(), reply("onGotHubRemarksInfo", 1));
	}

	@Test
	public void getsTheIp() {
		assertTrue(hm.getHubIp());
		// The hub's address, mask and gateway come from the peer's own settings, not from anything
		// this test sends.
		HubIpInfo ip = reply("onGotHubIpInfo", 1);
		assertEquals("192.168.1.23", ip.getIP());
		assertEquals("255.255.255.0", ip.getSubnetMask());
		assertEquals("192.168.1.1", ip.getGateway());
	}

	@Test
	public void readsTheFirmwareVersion() {
		assertTrue(hm.getFirmwareVersion());
		// The version comes from the value given to the HubPeer in setup.
		assertEquals("1.4.2", reply("onGotFirmwareVersion", 1));
	}
}
