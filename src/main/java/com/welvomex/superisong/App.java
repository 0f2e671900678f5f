/*
 * Holds process-wide state in static fields and sets up the app's services once when the process
 * starts. onCreate stores the application context and prepares the sound player, fresh user and
 * runtime info, the saved time offset and the database helper. It then initializes the map SDK and
 * the AVOSCloud cloud, crash-report and push services, and starts a background save of the push
 * installation. Last it builds the Volley queue and image loader. Other classes read these statics
 * directly, so they hold usable values only after onCreate has run.
 */
package com.welvomex.superisong;

import android.app.Application;
import android.content.Context;

import com.welvomex.superisong.activity.MainActivity;
import com.welvomex.superisong.callback.HandlePushMessageCallback;
import com.welvomex.superisong.model.CurrentInfo;
import com.welvomex.superisong.model.ShareContent;
import com.welvomex.superisong.model.UserInfo;
import com.welvomex.superisong.util.BitmapMemoryCache;
import com.welvomex.superisong.util.CommonPrefs;
import com.welvomex.superisong.util.DetailDatabaseHelper;
import com.welvomex.superisong.util.SoundPlayer;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.baidu.mapapi.SDKInitializer;

public class App extends Application {
	public static final int versionCode = BuildConfig.VERSION_CODE;

	public static UserInfo userInfo; // 用户对象
	public static CurrentInfo currentInfo; // 程序运行过程中产生的对象
	public static int codeCountdown = 0;

	public static Context appContext;
	public static ShareContent shareContent; // 分享内容对象
	public static DetailDatabaseHelper dataHelper; // 数据库对象
	public static long timeOffset = 0;
	// 全局设置消息推送回调接口
	public static HandlePushMessageCallback pushCallback;
	public static int taskOrderTime = 0;

	public static int buyingAlertDistance = 500;
	
	public static RequestQueue requestQueue;
	public static ImageLoader imageLoader;
	
	public static String installationId;
	/**
	 * Stays true unless InstallationSaveCallback reports a failed installation save, which sets it
	 * to false.
	 */
	public static boolean installationSynced = true;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		SoundPlayer.init();
		currentInfo = new CurrentInfo();
		userInfo = new UserInfo();

		// Restores the stored offset so it survives restarts instead of starting at zero.
		timeOffset = CommonPrefs.getLong("TimeOffset");
		dataHelper = new DetailDatabaseHelper(appContext);

		SDKInitializer.initialize(getApplicationContext());

		AVOSCloud.initialize(getApplicationContext(),
				"YOUR_AVOS_APP_ID", "YOUR_AVOS_APP_KEY");
		AVAnalytics.enableCrashReport(this, true);

		PushService.setDefaultPushCallback(this, MainActivity.class);
		// Gives an id at once from the "lastUser" preferences (empty string if none was stored);
		// InstallationSaveCallback overwrites it when the background save succeeds.
		installationId = loadInstallationId();

		AVInstallation.getCurrentInstallation().saveInBackground(
				new InstallationSaveCallback(this));
		
		requestQueue = Volley.newRequestQueue(this);
		// The loader needs the queue, so the queue must be created first.
		imageLoader = new ImageLoader(requestQueue, BitmapMemoryCache.getInstance());
	}

	/**
	 * Package-private so InstallationSaveCallback can store the new id; commit() writes to the
	 * same "lastUser" file and key that loadInstallationId reads.
	 */
	final void saveInstallationId(String installationId) {
		getSharedPreferences("lastUser", MODE_PRIVATE).edit()
				.putString("installationId", installationId).commit();
	}

	private String loadInstallationId() {
		return getSharedPreferences("lastUser", MODE_PRIVATE).getString(
				"installationId", "");
	}

	@Override
	public void onTerminate() {
		SoundPlayer.release();
		super.onTerminate();
	}
}
