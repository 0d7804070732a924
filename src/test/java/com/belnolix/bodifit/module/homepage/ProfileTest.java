/*
 * Drives the profile screen in Robolectric against a stub backend. It covers registration from
 * unit choice through profile to device choice, family members added, edited and deleted from the
 * home drawer, a save the server refuses, a weight beyond the picker's range, and a head photo
 * from the gallery and from the camera. The static helpers do the finger work: pick opens a row's
 * wheel dialog, drags it and confirms; tapMemberRow lays out the drawer list and clicks one row;
 * member reads the server's family list; outsideWrites plays the outside app that fills an
 * EXTRA_OUTPUT URI. Results are mostly checked by posting to the stub server rather than by
 * reading the screen.
 */
package com.belnolix.bodifit.module.homepage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.hardware.activity.SelectDeviceTypeActivity;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.homepage.activity.SettingPersonInfoActivity;
import com.belnolix.bodifit.module.homepage.activity.SettingUnitActivity;
import com.bigkoo.pickerview.PickerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stubserver.BackendServer;

/** Own profile, family members and the head photo (SettingPersonInfoActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileTest {

	/**
	 * Row list and save button of the profile screen, used by every test and by pick.
	 */
	private static final int LIST = R.id.setting_personalinfo_activity_item_listview;
	private static final int SAVE = R.id.setting_personalinfo_activity_next_button;

	@Before
	public void setUp() {
		// Granted before every test so that no test meets a camera permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
	}

	/**
	 * Opens the picker of list row `row`, drags its first wheel up by `items` entries as a finger
	 * does, and confirms. Returns what the picker showed as chosen.
	 */
	static String pick(AppHost host, int row, int items) {
		// The row is built through its adapter, so the tap works even if the list has not been
		// laid out yet.
		UnitChoiceTest.tapRow(host, LIST, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		if (items != 0) {
			// Only the first wheel of the dialog is dragged. The id keeps its spelling from the
			// layout.
			PickerView wheel = dialog.findViewById(R.id.frist_element);
			// One item's height is a seventh of the wheel when it has been laid out; otherwise it
			// is 44 dp. At the xhdpi density of 2 that is 88 px, so each of the four moves per
			// item below is 22 px.
			float item = wheel.getHeight() > 0 ? wheel.getHeight() / 7f
					: 44 * wheel.getResources().getDisplayMetrics().density;
			// Every event shares the down time t, and each later event's time grows from it.
			long t = SystemClock.uptimeMillis();
			float y = 300;
			wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
			// Four moves per item, 60 ms apart. For items = 3 that is 12 moves, taking y from 300
			// to 300 - 3 * 88 = 36 when the wheel is unlaid.
			for (int i = 1; i <= items * 4; i++) {
				y -= item / 4;
				wheel.onTouchEvent(MotionEvent.obtain(t, t + i * 60, MotionEvent.ACTION_MOVE, 100, y, 0));
			}
			// The last move came at t + items * 240. This extra move at the same y comes 400 ms
			// later, so the finger is still at release and the wheel stops from the drag alone
			// instead of flinging on.
			wheel.onTouchEvent(MotionEvent.obtain(t, t + items * 240 + 400, MotionEvent.ACTION_MOVE, 100, y, 0));
			wheel.onTouchEvent(MotionEvent.obtain(t, t + items * 240 + 410, MotionEvent.ACTION_UP, 100, y, 0));
			// Lets the wheel finish settling onto its row before the chosen text is read.
			host.passTime(Duration.ofMillis(600));
		}
		// Read before submit, while the dialog still shows the selection.
		String chosen = ((TextView) dialog.findViewById(R.id.selecter_selected_content)).getText().toString();
		dialog.findViewById(R.id.selecter_btnSubmit).performClick();
		host.settle();
		return chosen;
	}

	/**
	 * Returns the first family entry with exactly this nickname, or null when none matches. The
	 * deletion check depends on that null.
	 */
	static JsonObject member(int userId, String nickname) {
		for (JsonElement m : TestAccounts.post("family/lists", "userId", "" + userId).getAsJsonArray("dataArrays")) {
			if (nickname.equals(m.getAsJsonObject().get("nickname").getAsString())) {
				return m.getAsJsonObject();
			}
		}
		return null;
	}

	/** Opens the home drawer and taps member row `position` (the row after the last member is "create"). */
	static void tapMemberRow(AppHost host, int position) {
		// Opens the drawer whose list holds the members and, after them, the "create" row.
		host.click(R.id.new_home_title_layout_menu_btn);
		RecyclerView list = host.view(R.id.recycler_view);
		// Waits until the adapter has at least position + 1 rows, so the row asked for exists.
		assertTrue(host.waitFor(() -> list.getAdapter().getItemCount() > position, 5000));
		// Measures and lays out the list by hand, 720 px wide (360 dp at xhdpi), so that
		// findViewHolderForAdapterPosition finds a bound holder for the row.
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 720, list.getMeasuredHeight());
		list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root_layout).performClick();
		host.settle();
	}

	/** Registration: unit page (unit from the server) → next → profile; empty nickname refused; save → device choice → skip → home. */
	@Test
	public void registrationGoesFromUnitThroughProfileToDeviceChoice() {
		TestAccounts.freshApp();
		int userId = TestAccounts.register("rita@reg.example", "secret12").get("userId").getAsInt();
		// The server starts in units 2, so the unit page must open with row 1 ticked.
		TestAccounts.post("paramSets/params", "userId", "" + userId, "units", "2");
		AppHost host = new AppHost().launch();
		TestAccounts.typeLogin(host, "rita@reg.example", "secret12");
		host.click(R.id.login_activity_login_button);
		host.waitForScreen(SettingUnitActivity.class, 10000);
		int units = R.id.setting_unit_activity_unit_item_listview;
		assertTrue(host.waitFor(() -> UnitChoiceTest.rowTicked(host, units, 1), 5000));
		// Row 0 is chosen, and pressing next must store units 1, as checked below.
		UnitChoiceTest.tapRow(host, units, 0);
		host.click(R.id.setting_unit_activity_next_button);
		host.waitForScreen(SettingPersonInfoActivity.class, 5000);
		assertEquals(1, TestAccounts.post("paramSets/paramSetsInfo", "userId", "" + userId).get("units").getAsInt());

		// Nothing is chosen yet, so save starts disabled.
		assertFalse(host.view(SAVE).isEnabled());
		// Dragging three items from each wheel's starting row gives these values. Rows 2 and 3 are
		// confirmed unmoved and keep the 75 and 68 checked later.
		assertEquals("1995/05", pick(host, 0, 3));
		assertEquals("168cm", pick(host, 1, 3));
		pick(host, 2, 0);
		pick(host, 3, 0);
		// Every row chosen but no nickname yet: saving is refused.
		assertFalse(host.view(SAVE).isEnabled());
		TestAccounts.type(host, R.id.personinfo_modify_item_nickname, "Rita");
		assertTrue(host.view(SAVE).isEnabled());
		// The male icon is stored as sex 1; the female icon gives 0 for Mia below.
		host.click(R.id.setting_personalinfo_activity_male_icon);
		host.click(SAVE);
		host.waitForScreen(SelectDeviceTypeActivity.class, 5000);

		JsonObject info = TestAccounts.post("userbase/userinfo", "userId", "" + userId);
		assertEquals("Rita", info.get("nickname").getAsString());
		assertEquals(1, info.get("sex").getAsInt());
		// The month picked as 1995/05 is stored as the first day of that month.
		assertEquals("1995-05-01", info.get("birthday").getAsString());
		assertEquals(168, info.get("height").getAsDouble(), 0.01);
		assertEquals(75, info.get("weight").getAsDouble(), 0.01);
		assertEquals(68, info.get("initWeight").getAsDouble(), 0.01);
		assertEquals(0, info.get("updateStatus").getAsInt());
		// From registration the device choice offers "skip", which goes home.
		assertEquals(View.VISIBLE, host.view(R.id.title_right_btn).getVisibility());
		host.click(R.id.title_right_btn);
		host.waitForScreen(New_HomeActivity.class, 5000);
	}

	/** Two members added from the home drawer, one edited, one deleted. */
	@Test
	public void familyMembersAreAddedEditedAndDeleted() {
		AppHost host = TestAccounts.loggedIn("fay@family.example", "secret12");
		int userId = BackendServer.userIdOf("fay@family.example");
		String[][] newMembers = {{"Mia", "female"}, {"Leo", "male"}};
		for (int i = 0; i < newMembers.length; i++) {
			// Each new member takes the row after the last member, so 1 + i is always the "create"
			// row: 1 before Mia exists, 2 after.
			tapMemberRow(host, 1 + i);
			host.waitForScreen(SettingPersonInfoActivity.class, 5000);
			assertNotEquals(View.VISIBLE, host.view(R.id.title_right_btn).getVisibility());
			TestAccounts.type(host, R.id.personinfo_modify_item_nickname, newMembers[i][0]);
			host.click(newMembers[i][1].equals("male") ? R.id.setting_personalinfo_activity_male_icon
					: R.id.setting_personalinfo_activity_female_icon);
			for (int row = 0; row < 4; row++) {
				// Only the height row (1) moves one item; that gives Mia's 166.
				pick(host, row, row == 1 ? 1 : 0);
			}
			host.click(SAVE);
			host.waitForScreen(New_HomeActivity.class, 5000);
		}
		assertEquals(0, member(userId, "Mia").get("sex").getAsInt());
		assertEquals(166, member(userId, "Mia").get("height").getAsDouble(), 0.01);
		assertEquals(1, member(userId, "Leo").get("sex").getAsInt());
		assertEquals(1, member(userId, "Leo").get("isParent").getAsInt());

		// Edit Mia: chosen in the drawer, then her head image opens her profile.
		host.waitFor(() -> false, 500);
		// Row 1 is now Mia. Picking her puts her name in the home header, and the head image then
		// opens her profile.
		tapMemberRow(host, 1);
		assertEquals("Mia", ((TextView) host.view(R.id.new_home_title_layout_name_text)).getText().toString());
		host.click(R.id.new_home_title_layout_headimageview);
		host.waitForScreen(SettingPersonInfoActivity.class, 5000);
		host.waitFor(() -> "Mia".equals(((TextView) host.view(R.id.personinfo_modify_item_nickname)).getText().toString()), 5000);
		TestAccounts.type(host, R.id.personinfo_modify_item_nickname, "Mia B");
		pick(host, 0, 0); // the birthday picker, confirmed unmoved, keeps the stored date
		host.click(SAVE);
		host.waitForScreen(New_HomeActivity.class, 5000);
		assertEquals("1992-05-01", member(userId, "Mia B").get("birthday").getAsString());

		// Delete Leo with the title's right button.
		host.waitFor(() -> false, 500);
		// Leo is at row 2, after the holder at 0 and Mia B at 1.
		tapMemberRow(host, 2);
		host.click(R.id.new_home_title_layout_headimageview);
		host.waitForScreen(SettingPersonInfoActivity.class, 5000);
		// On an existing member the right title button turns visible once the page has loaded.
		// Here it deletes.
		host.waitFor(() -> host.view(R.id.title_right_btn).getVisibility() == View.VISIBLE, 5000);
		host.click(R.id.title_right_btn);
		host.waitForScreen(New_HomeActivity.class, 5000);
		assertEquals(null, member(userId, "Leo"));
		// Only the holder's entry and Mia B remain.
		assertEquals(2, TestAccounts.post("family/lists", "userId", "" + userId).getAsJsonArray("dataArrays").size());
		// With the shown member deleted, the header goes back to the holder's name.
		assertTrue(host.waitFor(() -> "fay".equals(
				((TextView) host.view(R.id.new_home_title_layout_name_text)).getText().toString()), 5000));
	}

	/** A save the server refuses (the member was deleted elsewhere) is reported; the page stays and can retry. */
	@Test
	public void refusedSaveShowsFailureAndStays() {
		// This account comes with a member named Anna at drawer row 1.
		AppHost host = TestAccounts.loggedInWithWeights("olga@fail.example", "secret12");
		tapMemberRow(host, 1);
		host.click(R.id.new_home_title_layout_headimageview);
		host.waitForScreen(SettingPersonInfoActivity.class, 5000);
		host.waitFor(() -> "Anna".equals(((TextView) host.view(R.id.personinfo_modify_item_nickname)).getText().toString()), 5000);
		int anna = member(BackendServer.userIdOf("olga@fail.example"), "Anna").get("familyId").getAsInt();
		// Deleting Anna on the server while her page is open makes the next save fail.
		TestAccounts.post("family/delete", "familyId", "" + anna);
		host.click(SAVE);
		// After the failure save is enabled again, so the page can retry.
		assertTrue(host.waitFor(() -> host.view(SAVE).isEnabled(), 5000));
		assertEquals("Saving failed. Please try again.", ShadowToast.getTextOfLatestToast());
		assertTrue(host.current() instanceof SettingPersonInfoActivity);
	}

	/** A member heavier than the weight picker's last row opens the picker at that row. */
	@Test
	public void weightAboveThePickerOpensAtItsLastRow() {
		TestAccounts.freshApp();
		int userId = TestAccounts.account("hank@heavy.example", "secret12");
		// The 190 weight lies above the picker's last row of 180 kg.
		TestAccounts.addMember(userId, "Bert", 1, "1980-01-01", 190, 190);
		AppHost host = TestAccounts.logIn(new AppHost().launch(), "hank@heavy.example", "secret12");
		tapMemberRow(host, 1);
		host.click(R.id.new_home_title_layout_headimageview);
		host.waitForScreen(SettingPersonInfoActivity.class, 5000);
		host.waitFor(() -> "Bert".equals(((TextView) host.view(R.id.personinfo_modify_item_nickname)).getText().toString()), 5000);
		assertEquals("180kg", pick(host, 2, 0));
	}

	/** The outside app that got the last intent with this action writes `data` to its EXTRA_OUTPUT. */
	static Intent outsideWrites(AppHost host, String action, byte[] data) throws Exception {
		// Takes the most recent outside intent; it must carry the expected action.
		Intent intent = host.outsideIntents.get(host.outsideIntents.size() - 1);
		assertEquals(action, intent.getAction());
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The app's FileProvider (res/xml/file_provider_paths): /external/... or /external_cache/...
		String root = output.getPathSegments().get(0);
		// Any root other than "external" is mapped to the app's external cache dir.
		File dir = root.equals("external") ? Environment.getExternalStorageDirectory()
				: RuntimeEnvironment.getApplication().getExternalCacheDir();
		try (OutputStream out = new FileOutputStream(new File(dir, output.getPath().substring(root.length() + 2)))) {
			out.write(data);
		}
		return intent;
	}

	/** Head photo from the gallery, then from the camera: each cropped, uploaded and saved with the profile. */
	@Test
	public void headPhotoFromGalleryAndCameraIsCroppedUploadedAndSaved() throws Exception {
		// External storage must be mounted for the photo files written below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppHost host = TestAccounts.loggedIn("hugo@photo.example", "secret12");
		int userId = BackendServer.userIdOf("hugo@photo.example");
		Map<String, byte[]> photos = new HashMap<>();
		// Each source gets distinct bytes, so the final array check tells the two uploads apart.
		photos.put("gallery", new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		photos.put("camera", new byte[] {(byte) 0xFF, (byte) 0xD8, 4, 5, 6, 7});
		host.click(R.id.new_home_title_layout_headimageview);
		host.waitForScreen(SettingPersonInfoActivity.class, 5000);
		for (String source : new String[] {"gallery", "camera"}) {
			host.click(R.id.setting_personalinfo_activity_headimagelayout);
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			if (source.equals("gallery")) {
				popup.getContentView().findViewById(R.id.update_head_portrait_letme_photo).performClick();
				host.settle();
				File picture = new File(Environment.getExternalStorageDirectory(), "holiday.jpg");
				try (OutputStream out = new FileOutputStream(picture)) {
					// The picked file's own bytes are never expected on the server; only the
					// cropped output is uploaded.
					out.write(new byte[] {9, 9, 9});
				}
				Intent pickIntent = host.outsideIntents.get(host.outsideIntents.size() - 1);
				assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
				host.answer(pickIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
			} else {
				popup.getContentView().findViewById(R.id.update_head_portrait_letme_takingPictures).performClick();
				host.settle();
				// The camera writes its capture into the intent's output and answers with no data
				// intent.
				host.answer(outsideWrites(host, MediaStore.ACTION_IMAGE_CAPTURE, new byte[] {8, 8}), Activity.RESULT_OK, null);
			}
			// Both sources end in the crop intent, and its output bytes are what must be uploaded.
			host.answer(outsideWrites(host, "com.android.camera.action.CROP", photos.get(source)), Activity.RESULT_OK, null);
			// Uploads are counted in order in this test: the gallery crop is upload 1 and the
			// camera crop is upload 2.
			int upload = source.equals("gallery") ? 1 : 2;
			assertTrue(host.waitFor(() -> BackendServer.uploadedFile(upload) != null, 5000));
			host.waitFor(() -> false, 300);
			host.click(SAVE);
			host.waitForScreen(New_HomeActivity.class, 5000);
			String photo = TestAccounts.post("userbase/userinfo", "userId", "" + userId).get("photo").getAsString();
			// The stored photo URL ends in the uploaded file's id after the last slash.
			int fileId = Integer.parseInt(photo.substring(photo.lastIndexOf('/') + 1));
			assertArrayEquals(source, photos.get(source), BackendServer.uploadedFile(fileId));
			// Saving went back home, so the profile is opened again for the camera pass.
			if (source.equals("gallery")) {
				host.click(R.id.new_home_title_layout_headimageview);
				host.waitForScreen(SettingPersonInfoActivity.class, 5000);
			}
		}
	}
}
