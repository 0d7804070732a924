/*
 * Drives the weigh-in reminder screen and the reminder alerts end to end against the backend
 * server. The helpers read a list row's time text and its switch icon, drag the time picker wheel
 * by whole items, and fetch the reminder notification. The single test switches a reminder on and
 * moves it to the current minute, both in the list and on the server. It then changes a reminder
 * from the server side and checks that leaving the screen fetches the list again. Finally, it
 * fires minute ticks while the app is in front and in the background, and fires the reminder
 * receiver directly.
 */
package com.belnolix.bodifit.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnolix.bodifit.AppHost;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.TestAccounts;
import com.belnolix.bodifit.module.homepage.activity.New_HomeActivity;
import com.belnolix.bodifit.module.login.activity.LoginActivity;
import com.belnolix.bodifit.module.mine.activity.WeightRemindActivity;
import com.belnolix.bodifit.network.model.mine.response.SingleWeighRemind;
import com.belnolix.bodifit.windows.UserInfoManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import stubserver.BackendServer;

/** Weigh-in reminders: WeightRemindActivity, ChangeRemindEvent, SystemTimeReceiver, WeightRemindReceiver. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemindTest {

	/**
	 * Uses the laid-out child at the position's offset from the first visible row; a row scrolled
	 * out of view is built fresh by the adapter instead.
	 */
	private static View row(ListView list, int position) {
		View child = list.getChildAt(position - list.getFirstVisiblePosition());
		return child != null ? child : list.getAdapter().getView(position, null, list);
	}

	private static String text(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.mine_weight_remind_item_time)).getText().toString();
	}

	/**
	 * Returns the resource id the switch's drawable was created from, so on and off can be
	 * compared as mipmap ids.
	 */
	private static int icon(ListView list, int position) {
		ImageView image = row(list, position).findViewById(R.id.mine_weight_remind_item_swtich_btn);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** Drags the picker wheel by whole items (positive: to later values), slowly, and lets it settle. */
	private static void drag(AppHost host, View picker, int items) {
		// Assumes seven visible items when the picker has been laid out; otherwise it falls back
		// to 44 dp, which is 88 px at xhdpi density 2.
		float item = picker.getHeight() > 0 ? picker.getHeight() / 7f : 44 * picker.getResources().getDisplayMetrics().density;
		float y = 0;
		long down = SystemClock.uptimeMillis();
		long t = down;
		picker.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Moves in half-item steps, twice per item, so items = 3 gives six moves totalling three
		// items; moving the finger up (y falling) scrolls to later values.
		for (int i = 1; i <= Math.abs(items) * 2; i++) {
			y -= Math.signum(items) * item / 2;
			picker.dispatchTouchEvent(MotionEvent.obtain(down, t += 1000, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		// Each event is 1000 ms after the previous one, so the wheel sees a slow drag and not a
		// fling; the last, unmoved event and the 1 s pass let it settle on an item.
		picker.dispatchTouchEvent(MotionEvent.obtain(down, t += 1000, MotionEvent.ACTION_MOVE, 10, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(down, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
		host.passTime(Duration.ofSeconds(1));
	}

	private static Notification notification() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted under id 100023 from the shadow manager; it is null if
		// nothing is posted under that id.
		return shadowOf(manager).getNotification(100023);
	}

	@Test
	public void listSwitchAndTimeEditRefetchOnLeaveThenDialogOrNotificationAtTheMinute() {
		AppHost host = TestAccounts.loggedIn("remind@example.com", "secret12");
		String userId = "" + BackendServer.userIdOf("remind@example.com");
		host.click(R.id.new_home_menu_itme_remind);
		host.waitForScreen(WeightRemindActivity.class, 3000);
		ListView list = host.view(R.id.mine_weight_remind_listview);
		assertTrue(host.waitFor(() -> list.getAdapter().getCount() == 3, 3000));
		assertEquals("07:00", text(list, 0));
		assertEquals(R.mipmap.icon76_1080, icon(list, 0));

		// switching 07:00 on sends edit; the row shows it on
		row(list, 0).findViewById(R.id.mine_weight_remind_item_swtich_btn).performClick();
		// The mipmap switches from icon76_1080 (off) to icon75_1080 (on) once the edit has gone
		// through.
		assertTrue(host.waitFor(() -> icon(list, 0) == R.mipmap.icon75_1080, 3000));
		JsonObject first = TestAccounts.post("scaleRemind/lists", "userId", userId).getAsJsonArray("dataArrays")
				.get(0).getAsJsonObject();
		assertEquals(1, first.get("isOpen").getAsInt());

		// picking the current minute on the wheel sends edit; the row shows the new time
		host.waitFor(() -> Calendar.getInstance().get(Calendar.SECOND) < 45, 20000);
		Calendar now = Calendar.getInstance();
		String minute = new SimpleDateFormat("HH:mm", Locale.US).format(now.getTime());
		list.performItemClick(row(list, 0), 0, 0);
		host.settle();
		Dialog picker = ShadowDialog.getLatestDialog();
		// The row reads 07:00, so the hour wheel moves by hour minus 7 (at 14:23 that is 7 items,
		// at 05:xx it is -2) and the minute wheel moves by the minute (23).
		drag(host, picker.findViewById(R.id.frist_element), now.get(Calendar.HOUR_OF_DAY) - 7);
		drag(host, picker.findViewById(R.id.select_element), now.get(Calendar.MINUTE));
		picker.findViewById(R.id.selecter_btnSubmit).performClick();
		assertTrue(host.waitFor(() -> minute.equals(text(list, 0)), 3000));
		assertTrue(host.waitFor(() -> minute.equals(TestAccounts.post("scaleRemind/lists", "userId", userId)
				.getAsJsonArray("dataArrays").get(0).getAsJsonObject().get("weightTime").getAsString()), 3000));

		// another phone opens 21:00; leaving the screen makes UserInfoManager fetch the reminders again
		int third = TestAccounts.post("scaleRemind/lists", "userId", userId).getAsJsonArray("dataArrays").get(2)
				.getAsJsonObject().get("id").getAsInt();
		// Changes the third reminder directly on the server, so only a fresh fetch can make the
		// app see it as open.
		TestAccounts.post("scaleRemind/edit", "userId", userId, "id", "" + third, "isOpen", "1");
		host.back();
		host.waitForScreen(New_HomeActivity.class, 3000);
		// Index 2 is the third reminder; the wait passes only after UserInfoManager has replaced
		// its list with the server's.
		assertTrue(host.waitFor(() -> {
			SingleWeighRemind remind = UserInfoManager.getInstance().getWeighRemindArrayList().get(2);
			return remind.isOpen();
		}, 3000));

		// at the reminder's minute: a dialog while the app is in front
		Context app = RuntimeEnvironment.getApplication();
		// A minute tick while a screen is in front makes the app show the reminder dialog.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		host.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.mine_weight_remind_message), shadowOf(dialog).getMessage().toString());
		dialog.dismiss();

		// else a notification that opens the app's screen in front
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
				android.os.Process.myPid(), null);
		// A cached-importance process makes the app look as if it is in the background, which
		// moves the next tick onto the notification path.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(process));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, New_HomeActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(task));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		host.settle();
		Notification shown = notification();
		assertEquals(app.getString(R.string.mine_weight_remind_title), shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(New_HomeActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// The clock still shows the picked minute, so both ticks fell within the reminder's
		// minute.
		assertTrue(minute.equals(new SimpleDateFormat("HH:mm", Locale.US).format(new Date())));

		// WeightRemindReceiver posts its notification, which opens the login screen
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// Clearing all notifications first ensures the one read below was posted by this
		// broadcast.
		app.sendBroadcast(new Intent("com.belnolix.bodifit.receiver.WeightRemindReceiver"));
		host.settle();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
