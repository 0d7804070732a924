package com.belnolix.bodifit.module.login;

import static org.junit.Assert.assertEquals;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.windows.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest {

	@Test
	public void logsInByEmail() {
		AppHost host = TestAccounts.loggedInWithWeights("ann@mail.example", "secret1");
		System.out.println(host.describe());
		assertEquals(BackendServer.userIdOf("ann@mail.example"), UserInfoManager.getInstance().getUserID());
	}
}
