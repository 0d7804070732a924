/*
 * Base activity for screens that share a custom title bar, a skin color and a runtime permission
 * flow. onCreate runs in a fixed order: window and layout setup, ButterKnife binding, the toast
 * cache, permission dialogs and an optional request, then the subclass hooks findView, initView
 * and initEnvent, then the presenter's initData. Permission requests either go straight to the
 * system or first show a rationale dialog. A denial shows a dialog that offers the app settings,
 * and both dialogs send their clicks to one onClick method, which tells them apart by the
 * isRationale and isGoto flags. onResume re-reads the stored skin, recolors matching views and the
 * status bar, and notifies the presenter. The navigation helpers pass a Bundle under "paramsdata"
 * and return one under "returndata".
 */
package com.belnolix.bodifit.baseclass;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.belnolix.bodifit.R;
import com.belnolix.bodifit.baseclass.iview.PermissionView;
import com.belnolix.bodifit.baseclass.presenter.BassPresenter;
import com.belnolix.bodifit.baseclass.presenter.PermissionPresenter;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.utils.PermissionRationaleUtils;
import com.project.busEvent.BusManagerUtils;
import com.project.busEvent.IBusReceiver;
import com.utils.DataStorageUtils;

import flyn.Eyes;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base Activity
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener, PermissionView,
		DialogInterface.OnClickListener, DialogInterface.OnShowListener, ActivityCompat.OnRequestPermissionsResultCallback {

	protected static final String TAG = "BaseFragmentActivity";

	/**
	 * The same code is used when asking for permissions and to filter onRequestPermissionsResult;
	 * any other code is passed to super.
	 */
	protected int CMD_REQUEST_PERMISSIONS=9998;
	
	// 在标题中显示的内容
	protected TextView titleContent = null;
	// 标题栏 返回按钮
	protected TextView returnButton = null;
	// 右边标题按钮
	private TextView rightTextBtn = null;

	private View titleBgView = null;
	
	/**
	 * True until the first onResume runs onFirstShow; onDestroy sets it back to true.
	 */
	protected Boolean isFirstShow = true;

	protected View rootView=null;
	
	protected View rootTitleView=null;
	
	protected Boolean isClickBack = false;
	
	/**
	 * The last applied skin index. Its start value of 1 equals the fallback used when storage
	 * returns -1, so with no stored skin the first onResume doesn't recolor.
	 */
	protected int currentSkinIndex=1;
	
	/**
	 * Set true in onFirstShow and false in onDestroy. showToast drops messages while it is false,
	 * so toasts shown from onCreate are skipped.
	 */
	protected boolean isAlive=false;

	/**
	 * 需要检测是否已有权限许可
	 */
	protected boolean needRequestPermissions;

	/**
	 * Subclasses return false to skip the request in onCreate and call requestPermissions
	 * themselves later.
	 */
	protected boolean requestPermissionsInOnCreate(){
		return true;
	}

	/**
	 * A null or empty array means nothing to check: needRequestPermissions returns false and
	 * requestPermissions reports completion at once.
	 */
	protected String[] getNeedCheckPermissions(){
		return null;
	}

	/*权限请求原因对话框*/
	protected AlertDialog requestPermissionRationaleDialog;
	/**
	 * Both dialogs use this activity as their click listener, so isRationale and isGoto tell
	 * onClick which dialog was answered.
	 */
	protected boolean isRationale;
	/*跳转到App详细设置页面，自动授权对话框*/
	protected AlertDialog requestPermissionInSettingsDialog;
	protected boolean isGoto;
	/**
	 * Set by onShow, cleared by initPermissionView and by onGranted once every permission is held.
	 */
	protected boolean isShowingRequestPermissionInSettingsDialog;

	/**
	 * One Toast per message text, reused on repeat calls and cancelled in onDestroy.
	 */
	protected Map<String,Toast> stringToastMap;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		Window window = getWindow();
		window.setBackgroundDrawable(null);
		// Must run before ButterKnife.bind and findView, because it calls setContentView.
		initialize(0, true, R.layout.base_activity,R.layout.base_title);
		ButterKnife.bind(this);
		stringToastMap=new HashMap<>();
		// The dialogs are built before any request, because requestPermissions may show the
		// rationale dialog straight away.
		initPermission();
		findView();
		initView(savedInstanceState);
		initEnvent();
		if(getBasePresenter()!=null) {
			getBasePresenter().initData();
		}
		// The tint is applied here only on a fresh start; onResume tints again in both cases.
		if (savedInstanceState == null) {
			setTintVisible(View.VISIBLE);
		}
	}

	/**
	 * A titleLayoutID of -1 means no title bar: the window gets FEATURE_NO_TITLE and the method
	 * returns right after setContentView, leaving the title fields null. The title text is set
	 * only when titleIconResID is above 0.
	 */
	protected void initialize(int titleIconResID, Boolean showReturnBtn, int layoutResID, int titleLayoutID) {        
		if(titleLayoutID==-1) {
			// requestWindowFeature has to come before setContentView on the next lines.
			requestWindowFeature(Window.FEATURE_NO_TITLE); // 不使用标题
		}else{
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 使用自定义标题
		}
		rootView = this.getWindow().getLayoutInflater().inflate(layoutResID, null,false);
		this.setContentView(rootView);
		if(titleLayoutID==-1) { return; }
		// Installs the title layout; the findViewById calls for title ids below find their views
		// only after this.
		this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, titleLayoutID);
		rootTitleView=this.findViewById(R.id.id_TitleFrameLayout);
		titleBgView=findViewById(R.id.id_background_view);
		titleContent = (TextView)findViewById(R.id.title_title_text_btn);
		returnButton = (TextView) findViewById(R.id.title_return_btn);
		rightTextBtn = (TextView) findViewById(R.id.title_return_btn);
		if (titleContent!=null) {
			if(titleIconResID>0){
				titleContent.setText(getString(titleIconResID));
			}	
		}
		if (showReturnBtn && returnButton!=null) {
			returnButton.setVisibility(View.VISIBLE);
			returnButton.setOnClickListener(this);
		} else {
			if (returnButton!=null) {
				returnButton.setVisibility(View.GONE);
			}
		}
    }

	@Override
	protected void attachBaseContext(Context newBase) {
		// Each activity's base context is rebuilt with the app's chosen locale, so resources
		// resolve in that language rather than the system one.
		Locale locale= GlobalFunction.getAppLanguageConfiguration();
		Configuration config = newBase.getResources().getConfiguration();
        config.setLocale(locale);
        Context context = newBase.createConfigurationContext(config);
        super.attachBaseContext(context);
	}
	
	/**
	 * 查看 Activity 的信息
	 */
	protected Bundle getScenesVO() {
		Intent intent = this.getIntent();
		if (intent == null) {
			return null;
		} else {
			// "paramsdata" is the key written by forward, showReturnDataWindows and
			// restartSingleActivity.
			return intent.getBundleExtra("paramsdata");
		}
	}

	/**
	 * 查看 Activity 的信息
	 */
	protected String getNotificationParams(){
		Bundle bundle = getScenesVO();
		if(bundle!=null) {
			// Null when the intent has no bundle or the bundle lacks this key.
			return bundle.getString("notificationClick");
		}
		return null;
	}

	/**
	 * onCreate calls the hooks in the order findView, initView, initEnvent, after the layout and
	 * permission setup.
	 */
	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void findView();

	protected abstract void initEnvent();

	/**
	 * May return null; every call in this class checks for null first.
	 */
	protected abstract BassPresenter getBasePresenter();

	protected void initPermissionView() {
		isShowingRequestPermissionInSettingsDialog =false;
		// Neither dialog can be dismissed by touch or back, so the user must press a button, which
		// routes to onClick(DialogInterface, int).
		requestPermissionRationaleDialog =new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.permission_request_title).create();
		requestPermissionRationaleDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.common_confirm), this);
		requestPermissionRationaleDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel), this);
		requestPermissionRationaleDialog.setCanceledOnTouchOutside(false);
		requestPermissionRationaleDialog.setCancelable(false);

		requestPermissionInSettingsDialog =new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.permission_request_title).create();
		requestPermissionInSettingsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.permission_request_goto_settings), this);
		requestPermissionInSettingsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_cancel), this);
		requestPermissionInSettingsDialog.setCanceledOnTouchOutside(false);
		requestPermissionInSettingsDialog.setCancelable(false);
		// Only this dialog registers the show listener, so onShow always refers to it.
		requestPermissionInSettingsDialog.setOnShowListener(this);
	}

	protected void initPermission(){
		initPermissionView();
		if(requestPermissionsInOnCreate()){
			requestPermissions(false);
		}
	}

	@Override
	public Context getPermissionContext(){
		return this;
	}

	protected boolean needRequestPermissions() {
		// Also stores the answer in the field. It returns true at the first permission not
		// granted; for example, with camera granted and storage denied it returns true on storage.
		needRequestPermissions=false;
		String[] permissions = getNeedCheckPermissions();
		if(permissions==null||permissions.length==0) return needRequestPermissions;
		for (String perm : permissions) {
			if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
				needRequestPermissions = true;
				break;
			}
		}
		return needRequestPermissions;
	}

	@Override
	public void onRequestPermissionCompleted() {

	}

	@Override
	public void onRequestPermissionError(Throwable e) {

	}

	/**
	 * Returns true once a system request or the rationale dialog has started, and false when
	 * nothing was needed, after calling onRequestPermissionCompleted. Passing true skips the
	 * rationale check; onClick does this after the user confirms the rationale.
	 */
	protected boolean requestPermissions(boolean isRequestDirectly) {
		if(!needRequestPermissions()){
			onRequestPermissionCompleted();
			return false;
		}
		String[] permissions= getNeedCheckPermissions();
		if(permissions!=null || permissions.length>0) {
			if(isRequestDirectly){
				ActivityCompat.requestPermissions(this, permissions, CMD_REQUEST_PERMISSIONS);
			}else {
				// 有需要说明原因的权限时先弹出说明对话框，否则直接请求
				boolean isShow=false;
				String rationalePermission=null;
				// Only the first permission that needs a rationale is explained. Confirming then
				// requests the whole array.
				for (String perm : permissions) {
					if(ActivityCompat.shouldShowRequestPermissionRationale(this, perm)){
						rationalePermission=perm;
						isShow=true;
						break;
					}
				}
				if(isShow) {
					onShowRequestPermissionRationale(rationalePermission, getPermissionRationaleString(rationalePermission));
				}else{
					ActivityCompat.requestPermissions(this, permissions, CMD_REQUEST_PERMISSIONS);
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public void onGranted(String permission) {
		// The settings-dialog flag is cleared only once every needed permission is granted.
		if(!needRequestPermissions()){
			isShowingRequestPermissionInSettingsDialog =false;
		}
	}

	@Override
	public String getPermissionRationaleString(String permission){
		return PermissionRationaleUtils.getPermissionRationaleString(this,permission);
	}

	@Override
	public void onShowRequestPermissionRationale(String permission, String rationale) {
		if(requestPermissionRationaleDialog !=null) {
			requestPermissionRationaleDialog.setMessage(rationale);
			requestPermissionRationaleDialog.show();
			isRationale =true;
		}
	}

	@Override
	public void onGotoSettingsForPermission(String permission, String rationale) {
		if(requestPermissionInSettingsDialog !=null) {
			requestPermissionInSettingsDialog.setMessage(rationale);
			requestPermissionInSettingsDialog.show();
			isGoto =true;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults){
		if(requestCode==CMD_REQUEST_PERMISSIONS){
			// An empty result calls neither the completion callback nor the settings dialog.
			if(permissions==null||permissions.length<=0||grantResults==null||grantResults.length<=0){
				return;
			}
			boolean isGranted=true;
			String permission=null;
			// Stops at the first denial, within the shorter of the two arrays. For example,
			// results [GRANTED, DENIED] send the second permission to the settings dialog.
			for(int i=0;i<grantResults.length&&i<permissions.length;i++){
				if(grantResults[i]!= PackageManager.PERMISSION_GRANTED){
					permission=permissions[i];
					isGranted=false;
					break;
				}
			}
			if(isGranted) {
				onRequestPermissionCompleted();
			}else{
				onGotoSettingsForPermission(permission,getPermissionRationaleString(permission));
			}
		}else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Each branch resets its flag after acting. In both dialogs the negative button finishes
		// the activity.
		if(isRationale) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					requestPermissions(true);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					finish();
					break;
				default:
					break;
			}
			isRationale =false;
		}
		if(isGoto) {
			switch (which) {
				/*跳转到系统设置*/
				case DialogInterface.BUTTON_POSITIVE:
					// After PermissionPresenter.getAppDetailSettingIntent is called, this activity
					// finishes.
					PermissionPresenter.getAppDetailSettingIntent(this);
					this.finish();
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					finish();
					break;
				default:
					break;
			}
			isGoto =false;
		}
	}

	/**
	 * 查看 Activity 的信息
	 */
	protected Bundle getReturnData(Intent data) {
		if (data == null) {
			return null;
		} else {
			// "returndata" is the key finishReturnData writes.
			return data.getBundleExtra("returndata");
		}
	}
	
	@Override  
    protected void onStart() {
        super.onStart();
    }   
  
    @Override  
    protected void onRestart() {
        super.onRestart();
    }  
  
    @Override  
    protected void onResume() {
		// A stored -1 is treated as skin 1. Views are recolored only when the skin changes; for
		// example, stored 2 with current 1 walks both view trees and sets currentSkinIndex to 2.
		int index=DataStorageUtils.readInteger("bodifit_app_skin");
		if(index==-1){
			index=1;
		}
		if(currentSkinIndex!=index){
			currentSkinIndex=index;
			setAllChildViewsTheme(rootView);
			setAllChildViewsTheme(rootTitleView);
		}
		// The status bar is recolored on every resume, even when the skin is unchanged.
		changeTintColor(GlobalFunction.getAppSkinColor());
    	super.onResume();
		if(getBasePresenter()!=null) {
			getBasePresenter().activityResume();
		}
        // Runs after the presenter's resume. The first-show hook then runs once per instance.
        onRealTimeCommand();
		if(isFirstShow) {
			isFirstShow=false;
			onFirstShow();
		}
    }

	protected void onFirstShow(){
		// Toasts become possible from here on.
		isAlive=true;
		if(getBasePresenter()!=null) {
			getBasePresenter().activityOnFisrtResume();
		}
	}

    /**
     * 每次 onResume() 时执行的命令；横屏时切换为竖屏
     */
    protected void onRealTimeCommand(){
		// Only the exact SCREEN_ORIENTATION_LANDSCAPE value is switched; other landscape modes
		// stay as they are.
		if(getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
    }

    @Override  
    public boolean onCreateOptionsMenu(Menu menu) {
    	return super.onCreateOptionsMenu(menu);
    }    
  
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) {  
        return super.onOptionsItemSelected(item);  
    }
      
    protected void goBack() {
         finish();  
    }  
      
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back calls goBack, which finishes by default, and then sets the flag. super.onKeyDown is
    	// never called, and false is returned for every key.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {  
    		goBack();
    		isClickBack = true;
        }
        return false;  
    }

	@Override
	public void finish(){
        super.finish();
	}		  

    @Override  
    protected void onStop() {
        super.onStop();
    }  
  
    @Override  
    protected void onPause() {
        super.onPause();
		if(getBasePresenter()!=null) {
			getBasePresenter().activityPause();
		}
    }    
  
	@Override  
    protected void onDestroy() {
    	// Cleared first, so showToast calls made during teardown are dropped.
    	isAlive=false;
		if(getBasePresenter()!=null) {
			getBasePresenter().activityDestroy();
		}
		if(this instanceof IBusReceiver) {
			BusManagerUtils.unregister((IBusReceiver) this);
		}
		// Null entries are skipped before the map is emptied.
		for (Toast toast:stringToastMap.values()) {
			if(toast==null) continue;
			toast.cancel();
		}
		stringToastMap.clear();

		 // The click listeners are replaced with null and the dialog is dismissed, so it no longer
		 // holds this activity through its buttons; the field is then nulled.
		 if(requestPermissionRationaleDialog!=null) {
			 requestPermissionRationaleDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.common_confirm),(DialogInterface.OnClickListener)null);
			 requestPermissionRationaleDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.common_cancel),(DialogInterface.OnClickListener)null);
			 if (requestPermissionRationaleDialog.isShowing()) {
				 requestPermissionRationaleDialog.dismiss();
			 }
			 requestPermissionRationaleDialog=null;
		 }
		 if(requestPermissionInSettingsDialog!=null) {
			 requestPermissionInSettingsDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.permission_request_goto_settings),(DialogInterface.OnClickListener)null);
			 requestPermissionInSettingsDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.common_cancel),(DialogInterface.OnClickListener)null);
			 // The settings dialog also loses its show listener.
			 requestPermissionInSettingsDialog.setOnShowListener(null);
			 if(requestPermissionInSettingsDialog.isShowing()) {
				 requestPermissionInSettingsDialog.dismiss();
			 }
			 requestPermissionInSettingsDialog=null;
		 }
    	super.onDestroy();
    	titleContent = null;
		returnButton = null;
    	// Reset so a reused field state would run onFirstShow again.
    	isFirstShow = true;
    }

	@Override
	public void onShow(DialogInterface dialog) {
		// Only the settings dialog registers this listener.
		isShowingRequestPermissionInSettingsDialog=true;
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 	case R.id.title_return_btn://点击头部标题的返回按钮
				goBack();
		 	   break;
		 	default:
		 		break;
		 	   
		 }
	}
	
	public void showToast(int resId){
		showToast(resId, Toast.LENGTH_SHORT);
	}
	
	public void showToast(String msg){
		showToast(msg, Toast.LENGTH_SHORT);
	}

	public void showToast(int resId,int duration){
		// Resource ids of 0 or less are ignored.
		if (resId<= 0) return;
		showToast(getString(resId),duration);
	}

	public void showToast(String msg,int duration){
		if(!isAlive||TextUtils.isEmpty(msg)) return;
		// The cache is keyed by text, so the duration from the first call for a given text sticks.
		// For example, showToast("Saved", LONG) followed by showToast("Saved") shows the long
		// toast again.
		Toast toast=stringToastMap.get(msg);
		if(toast==null) {
			toast = Toast.makeText(this, msg, duration);
			stringToastMap.put(msg, toast);
		}
		toast.show();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	protected void setTintVisible(int visibility){
		// GONE clears the translucent status flag; any other value tints the status bar with the
		// skin color.
		if(visibility==View.GONE) {
			setTranslucentStatus(false);
			return;
		}
		changeTintColor(GlobalFunction.getAppSkinColor());
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			if (on) {
				winParams.flags |= bits;
			} else {
				winParams.flags &= ~bits;
			}
			win.setAttributes(winParams);
		}
	}

	protected void changeTintColor(int index) {
		// index is a color resource id. The color goes through HSV and back, then alpha is forced
		// to 255.
		int colorResid=getResources().getColor(index);
		float[] hsv=new float[3];
		Color.colorToHSV(colorResid, hsv);
		//保存原始色相不变，调整透明为完全不透明
		int color=Color.HSVToColor(hsv);
		Eyes.setStatusBarColor(this, Color.argb(255,Color.red(color), Color.green(color), Color.blue(color)));
	}

	protected void changeTintColor(int index,int nA) {
		// Same as above, but alpha is nA, which should be in 0–255.
		int colorResid=getResources().getColor(index);
		float[] hsv=new float[3];
		Color.colorToHSV(colorResid, hsv);
		//保存原始色相不变，调整透明
		int color=Color.HSVToColor(hsv);
		Eyes.setStatusBarColor(this, Color.argb(nA,Color.red(color), Color.green(color), Color.blue(color)));
	}

	protected void changeTintColor(String hexColorValue) {
    	// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
    	int colorResid=Color.parseColor(hexColorValue);
		float[] hsv=new float[3];
        Color.colorToHSV(colorResid, hsv);
		//保存原始色相不变，调整透明为完全不透明
        int color=Color.HSVToColor(hsv);
        Eyes.setStatusBarColor(this, Color.argb(255,Color.red(color), Color.green(color), Color.blue(color)));
    }

	protected void changeTintColor(String hexColorValue,int nA) {
		// Same as the string version, but alpha is nA.
		int colorResid=Color.parseColor(hexColorValue);
		float[] hsv=new float[3];
        Color.colorToHSV(colorResid, hsv);
		//保存原始色相不变，调整透明
        int color=Color.HSVToColor(hsv);
        Eyes.setStatusBarColor(this, Color.argb(nA,Color.red(color), Color.green(color), Color.blue(color)));
    }

	/**
	 * Recursive walk. A ViewGroup with children is walked first and then has its own background
	 * checked. A TextView whose default text color matches one of two fixed hex strings gets the
	 * skin color. Every other view, including an empty ViewGroup, gets only the background check.
	 */
	private void setAllChildViewsTheme(View rootView) {
		if(rootView==null) return;
		if(rootView instanceof ViewGroup) {
			ViewGroup viewGroup=(ViewGroup)rootView;
			for(int i=0;i<viewGroup.getChildCount();i++) {
				View view=viewGroup.getChildAt(i);
				if(view instanceof ViewGroup && ((ViewGroup) view).getChildCount()>0) {
					setAllChildViewsTheme(view);
					changeViewBackgroundColor(view);
					continue;
				}
				if(view instanceof TextView) {
					TextView textView = (TextView) view;
					int currentTextColor=textView.getTextColors().getDefaultColor();
					// Integer.toHexString returns lowercase without padding, so an opaque color
					// gives eight characters that compare directly with the literals.
					String hexColor = Integer.toHexString(currentTextColor);
					if(hexColor.equals("ff00c2c0")||hexColor.equals("ff9b4eff")) {
						textView.setTextColor(GlobalFunction.getAppSkinColorInt());
					}
					// The hint color also changes based on the text color match, not on the
					// current hint color.
					if(hexColor.equals("ff00c2c0")||hexColor.equals("ff9b4eff")) {
						textView.setHintTextColor(GlobalFunction.getAppSkinColorInt());
					}
					changeViewBackgroundColor(view);
					continue;
				}
				changeViewBackgroundColor(view);
			}
		}
	}

	private void changeViewBackgroundColor(View view) {
		Drawable drawable=view.getBackground();
		// Only plain ColorDrawable backgrounds are compared; other drawables are left unchanged.
		if(drawable instanceof  ColorDrawable) {
			ColorDrawable colorDrawable=(ColorDrawable) drawable;
			String hexColor = Integer.toHexString(colorDrawable.getColor());
			if(hexColor.equals("ff00c2c0")||hexColor.equals("ff9b4eff")) {
				view.setBackgroundColor(GlobalFunction.getAppSkinColorInt());
			}
		}
	}

	public void backwardBySystemReturnData(Bundle bundle) {
		// Always returns RESULT_OK.
		finishReturnData(bundle, RESULT_OK);
	}

	public void finishReturnData(Bundle bundle, int resultCode) {
		Intent intent = new Intent();
		
		// Without a bundle, an empty intent is still set as the result.
		if (bundle != null) {
			intent.putExtra("returndata", bundle);
		}
		
		this.setResult(resultCode, intent);
		
		finish();
	}
	
	public <T extends Activity> void showReturnDataWindows(Class<T> class1, Bundle bundle) {
		// Uses request code 1 by default.
		showReturnDataWindows(class1, bundle, 1);
	}
	
	public <T extends Activity> void showReturnDataWindows(Class<T> class1, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, class1);
		
		if (bundle != null) {
			intent.putExtra("paramsdata", bundle);
		}
		
		startActivityForResult(intent, requestCode);
	}
	
	public <T extends Activity> void forward(Class<T> class1) {
		forward(class1, null);
	}
	
	public <T extends Activity> void forward(Class<T> class1, Bundle bundle) {
		Intent intent = new Intent(this, class1);
		
		if (bundle != null) {
			intent.putExtra("paramsdata", bundle);
		}
		
		startActivity(intent);
	}

	public static void restartSingleActivity(Activity activity, Bundle b) {
		if (activity != null) {
			// The activity finishes, then the same class starts again with the same bundle key.
			// The pending transition is set to none, so the restart shows no animation.
			activity.finish();
			Intent intent = new Intent(activity, activity.getClass());
			if (b != null) {
				intent.putExtra("paramsdata", b);
			}
			activity.startActivity(intent);
			activity.overridePendingTransition(0, 0);
		}
	}
}
