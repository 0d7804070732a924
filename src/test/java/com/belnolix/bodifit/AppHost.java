package com.belnolix.bodifit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the part of Android's activity manager under Robolectric: launches the manifest's launcher,
 * starts every activity the app starts, hands results back to the activity that asked for them and
 * lets the main looper and the app's background threads run. Used by the start and the tests.
 */
public class AppHost {

	private static class Screen {
		final ActivityController<? extends Activity> controller;
		final Screen requester;
		final int requestCode;

		Screen(ActivityController<? extends Activity> controller, Screen requester, int requestCode) {
			this.controller = controller;
			this.requester = requester;
			this.requestCode = requestCode;
		}
	}

	private final List<Screen> stack = new ArrayList<>();
	/** The hosts of the running test; TestApp closes their screens when the test ends. */
	private static final List<AppHost> HOSTS = new ArrayList<>();

	/** The phone that the app runs on has Bluetooth LE, as every phone the app is for. */
	public AppHost() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		HOSTS.add(this);
	}

	/**
	 * The app's process ends: every screen still open is paused, stopped and destroyed, newest
	 * first, so its timers, receivers and bus subscriptions end with the test that opened it.
	 */
	static void closeAll() {
		for (AppHost host : HOSTS) {
			for (int i = host.stack.size() - 1; i >= 0; i--) {
				boolean top = i == host.stack.size() - 1;
				ActivityController<? extends Activity> controller = host.stack.remove(i).controller;
				try {
					if (top) {
						controller.pause().stop();
					}
					controller.destroy();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
		HOSTS.clear();
	}
	/** Intents the app started that no activity of this app answers (settings, camera, ...). */
	public final List<Intent> outsideIntents = new ArrayList<>();
	/** Every activity class this host opened, in order (also those already finished). */
	public final List<Class<? extends Activity>> opened = new ArrayList<>();
	/** For outside intents started for a result: who asked, and with which request code. */
	private final java.util.Map<Intent, Screen> outsideRequesters = new java.util.IdentityHashMap<>();
	private final java.util.Map<Intent, Integer> outsideRequestCodes = new java.util.IdentityHashMap<>();

	/** Starts the activity that the manifest names as launcher, as the system's launcher does. */
	public AppHost launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> infos = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		if (infos.isEmpty()) {
			throw new IllegalStateException("no launcher activity in the manifest");
		}
		main.setClassName(infos.get(0).activityInfo.packageName, infos.get(0).activityInfo.name);
		main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open(main, null, -1);
		settle();
		return this;
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent, Screen requester, int requestCode) {
		Class<? extends Activity> cls;
		try {
			cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		Screen top = top();
		if (top != null) {
			top.controller.pause().stop();
		}
		Screen screen = new Screen(Robolectric.buildActivity(cls, intent), requester, requestCode);
		stack.add(screen);
		opened.add(cls);
		screen.controller.setup();
	}

	/** The activity now in front, or null once every activity has finished. */
	public Activity current() {
		Screen top = top();
		return top == null ? null : top.controller.get();
	}

	private Screen top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** Runs what is due on the main looper, then starts and finishes activities until nothing changes. */
	public AppHost settle() {
		ShadowApplication instrumentation = shadowOf(RuntimeEnvironment.getApplication());
		boolean changed = true;
		int rounds = 0;
		while (changed && rounds++ < 50) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric hands the started intents back newest first; they open oldest first, as on a phone.
			List<Intent> started = new ArrayList<>();
			List<Integer> codes = new ArrayList<>();
			Intent next;
			while ((next = instrumentation.getNextStartedActivity()) != null) {
				int requestCode = -1;
				ShadowActivity.IntentForResult forResult = instrumentation.peekNextStartedActivityForResult();
				if (forResult != null && forResult.intent == next) {
					instrumentation.getNextStartedActivityForResult();
					requestCode = forResult.requestCode;
				}
				started.add(0, next);
				codes.add(0, requestCode);
			}
			Screen starter = top();
			for (int n = 0; n < started.size(); n++) {
				next = started.get(n);
				int requestCode = codes.get(n);
				if (next.getComponent() == null || !next.getComponent().getPackageName()
						.equals(RuntimeEnvironment.getApplication().getPackageName())) {
					outsideIntents.add(next);
					if (requestCode >= 0) {
						outsideRequesters.put(next, starter);
						outsideRequestCodes.put(next, requestCode);
					}
					continue;
				}
				open(next, starter, requestCode);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen screen = stack.get(i);
				Activity activity = screen.controller.get();
				if (!activity.isFinishing()) {
					continue;
				}
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i);
				screen.controller.pause().stop().destroy();
				if (screen.requester != null && screen.requestCode >= 0 && stack.contains(screen.requester)) {
					ShadowActivity shadow = shadowOf(activity);
					shadowOf(screen.requester.controller.get()).callOnActivityResult(screen.requestCode,
							shadow.getResultCode(), shadow.getResultIntent());
				}
				if (wasTop && top() != null) {
					top().controller.restart().resume();
				}
				changed = true;
			}
		}
		return this;
	}

	/** Lets the app's threads (network, timers) work, running the main looper, until the condition holds. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (true) {
			settle();
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/** Waits until the activity in front is of the given class. */
	public <T extends Activity> T waitForScreen(Class<T> cls, long timeoutMillis) {
		waitFor(() -> cls.isInstance(current()), timeoutMillis);
		if (!cls.isInstance(current())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " in front, found " + describe());
		}
		return cls.cast(current());
	}

	/**
	 * Waits until the app's HTTP clients (RetrofitClient's and OkGo's) have no call running or
	 * queued and their answers have been handled on the main looper, so that no answer to an
	 * earlier request can land after the next step.
	 */
	public boolean waitForNetwork(long timeoutMillis) {
		return waitFor(() -> {
			retrofit2.Retrofit retrofit = org.robolectric.util.ReflectionHelpers.getField(
					com.network.retrofit.net.RetrofitClient.getInstance(), "retrofit");
			okhttp3.Dispatcher[] dispatchers = {((okhttp3.OkHttpClient) retrofit.callFactory()).dispatcher(),
					com.network.okgo.OkGo.getInstance().getOkHttpClient().dispatcher()};
			for (okhttp3.Dispatcher d : dispatchers) {
				if (d.runningCallsCount() + d.queuedCallsCount() > 0) {
					return false;
				}
			}
			settle();
			return true;
		}, timeoutMillis);
	}

	/** Advances the main looper's clock, as time passing on the device. */
	public AppHost passTime(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		return settle();
	}

	/** The person comes back from a screen outside the app (settings, camera): the activity in front is paused and resumed. */
	public AppHost returnToApp() {
		top().controller.pause().stop().restart().resume();
		return settle();
	}

	/**
	 * The outside app (camera, gallery, crop) that got this intent from outsideIntents finishes with
	 * this result: the activity that asked is paused, gets onActivityResult and is resumed.
	 */
	public AppHost answer(Intent outside, int resultCode, Intent data) {
		Screen requester = outsideRequesters.remove(outside);
		if (requester == null || !stack.contains(requester)) {
			throw new IllegalStateException("no screen waits for a result of " + outside);
		}
		requester.controller.pause().stop();
		shadowOf(requester.controller.get()).callOnActivityResult(outsideRequestCodes.remove(outside), resultCode, data);
		requester.controller.restart().resume();
		return settle();
	}

	/**
	 * An outside app (a browser following a redirect) starts this intent: the app's activity that
	 * answers it gets it, by onNewIntent when it is singleTask and already runs (the screens above
	 * it finish), else as a new activity.
	 */
	public AppHost deliver(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new IllegalStateException("no activity of the app answers " + intent);
		}
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (info.activityInfo.launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK
					&& stack.get(i).controller.get().getClass().getName().equals(info.activityInfo.name)) {
				for (int j = stack.size() - 1; j > i; j--) {
					stack.get(j).controller.get().finish();
				}
				settle();
				stack.get(i).controller.newIntent(intent);
				return settle();
			}
		}
		open(intent, null, -1);
		return settle();
	}

	/** Presses the system back key on the activity in front. */
	public AppHost back() {
		current().onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		return settle();
	}

	/** Clicks the view with this id in the activity in front. */
	public AppHost click(int id) {
		View view = current().findViewById(id);
		if (view == null) {
			throw new AssertionError("no view " + idName(id) + " on " + describe());
		}
		view.performClick();
		return settle();
	}

	public <T extends View> T view(int id) {
		return current().findViewById(id);
	}

	/** The class of the screen in front and the texts a person sees on it, one line each. */
	public String describe() {
		Activity activity = current();
		if (activity == null) {
			return "(no screen: every activity has finished)";
		}
		StringBuilder out = new StringBuilder(activity.getClass().getSimpleName());
		collectTexts(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				out.append("\n  ").append(idName(view.getId())).append(": ").append(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), out);
			}
		}
	}

	private static String idName(int id) {
		if (id == View.NO_ID) {
			return "text";
		}
		try {
			return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return "#" + Integer.toHexString(id);
		}
	}

	/** Draws the screen in front into a PNG file. */
	public void savePng(File file) throws java.io.IOException {
		View root = current().getWindow().getDecorView();
		int width = root.getWidth() > 0 ? root.getWidth() : 720;
		int height = root.getHeight() > 0 ? root.getHeight() : 1280;
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}
