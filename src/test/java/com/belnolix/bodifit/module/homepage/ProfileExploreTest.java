package com.belnolix.bodifit.module.homepage;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.module.homepage.activity.SettingUnitActivity;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.module.login.activity.RegisterActivity;
import com.belnolix.bodifit.widget.EditTextLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileExploreTest {
	@Test
	public void explore() {
		BackendServer.start(8080);
		BackendServer.reset();
		AppHost host = new AppHost().launch();
		System.out.println("=== " + host.describe());
		host.click(R.id.service_article_layout_clear);
		host.waitForScreen(LoginActivity.class, 5000);
		host.click(R.id.login_activity_want_register);
		host.waitForScreen(RegisterActivity.class, 5000);
		((EditTextLayout) host.view(R.id.register_activity_username)).setText("a@b.example");
		host.click(R.id.register_activity_get_identy_code);
		host.waitFor(() -> BackendServer.lastEmailCode("a@b.example") != null, 5000);
		((EditTextLayout) host.view(R.id.register_activity_input_identy_code)).setText(BackendServer.lastEmailCode("a@b.example"));
		((EditTextLayout) host.view(R.id.register_activity_password)).setText("secret12");
		host.settle();
		host.click(R.id.register_activity_register_button);
		host.waitForScreen(SettingUnitActivity.class, 8000);
		host.waitFor(() -> false, 1500);
		System.out.println("=== " + host.describe());
		host.click(R.id.setting_unit_activity_next_button);
		host.waitFor(() -> false, 3000);
		System.out.println("=== " + host.describe());
	}
}
