/*
 * Starts the Gizwits SDK for the app and registers the current user with the Gizwits cloud so the
 * SDK can bind a push channel. delayInitSdk schedules init on the main looper five seconds later.
 * init runs only in the app's main process and, once storage permissions are granted, creates the
 * SDK through getGizWifiSDK and then calls registeredUserGIZ. Registration runs on a background
 * thread and posts the saved phone number to the users endpoint, then stores uid, token and time
 * and binds the channel. The bind callback sets the flag that makes later registrations return at
 * once.
 */
package com.hj.devices.controller;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizEventType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.google.gson.Gson;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.utils.OSUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.lzy.okgo.OkGo;

import java.util.Date;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONObject;

public class GizController {

	private static final String TAG = "GizController";

	private Activity mContext;

	private GizWifiSDK gizWifiSDK;

	public static GizWifiEntity entity; // 设备状态对象
	public static GizPushInfo gizPushInfo;

	/**
	 * Counts bind retries since the last registeredUserGIZ call; that method resets it and the
	 * bind callback raises it.
	 */
	private int mTime = 0;
	/**
	 * Set only by the bind callback; once it is true, registeredUserGIZ returns without doing
	 * anything.
	 */
	private boolean isRegisterSuc = false;

	/**
	 * The single controller is created when this holder class is first loaded, which happens on
	 * the first getInstance call.
	 */
	public static class SingletonHolder {
		public static final GizController controller = new GizController();
	}

	public static GizController getInstance() {

		return SingletonHolder.controller;
	}

	public boolean hasGizRegisterSuc() {

		return isRegisterSuc;
	}

	/**
	 * Created on the first delayInitSdk call and bound to the main looper, so init and the
	 * permission request run on the UI thread.
	 */
	private Handler handler = null;

	/**
	 * 延迟初始化机智Sdk
	 *
	 * @param context
	 */
	public void delayInitSdk(Activity context) {

		mContext = context;

		if (handler == null) {

			handler = new Handler(Looper.getMainLooper());
		}

		// Removing the pending runnable first means repeated calls restart the five-second delay
		// instead of queuing several inits.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 5000);
	}

	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {

			init();
		}
	};

	private void init() {

		int pid = android.os.Process.myPid();
		// mContext must already have been set by delayInitSdk.
		String processAppName = OSUtil.getProcessNameByPID(mContext, pid);
		// 只在应用主进程（进程名为包名）中初始化SDK

		if ("com.hj.devices".equals(processAppName)) {

			new RTPermission.Builder().permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_EXTERNAL_STORAGE).start(mContext, new OnPermissionResultListener() {

				@Override
				public void onAllGranted(String[] permissions) {

					getGizWifiSDK();

					registeredUserGIZ();
				}

				// On denial nothing else happens, so the SDK is not started and no registration is
				// attempted until init runs again.
				@Override
				public void onDeined(String[] permissions) {
					//部分权限被拒绝
				}
			});
		}
	}

	public GizWifiSDK getGizWifiSDK() {

		// Starts the SDK and attaches the listener only on the first call; later calls return the
		// same instance.
		if (gizWifiSDK == null) {

			gizWifiSDK = GizWifiSDK.sharedInstance();

			gizWifiSDK.startWithAppID(mContext, "YOUR_GIZWITS_APP_ID");
			// Each branch only logs the event; none of them changes controller state.
			gizWifiSDK.setListener(new GizWifiSDKListener() {
				@Override
				public void didNotifyEvent(GizEventType eventType, Object eventSource, GizWifiErrorCode eventID, String eventMessage) {
					// SDK事件通知
					if (eventType == GizEventType.GizEventSDK) {
						SysLog.e(TAG, "SDK event happened: " + eventID + ", " + eventMessage);
					}
					// 设备上下线通知（这里只处理异常下线通知）
					else if (eventType == GizEventType.GizEventDevice) {
						GizWifiDevice mDevice = (GizWifiDevice) eventSource;
						SysLog.e(TAG, "device mac: " + mDevice.getMacAddress() + " disconnect caused by eventID: " + eventID + ", eventMessage: " + eventMessage);

					}
					// M2M服务连接状态通知，
					else if (eventType == GizEventType.GizEventM2MService) {
						SysLog.e(TAG, "M2M domain " + (String) eventSource + " exception happened, eventID: " + eventID + ", eventMessage: " + eventMessage);
					}
					// token失效通知
					else if (eventType == GizEventType.GizEventToken) {
						SysLog.e(TAG, "token " + (String) eventSource + " expired: " + eventMessage);
					}
				}
			});

			SysLog.e(TAG, "机智云版本号：" + gizWifiSDK.getVersion());
		}

		return gizWifiSDK;
	}

	/**
	 * 机智云绑定
	 */
	public void registeredUserGIZ() {

		if (hasGizRegisterSuc()) {
			return;
		}

		// Starts a fresh retry count for this registration attempt.
		mTime = 0;

		new Thread(() -> {

			String storedToken = SharedPrefData.getString("WifiSDK_token", "");

			String phone = SharedPrefData.getString("h5_user_phone", "");

			// A stored token that has not timed out skips the request and bindGiz entirely; an
			// empty phone also ends the thread without doing anything.
			if (TextUtils.isEmpty(storedToken) || SecurityUtils.checkTimedOut()) {

				if (!TextUtils.isEmpty(phone)) {

					HashMap<String, String> map = new HashMap<>();
					map.put("phone_id", phone);
					map.put("phone", phone);

					String param = new Gson().toJson(map);

					// execute blocks until the response arrives, which is acceptable on this
					// worker thread; try-with-resources closes the response.
					try (Response response = OkGo.<String>post("https://api.gizwits.com/app/users").upJson(param).headers("X-Gizwits-Application-Id", "YOUR_GIZWITS_APP_ID").execute()) {
						// Only HTTP 201 counts as success. Any other code, or a body without token
						// or uid (getString throws), leaves stored data unchanged, and the catch
						// swallows the error.
						if (201 == response.code()) {
							if (response.body() != null) {
								JSONObject json = new JSONObject(response.body().string());

								//需要绑定渠道
								String token = json.getString("token");

								String uid = json.getString("uid");

								SysLog.e(TAG, "返回的数据为：" + uid);
								SharedPrefData.putString("WifiSDK_uid", uid);
								SharedPrefData.putString("WifiSDK_token", token);

								// Saves the creation time in milliseconds next to the token.
								SharedPrefData.putLong("giz_time", new Date().getTime());

								bindGiz(token, phone);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 绑定机智云
	 *
	 * @param token 密钥令牌
	 * @param phone 用户手机号
	 */
	private void bindGiz(String token, String phone) {
		GizWifiSDKApi.channelIDBind(token, phone, new GizWifiSDKListener() {
			/**
			 * 设置Channel的结果回调，失败时最多重试几次
			 */
			@Override
			public void didChannelIDBind(GizWifiErrorCode result) {
				super.didChannelIDBind(result);

				if (result.getResult() == GizWifiErrorCode.GIZ_SDK_SUCCESS.getResult()) {

					isRegisterSuc = true;

				} else {

					isRegisterSuc = false;

					// A retry is made while mTime is 0 through 3. When the limit is reached the
					// method returns before the log line, so that last failure is not logged.
					if (mTime > 3) {
						return;
					} else {

						GizWifiSDKApi.channelIDBind(token);

						mTime++;
					}
				}

				SysLog.e(TAG, "机智云注册极光状态" + result);
			}
		});
	}
}
