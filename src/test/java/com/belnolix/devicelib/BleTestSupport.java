package com.belnolix.devicelib;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The phone of the SDK tests: Bluetooth LE on, the SDK started, time passing on the main looper. */
public final class BleTestSupport {

	private BleTestSupport() {
	}

	public static void phoneWithBluetoothOn() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter.getDefaultAdapter().enable();
		FitBleKit.getInstance().resetSDK();
		FitBleKit.getInstance().initSDK(RuntimeEnvironment.getApplication());
	}

	/**
	 * Runs the main looper, its clock kept in step with the real time in which the SDK's and the
	 * peer's threads work, until cond holds.
	 */
	public static boolean waitFor(BooleanSupplier cond, long millis) {
		long end = System.currentTimeMillis() + millis;
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}
}
