/*
 * Wraps Android activity navigation in static helpers: starting activities with an optional Bundle
 * nested under the "paramsdata" extra, starting them for a result, finishing with a Bundle under
 * "returndata", taking an image from the camera or gallery, restarting a screen, and ending the
 * process. A lazily created singleton also tracks the current Activity through a WeakReference, so
 * holding it does not keep a destroyed Activity alive. Callers update it with setCurrentActivity.
 * getCurrentContext returns null if no Activity was ever set or if the last one has been
 * collected.
 */
package com.belnolix.bodifit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.utils.DateUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ActivityNaviUtils {

	private Activity						currentActivity					= null;
	/**
	 * Weak so the tracked Activity can be garbage-collected after it is destroyed; get() then
	 * yields null.
	 */
	private WeakReference<Activity>			activityWeakReference;
	/**
	 * Canonical name of the last Activity passed to setCurrentActivity, or empty when that
	 * Activity was null.
	 */
	private String							activityClassName	= "";//当前activity类名称
	private final String BASEACTIVITYCLASSNAME="BaseActivity";	
	private final String BASEFRAGMENTACTIVITYCLASSNAME="BaseFragmentActivity";	
	private final String BASETABACTIVITYCLASSNAME="BaseTabActivity";
	private final String BASETABFRAGMENTACTIVITYCLASSNAME="BaseTabFragmentActivity";
	private final String BASESINGLETABFRAGMENTACTIVITY="BaseSingleTabFragmentActivity";

	/**
	 * Volatile so the double-checked locking in getInstance never lets another thread see a partly
	 * built instance.
	 */
	private static volatile ActivityNaviUtils					instance;

	public ActivityNaviUtils() {
	}

	/**
	 * The outer check avoids locking once the instance exists; the inner check stops two threads
	 * that both passed the outer one from each creating an instance.
	 */
	public static ActivityNaviUtils getInstance() {
		if (instance == null) {
			synchronized (ActivityNaviUtils.class) {
				if (instance == null) {
					instance = new ActivityNaviUtils();
				}
			}
		}

		return instance;
	}

	public static Activity getCurrentContext() {
		return getInstance().getCurrentActivity();
	}

	public Activity getCurrentActivity() {
		// Reads the field once so the null check and get() act on the same reference even if
		// another thread replaces it in between.
		WeakReference<Activity> reference = activityWeakReference;
		if (reference != null) {
			return reference.get();
		}
		return null;
	}

	public void setCurrentActivity(Activity activity) {
		Activity exist = null;
		if (activityWeakReference != null) {
			WeakReference<Activity> reference = activityWeakReference;
			exist = reference.get();
		}

		// Nothing changes when the same Activity is already tracked; any other value, including
		// null, replaces the reference and the stored class name.
		if (exist != null && exist.equals(activity)) {
			return;
		}

		if (exist != null) {
			activityWeakReference = null;
		}
		activityWeakReference = new WeakReference<Activity>(activity);

		String currentActivityClassName = "";
		if (activity != null) {
			currentActivityClassName = activity.getClass().getCanonicalName();
		}

		activityClassName = currentActivityClassName;
	}

	public static String forwardImageFromCamera(Activity activity, int requestCode) {
		return selectImageFromCamera(activity, requestCode);
	}
	
	/**
	 * Returns the path where the camera app is asked to save the photo. The file is named by the
	 * current time in milliseconds plus ".jpg" in the external storage root. The result is an
	 * empty string, and no camera is started, when act is null or external storage is not mounted.
	 */
	private static String selectImageFromCamera(Activity act,int requestCode) {
		String saveFullPath = "";
		if (act == null) {
			return saveFullPath;
		}
		
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			saveFullPath = Environment
					.getExternalStorageDirectory()
					+ "/"
					+ DateUtils.getTimeInMillis() + ".jpg";
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// On API 24 and above the intent also grants the camera app read permission on the
			// output URI.
			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			intent.putExtra(
					MediaStore.EXTRA_OUTPUT, com.utils.GlobalFunction.getUriForFile(act,
							new File(saveFullPath)));
			// The result arrives in act's onActivityResult with requestCode; the photo is expected
			// at the returned path.
			act.startActivityForResult(intent, requestCode);
		}
		return saveFullPath;
	}

	public static void forwardNativeImageFromGallery(Activity activity, int requestCode) {
		getInstance().selectNativeImageFromGallery(activity, requestCode);
	}
	
	private static void selectNativeImageFromGallery(Activity act,int requestCode) {
		if (act == null) {
			return;
		}
		
		// Below KitKat a generic GET_CONTENT picker for images is used; from KitKat on, the pick
		// targets the external media image store directly.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			act.startActivityForResult(intent, requestCode);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*"); //选择图片
			act.startActivityForResult(intent, requestCode);
		}
		
	}

	public static <T extends Activity> void forward(Context context, Class<T> clazz,Bundle bundle) {
		showWindows(context, clazz,bundle);
	}
	
	public static <T extends Activity> void forward(Context context, Class<T> clazz) {
		showWindows(context, clazz,null);
	}
	
	/**
	 * Sends the tab under "tab_index" inside the "paramsdata" bundle; for example forwardTab(ctx,
	 * X.class, 2) starts X with tab_index 2.
	 */
	public static <T extends Activity> void forwardTab(Context context, Class<T> clazz,int tabIndex) {
		Bundle params = new Bundle();
		params.putInt("tab_index", tabIndex);
		showWindows(context, clazz,params);
	}
	
	/**
	 * With no request code given, 1 is used, so the caller must check for 1 in onActivityResult.
	 */
	public static <T extends Activity> void forwardReturnData(Activity activity, Class<T> clazz,Bundle bundle) {
		showReturnDataWindows(activity, clazz,bundle,1);
	}
	
	public static <T extends Activity> void forwardReturnData(Activity activity, Class<T> clazz) {
		showReturnDataWindows(activity, clazz,null,1);
	}
	
	public static <T extends Activity> void forwardReturnData(Activity activity, Class<T> clazz,int requestCode) {
		showReturnDataWindows(activity, clazz,null,requestCode);
	}
	
	public static <T extends Activity> void forwardReturnData(Activity activity, Class<T> clazz, Bundle bundle,int requestCode) {
		showReturnDataWindows(activity, clazz,bundle,requestCode);
	}
	
	/**
	 * A null activity launches nothing. The bundle is nested whole under "paramsdata" rather than
	 * merged into the intent's own extras.
	 */
	private static <T extends Activity> void showReturnDataWindows(Activity activity, final Class<T> clazz,Bundle bundle,int requestCode) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, clazz);
		if (bundle != null) {
			intent.putExtra("paramsdata", bundle);
		}
		activity.startActivityForResult(intent, requestCode);
	}
	
	private static <T extends Activity> void showWindows(Context context, final Class<T> clazz,Bundle bundle) {
		if (context == null) {
			return;
		}
		// A null bundle starts the activity with no "paramsdata" extra at all, so the target must
		// handle its absence.
		Intent intent = new Intent(context, clazz);
		if (bundle != null) {
			intent.putExtra("paramsdata", bundle);
		}
		
		context.startActivity(intent);
	}
	
	public static void backwardBySystemReturnData(Activity activity) {
		// The variants without a resultCode report RESULT_OK.
		finishReturnData(activity,null,Activity.RESULT_OK);
	}
	
	public static void backwardBySystemReturnData(Activity activity,Bundle bundle) {
		finishReturnData(activity,bundle,Activity.RESULT_OK);
	}
	
	public static void backwardBySystemReturnData(Activity activity,int resultCode) {
		finishReturnData(activity,null,resultCode);
	}
	
	public static void backwardBySystemReturnData(Activity activity,Bundle bundle,int resultCode) {
		finishReturnData(activity,bundle,resultCode);
	}
	
	public static void backwardBySystem(Activity activity) {
		exitCurrentActivity(activity);
	}
	
	/**
	 * The result is set before finish() so the caller's onActivityResult receives it. An empty
	 * intent is still sent when bundle is null, and any bundle travels under "returndata".
	 */
	public static void finishReturnData(Activity activity,Bundle bundle,int resultCode) {
		if (activity == null) {
			return;
		}
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtra("returndata", bundle);
		}
		activity.setResult(resultCode, intent);
		activity.finish();
	}
	
	private static void exitCurrentActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		
		activity.finish();
	}
	
	 public static void finishAllActivity() {
		 getInstance().emptyHistroyList();
	 }
	 
	 /**
	  * Does not finish activities one by one: it kills the app's own process and exits the VM, so
	  * onDestroy callbacks and unsaved state are skipped.
	  */
	 public void emptyHistroyList() {
		 android.os.Process.killProcess(android.os.Process.myPid());
		 System.exit(0);
	 }
	 
	 public static void finishSingleActivity(Activity activity) {
		 if (activity != null) {
			 activity.finish();
		 }
	 }
	 
	 /**
	  * Finishes and relaunches the same Activity class, passing bundle under "paramsdata".
	  * overridePendingTransition(0, 0) suppresses the animation, so the restart looks like an
	  * in-place refresh.
	  */
	 public static void restartSingleActivity(Activity activity,Bundle bundle) {
		 if (activity != null) {
			 activity.finish(); 
			 Intent intent = new Intent(activity, activity.getClass());
			 if (bundle != null) {
				 intent.putExtra("paramsdata", bundle);
			 }
			 activity.startActivity(intent);
			 activity.overridePendingTransition(0, 0);
		 }
	 }
}
