/*
 * Stands for the air between the phone and a BLE device: the phone's Bluetooth radio as
 * Robolectric's Bluetooth shadows play it (ShadowBluetoothAdapter, ShadowBluetoothDevice,
 * ShadowBluetoothGatt). stubs/ is built without Robolectric on its class path, so the shadows are
 * reached by reflection here, and only here; BlePeer uses nothing else of Robolectric.
 */
package stubdevice.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

final class Air {

	private Air() {
	}

	/** Robolectric's shadow of a framework object. */
	static Object shadow(Object real) {
		try {
			Class<?> shadow = Class.forName("org.robolectric.shadow.api.Shadow");
			return shadow.getMethod("extract", Object.class).invoke(null, real);
		} catch (Exception e) {
			throw new IllegalStateException("BLE stand-ins need Robolectric's Bluetooth shadows", e);
		}
	}

	/** Calls the public method of that name and argument count on target. */
	static Object call(Object target, String name, Object... args) {
		for (Method m : target.getClass().getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				try {
					return m.invoke(target, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					Throwable cause = e.getCause();
					if (cause instanceof RuntimeException) {
						throw (RuntimeException) cause;
					}
					throw new IllegalStateException(cause);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		throw new IllegalStateException("no " + name + "/" + args.length + " on " + target.getClass());
	}

	/** The phone's view of the device with this address; its name is what a scan shows. */
	static BluetoothDevice device(String mac, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		call(shadow(device), "setName", name);
		return device;
	}

	/**
	 * Robolectric makes a new default adapter for each test, while an app's singletons may keep
	 * the adapter of an earlier test in one JVM; a phone has one radio, so scans started on any of
	 * them hear the device.
	 */
	private static final List<WeakReference<BluetoothAdapter>> ADAPTERS = new ArrayList<>();

	/** Every LeScanCallback the phone's apps have started with BluetoothAdapter.startLeScan. */
	@SuppressWarnings("unchecked")
	static List<BluetoothAdapter.LeScanCallback> leScans() {
		List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>();
		for (BluetoothAdapter a : adapters()) {
			Object adapter = shadow(a);
			while (true) {
				try {
					scans.addAll((Collection<BluetoothAdapter.LeScanCallback>) call(adapter, "getLeScanCallbacks"));
					break;
				} catch (ConcurrentModificationException e) {
					// the app started or stopped a scan meanwhile: look again
				}
			}
		}
		return scans;
	}

	private static synchronized List<BluetoothAdapter> adapters() {
		BluetoothAdapter current = BluetoothAdapter.getDefaultAdapter();
		List<BluetoothAdapter> list = new ArrayList<>();
		boolean known = false;
		for (Iterator<WeakReference<BluetoothAdapter>> it = ADAPTERS.iterator(); it.hasNext(); ) {
			BluetoothAdapter a = it.next().get();
			if (a == null) {
				it.remove();
			} else {
				list.add(a);
				known |= a == current;
			}
		}
		if (!known) {
			ADAPTERS.add(new WeakReference<>(current));
			list.add(current);
		}
		return list;
	}

	/** Calls link.connecting(gatt) inside each connectGatt the phone makes to this device. */
	static void onConnectGatt(BluetoothDevice device, final GattLink link) {
		try {
			Class<?> type = Class.forName("org.robolectric.shadows.ShadowBluetoothDevice$BluetoothGattConnectionInterceptor");
			Object interceptor = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					if (method.getName().equals("onNewGattConnection")) {
						link.connecting((BluetoothGatt) args[0]);
						return null;
					}
					if (method.getName().equals("equals")) {
						return proxy == args[0];
					}
					if (method.getName().equals("hashCode")) {
						return System.identityHashCode(proxy);
					}
					return "GattConnectionInterceptor";
				}
			});
			call(shadow(device), "setGattConnectionInterceptor", interceptor);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("BLE stand-ins need Robolectric's Bluetooth shadows", e);
		}
	}

	interface GattLink {
		void connecting(BluetoothGatt gatt);
	}

	/** The callback the phone's app gave to connectGatt. */
	static BluetoothGattCallback callback(BluetoothGatt gatt) {
		return (BluetoothGattCallback) call(shadow(gatt), "getGattCallback");
	}

	/** Puts callback between the GATT and the app's callback (the link the peer listens on). */
	static void setCallback(BluetoothGatt gatt, BluetoothGattCallback callback) {
		call(shadow(gatt), "setGattCallback", callback);
	}

	/** Makes the services found by the phone's next discoverServices(). */
	static void offer(BluetoothGatt gatt, BluetoothGattService service) {
		call(shadow(gatt), "addDiscoverableService", service);
		for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
			if ((ch.getProperties() & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
					| BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
				call(shadow(gatt), "allowCharacteristicNotification", ch);
			}
		}
	}

	/** The link comes up (the app's callback hears STATE_CONNECTED). */
	static void linkUp(BluetoothGatt gatt, String mac) {
		call(shadow(gatt), "notifyConnection", mac);
	}

	/** The link drops (the app's callback hears STATE_DISCONNECTED). */
	static void linkDown(BluetoothGatt gatt, String mac) {
		call(shadow(gatt), "notifyDisconnection", mac);
	}

	static boolean isConnected(BluetoothGatt gatt) {
		return (Boolean) call(shadow(gatt), "isConnected");
	}
}
