/*
 * Application class that sets up shared services when the process starts. attachBaseContext
 * installs MultiDex first. onCreate then runs init, which configures locale, preferences, session,
 * fonts, crash handling, HTTP, push and the Mob SDK in that order, and only afterwards publishes
 * the static instance. The system locale kept in GlobalFunction is refreshed on configuration
 * changes.
 */
package com.belnolix.bodifit.windows;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.mob.MobSDK;
import com.belnolix.bodifit.R;
import com.belnolix.bodifit.network.httputils.HttpConnection;
import com.belnolix.bodifit.utils.ActivityNaviUtils;
import com.belnolix.bodifit.utils.GlobalFunction;
import com.belnolix.bodifit.utils.ScaleSPUtils;
import com.belnolix.bodifit.windows.presenter.PushServicePresenter;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.utils.CrashHandler;
import com.utils.SessionUtils;

import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ApplicationManage extends MultiDexApplication {

	private static ApplicationManage instance;
	private RefWatcher refWatcher;


	private boolean debugMM = false;

	public static ApplicationManage getInstance() {
		synchronized (ApplicationManage.class) {
			// This returns null until init has finished, since instance is assigned near its end.
			return instance;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	protected void init(){


		GlobalFunction.systemLocale = Locale.getDefault();
		ScaleSPUtils.getInstance().initSharedPreUtils(this);
		SessionUtils.initSession(this);

		CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
				.setDefaultFontPath("fonts/chinaesefont.ttf")
				.setFontAttrId(R.attr.fontPath)
				.build()
		);

		CrashHandler.getInstance().init(this, this.getPackageName());

		HttpConnection.Get().initHttpConnect(this);


		pushServicePresenter = new PushServicePresenter();
		pushServicePresenter.init(this);

		MobSDK.init(this);

		// The instance is assigned after every service above has been initialized, so code called
		// during that setup cannot reach the application through getInstance.
		instance = this;


		// debugMM starts false and no code in this class sets it, so LeakCanary is not installed
		// and getRefWatcher returns null.
		if(debugMM){
			if (LeakCanary.isInAnalyzerProcess(this)) {
				return;
			} 
			refWatcher = LeakCanary.install(this);
		}
	}

	public static RefWatcher getRefWatcher(Context context) {
		// The cast throws ClassCastException unless the application object is this class.
		ApplicationManage application = (ApplicationManage) context.getApplicationContext();
		return application.refWatcher;
	}

	private PushServicePresenter pushServicePresenter;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		GlobalFunction.systemLocale = newConfig.locale;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	public void finishActivity() {
		ActivityNaviUtils.finishAllActivity();
	}
}
