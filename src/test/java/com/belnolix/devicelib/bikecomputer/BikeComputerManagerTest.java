/*
 * Connects BikeComputerManager to a bike computer peer that has two FIT files recorded, with
 * external storage reported as mounted. A Rig proxy records the file callbacks and, in one test,
 * the state callbacks. The tests check the clock and time zone written on connecting, the file
 * list, a list request cut off by a disconnect and asked for again, a download whose bytes match
 * the peer's file, and deletion of files and their records.
 */
package com.belnolix.devicelib.bikecomputer;

import static com.belnolix.devicelib.BleTestSupport.waitFor;
import static org.junit.Assert.*;

import android.os.Environment;

import com.belnolix.devicelib.Rig;
import com.belnolix.devicelib.base.control.interfaces.DeviceStateChangeCallback;
import com.belnolix.devicelib.base.entity.DeviceType;
import com.belnolix.devicelib.bikecomputer.api.BikeComputerManager;
import com.belnolix.devicelib.bikecomputer.api.entity.FileInfo;
import com.belnolix.devicelib.bikecomputer.api.interfaces.GetFitFileDataCallback;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.*;
import java.util.*;

import stubdevice.ble.bikecomputer.BikeComputerPeer;

/** BikeComputerManager against a bike computer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BikeComputerManagerTest {

	private BikeComputerPeer bike;
	private BikeComputerManager bm;
	private final Rig heard = new Rig();
	/**
	 * Filled with i * 7 truncated to a byte, so it wraps every 256 steps and differs from the
	 * 0502.fit file of zeros.
	 */
	private final byte[] fit = new byte[300];

	@Before
	public void connect() {
		// Storage is reported as mounted before connecting.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		bike = Rig.connect(BikeComputerManager::getInstance, new BikeComputerPeer("BIKE", "C8:B2:1E:00:06:01"), DeviceType.BikeComputer);
		bm = BikeComputerManager.getInstance();
		assertTrue(waitFor(() -> bike.settled(), 15000));
		// Filling the bytes before ride() means the peer is given the filled content for 0501.fit.
		for (int i = 0; i < fit.length; i++) {
			fit[i] = (byte) (i * 7);
		}
		bike.ride("0501.fit", fit);
		bike.ride("0502.fit", new byte[2048]);
		bm.registerGetFitFileDataCallback(heard.as(GetFitFileDataCallback.class));
	}

	@After
	public void disconnect() {
		Rig.disconnect(bm, bike);
	}

	@Test
	public void setsClockTimeZoneAndPairingCode() {
		// The bike's clock holds local seconds, that is UTC seconds plus the raw zone offset,
		// within 2 s of now.
		assertEquals(System.currentTimeMillis() / 1000 + TimeZone.getDefault().getRawOffset() / 1000, bike.clockSeconds(), 2);
		TimeZone zone = TimeZone.getDefault();
		// Tokyo's raw offset is +9 h, so the zone sent should be 9 * 3600 = 32400 s.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			bm.setTimeZone();
			assertTrue(bm.pair("246810"));
			assertTrue(waitFor(() -> bike.zoneSeconds() != null && "246810".equals(bike.typedCode()), 3000));
			assertEquals(9 * 3600, (int) bike.zoneSeconds());
		} finally {
			// Restores the JVM default zone so later tests see the original one.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void listsTheFitFiles() {
		assertTrue(bm.getFileNameList());
		assertTrue(waitFor(() -> heard.has("onGotFileNameList"), 5000));
		List<FileInfo> files = heard.last("onGotFileNameList", 1);
		assertEquals("0502.fit", files.get(1).getFileName());
		// 2048 bytes are reported as 2.0 KB, so the size is in units of 1024 bytes.
		assertEquals(2f, files.get(1).getFileSizeInKBytes(), 0);
	}

	@Test
	public void aListCutOffByADisconnectCanBeAskedForAgain() {
		DeviceStateChangeCallback states = heard.as(DeviceStateChangeCallback.class);
		bm.registerStateChangeCallback(states);
		// The list request is still in flight when the link drops below.
		assertTrue(bm.getFileNameList());
		Rig.disconnect(bm, bike);
		// Waits for a state change whose second argument is 0 after the disconnect.
		assertTrue(waitFor(() -> heard.has("onStateChange") && (int) heard.last("onStateChange", 2) == 0, 3000));
		bm.unregistStateChangeCallback(states);
		// A new peer with the same name and address is built, and the manager connects to it
		// again.
		bike = Rig.connect(BikeComputerManager::getInstance, new BikeComputerPeer("BIKE", "C8:B2:1E:00:06:01"), DeviceType.BikeComputer);
		assertTrue(waitFor(() -> bike.settled(), 15000));
		assertTrue(bm.getFileNameList());
		assertTrue(waitFor(() -> heard.has("onGotFileNameList"), 5000));
	}

	@Test
	public void downloadsAFitFile() throws Exception {
		assertTrue(bm.getFile(RuntimeEnvironment.getApplication().getCacheDir().getPath(), "0501.fit"));
		assertTrue(waitFor(() -> heard.has("onGotSpecifiedFile"), 5000));
		assertEquals("0501.fit", heard.last("onGotSpecifiedFile", 1));
		// The second argument of onGotSpecifiedFile is the saved file's path; its bytes must equal
		// the 300 bytes that were ridden.
		assertArrayEquals(fit, Files.readAllBytes(Paths.get((String) heard.last("onGotSpecifiedFile", 2))));
	}

	@Test
	public void deletesAFileAndItsRecord() {
		// Both calls pass true as the second flag, and only the first passes true as the third.
		assertTrue(bm.deleteFile("0501.fit", true, true));
		assertTrue(bm.deleteFile("0502.fit", true, false));
		// Both records are gone, but only 0501.fit, the file deleted with the third flag true, has
		// left the file list.
		assertTrue(waitFor(() -> bike.records().isEmpty(), 3000));
		assertEquals(Arrays.asList("0502.fit"), bike.files());
	}
}
