/*
 * Starts the Yaokan remote-control SDK, either at once through initSdk or ten seconds later
 * through delayInitSdk; both store the Application first. init returns early if the SDK reports it
 * is already initialised. Otherwise it sets up the SDK and Hawk storage, passes the app key and
 * secret, and registers a listener that logs the init result. destroy hands the stored Application
 * back to the SDK.
 */
package com.hj.devices.controller;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.hj.devices.utils.SysLog;
import com.orhanobut.hawk.Hawk;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.e.MsgType;

/**
 * 遥看rc
 */
public class YaokanController {

	private static final String TAG = "YaokanController";

	private Application mApplication;

	public static class SingletonHolder {

		public static final YaokanController controller = new YaokanController();
	}

	public static YaokanController getInstance() {

		return SingletonHolder.controller;
	}

	public void initSdk(Application application) {

		mApplication = application;

		init();
	}

	/**
	 * 延迟初始化遥看Sdk
	 *
	 * @param application
	 */
	public void delayInitSdk(Application application) {

		mApplication = application;

		// Each call posts a new runnable and nothing cancels earlier ones; a repeated run returns
		// early once the SDK reports it is initialised.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {

				init();
			}
		}, 10000);
	}

	private void init() {

		if (Yaokan.instance().isInit()) {

			return;
		}

		Yaokan.initialize(mApplication);
		Hawk.init(mApplication).build();

		// 初始化SDK
		Yaokan.instance().init(//
				mApplication,//
				"YOUR_YAOKAN_APP_KEY", // 请填入自己项目的 APP_KEY
				"YOUR_YAOKAN_APP_SECRET"// 请填入自己项目的 APP_SECRET
		);

		Yaokan.instance().addSdkListener((type, msg) -> {

			if (type == MsgType.Init) {
				// Code 0 means success; a null message is logged as a failure.
				if (msg != null && msg.getCode() == 0) {

					SysLog.e(TAG, "遥看初始化成功！！");

				} else {

					SysLog.e(TAG, "遥看初始化失败！！");
				}
			}
		});
	}

	public void destroy() {

		// Uses the Application stored by the most recent initSdk or delayInitSdk call.
		Yaokan.instance().onDestroy(mApplication);
	}
}
