package com.belnolix.bodifit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import com.belnolix.bodifit.windows.ApplicationManage;

import stubserver.BackendServer;

/**
 * The app's start (README): `mvn -B -Pstart test`. Runs the server replacement, lets Robolectric
 * create ApplicationManage, opens the manifest's launcher and follows the app's own flow. Optional
 * -Dstart.clicks=id1,id2 clicks those views in turn, as a person would. Prints the screen in front
 * and its texts, and saves it as target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
// the app's own Application, not the tests' TestApp
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = ApplicationManage.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer.start(8080);
		AppHost host = new AppHost().launch();
		host.waitFor(() -> false, 1500);
		String clicks = System.getProperty("start.clicks", "");
		for (String name : clicks.split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			int id = RuntimeEnvironment.getApplication().getResources()
					.getIdentifier(name.trim(), "id", RuntimeEnvironment.getApplication().getPackageName());
			System.out.println("click " + name.trim());
			host.click(id);
			host.waitFor(() -> false, 1500);
		}
		System.out.println("=== screen: " + host.describe());
		if (host.current() != null) {
			File png = new File("target/start/screen.png");
			host.savePng(png);
			System.out.println("=== saved " + png.getAbsolutePath());
		}
	}
}
