package com.belnolix.bodifit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.network.httputils.Encryption;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.utils.DataStorageUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.BackendServer;

/**
 * Shared test fixture: accounts on the server replacement and an app that a person has logged into.
 * Accounts are made over HTTP at the replacement's own endpoints (emailCode, emailRegister,
 * modifyUser, family/add), as the app would make them.
 */
public final class TestAccounts {

	private TestAccounts() {
	}

	/**
	 * A fresh back end and app: starts and empties the server replacement, logs the app's static
	 * UserInfoManager out, grants the permissions the app asks for and marks the terms as agreed.
	 */
	public static void freshApp() {
		BackendServer.start(8080);
		BackendServer.reset();
		UserInfoManager.getInstance().logout();
		UserInfoManager.getInstance().setOnLoginStepFinishedListener(null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE);
		DataStorageUtils.setFirstEntryData(RuntimeEnvironment.getApplication(), false);
	}

	/** Registers the e-mail account (code type 1, then emailRegister); returns the register answer's bodys. */
	public static JsonObject register(String email, String password) {
		post("userbase/emailCode", "email", email, "type", "1");
		return post("userbase/emailRegister", "email", email, "emailCode", BackendServer.lastEmailCode(email, "1"),
				"loginPwd", Encryption.passwordMD5(password));
	}

	/** Registers the account with a complete profile (so login lands on New_HomeActivity); returns its userId. */
	public static int account(String email, String password) {
		int userId = register(email, password).get("userId").getAsInt();
		post("userbase/modifyUser", "userId", "" + userId, "nickname", email.substring(0, email.indexOf('@')),
				"sex", "1", "birthday", "1990-05-20", "height", "175", "weight", "70", "initWeight", "75");
		return userId;
	}

	/** The account holder's familyId. */
	public static int mainFamilyId(int userId) {
		return post("userbase/userinfo", "userId", "" + userId).get("familyId").getAsInt();
	}

	/** Adds a family member (sex 0 female, 1 male; birthday yyyy-MM-dd; cm; kg); returns its familyId. */
	public static int addMember(int userId, String nickname, int sex, String birthday, double height, double weight) {
		return post("family/add", "userId", "" + userId, "nickname", nickname, "sex", "" + sex, "birthday", birthday,
				"height", "" + height, "weight", "" + weight, "initWeight", "" + weight).get("familyId").getAsInt();
	}

	/** A fresh back end with the account, the app launched and logged in through LoginActivity, home in front. */
	public static AppHost loggedIn(String email, String password) {
		freshApp();
		account(email, password);
		return logIn(new AppHost().launch(), email, password);
	}

	/**
	 * As loggedIn, with a second member "Anna" and weights on the server: the account holder
	 * 72.0, 71.6, 71.2 kg (body fat 22, 21.5, 21 %) and Anna 58.0, 57.5 kg on consecutive days ending
	 * yesterday at 08:00. Returns the host; BackendServer.userIdOf(email) and mainFamilyId give the ids.
	 */
	public static AppHost loggedInWithWeights(String email, String password) {
		freshApp();
		int userId = account(email, password);
		int main = mainFamilyId(userId);
		int anna = addMember(userId, "Anna", 0, "1992-03-14", 163, 57);
		java.util.Calendar day = java.util.Calendar.getInstance();
		day.set(java.util.Calendar.HOUR_OF_DAY, 8);
		day.set(java.util.Calendar.MINUTE, 0);
		day.set(java.util.Calendar.SECOND, 0);
		day.set(java.util.Calendar.MILLISECOND, 0);
		long yesterday = day.getTimeInMillis() - 86400000L;
		double[] mine = {72.0, 71.6, 71.2};
		for (int i = 0; i < mine.length; i++) {
			BackendServer.addWeight(main, yesterday - (mine.length - 1 - i) * 86400000L, mine[i], 22 - i * 0.5);
		}
		BackendServer.addWeight(anna, yesterday - 86400000L, 58.0, 0);
		BackendServer.addWeight(anna, yesterday, 57.5, 0);
		return logIn(new AppHost().launch(), email, password);
	}

	/** Types e-mail and password on the LoginActivity in front, clicks login and waits for New_HomeActivity. */
	public static AppHost logIn(AppHost host, String email, String password) {
		typeLogin(host, email, password);
		host.click(R.id.login_activity_login_button);
		host.waitForScreen(New_HomeActivity.class, 10000);
		return host;
	}

	/** Types into LoginActivity's e-mail and password fields. */
	public static void typeLogin(AppHost host, String email, String password) {
		host.waitForScreen(LoginActivity.class, 5000);
		type(host, R.id.login_activity_username, email);
		type(host, R.id.login_activity_password, password);
	}

	/** Types the text into the EditText inside the view with this id (an EditTextLayout or an EditText). */
	public static void type(AppHost host, int id, String text) {
		android.view.View view = host.view(id);
		EditText edit = view instanceof EditText ? (EditText) view : findEdit(view);
		edit.setText(text);
		host.settle();
	}

	private static EditText findEdit(android.view.View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = findEdit(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Posts the fields (name, value, ...) with the day's APIToken to the replacement; returns bodys, or fails. */
	public static JsonObject post(String endpoint, String... fields) {
		try {
			StringBuilder body = new StringBuilder("APIToken=").append(Encryption.getApiToken());
			for (int i = 0; i < fields.length; i += 2) {
				body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080/scaleapi/" + endpoint)
					.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			String text;
			try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
				text = scanner.useDelimiter("\\A").next();
			}
			JsonObject answer = new JsonParser().parse(text).getAsJsonObject();
			if (answer.get("status").getAsInt() != 1) {
				throw new AssertionError(endpoint + " refused: " + text);
			}
			return answer.getAsJsonObject("bodys");
		} catch (java.io.IOException e) {
			throw new AssertionError(endpoint + ": " + e, e);
		}
	}
}
