package com.belnolix.devicelib;

import static com.belnolix.devicelib.BleTestSupport.waitFor;

import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.entity.BaseDevice;
import com.belnolix.devicelib.base.entity.DeviceType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

/**
 * The device tests' rig: connects a manager to a BLE stand-in, plays any listener interface and
 * keeps every call it hears.
 */
public final class Rig {

	private final List<Object[]> calls = new CopyOnWriteArrayList<>();

	/** Bluetooth on, the peer in range, the manager connected to it with its channels open. */
	public static <P extends stubdevice.ble.BlePeer> P connect(Supplier<? extends Manager> sdk, P peer, DeviceType type) {
		BleTestSupport.phoneWithBluetoothOn();
		peer.switchOn();
		Manager manager = sdk.get();
		if (!manager.connectDevice(new BaseDevice(type, peer.mac(), peer.name())) || !waitFor(() -> manager.getConnectState() == 5, 10000)) {
			throw new AssertionError("no connection to " + peer.name() + ": state " + manager.getConnectState());
		}
		return peer;
	}

	/** Drops the link for good and takes the peer out of range. */
	public static void disconnect(Manager manager, stubdevice.ble.BlePeer peer) {
		manager.disconnect(false);
		manager.closeDevice();
		peer.switchOff();
	}

	@SuppressWarnings("unchecked")
	public <T> T as(Class<T> type) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
			if (m.getDeclaringClass() == Object.class) {
				return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(p) : "Rig";
			}
			Object[] call = new Object[1 + (a == null ? 0 : a.length)];
			call[0] = m.getName();
			if (a != null) {
				System.arraycopy(a, 0, call, 1, a.length);
			}
			calls.add(call);
			return null;
		});
	}

	/** The arguments of every call of this method, in order. */
	public List<Object[]> of(String method) {
		List<Object[]> out = new ArrayList<>();
		for (Object[] c : calls) {
			if (c[0].equals(method)) {
				out.add(c);
			}
		}
		return out;
	}

	public boolean has(String method) {
		return !of(method).isEmpty();
	}

	/** Argument i (from 1) of the last call of this method. */
	@SuppressWarnings("unchecked")
	public <T> T last(String method, int i) {
		List<Object[]> c = of(method);
		return (T) c.get(c.size() - 1)[i];
	}

	public void clear() {
		calls.clear();
	}
}
