package com.belnolix.bodifit;

import com.belnolix.bodifit.module.hardware.BlutoothManage;
import com.belnolix.bodifit.windows.ApplicationManage;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * The app's own Application (src/test/resources/robolectric.properties names it for every test),
 * which when a test ends does what the end of the app's process does: closes the screens its
 * AppHosts left open and drops the Bluetooth manager (its scan, bus subscription and scale state),
 * so that no screen or connect state of one test acts in the next.
 */
public class TestApp extends ApplicationManage implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		AppHost.closeAll();
		BlutoothManage manager = ReflectionHelpers.getStaticField(BlutoothManage.class, "instance");
		if (manager != null) {
			manager.reset();
			ReflectionHelpers.setStaticField(BlutoothManage.class, "instance", null);
		}
	}
}
