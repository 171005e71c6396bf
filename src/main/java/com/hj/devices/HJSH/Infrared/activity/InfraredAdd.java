/*
 * Walks the user through putting an infrared hub on the current Wi-Fi network and then registers
 * the hub with the server. onCreate offers a dialog that jumps to code scanning instead, and
 * prefills the password cached for the current SSID. Pressing the add button runs
 * startConfigAirlink, which queues START_TIMER and TIMER_TEXT on mHandler and starts the SDK
 * smart-config. A Timer thread posts progress text and finally TIMEOUT to the same handler. The
 * SDK answers through onReceiveMsg; a successful SmartConfigResult with a device id leads to
 * uploadYkDeviceToServer, which posts the device on a background thread and finishes on server
 * code "0".
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.base.BActivity;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.yaokantv.yaokansdk.callback.YaokanSDKListener;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.SmartConfigResult;
import com.yaokantv.yaokansdk.model.YkMessage;
import com.yaokantv.yaokansdk.model.e.MsgType;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 描述：红外设备添加
 */

public class InfraredAdd extends BActivity implements View.OnClickListener, YaokanSDKListener{
	private static final String TAG = InfraredAdd.class.getSimpleName();
	/**
	 * Countdown ticks remaining; reset to 60 by isStartTimer, decremented by the Timer thread and
	 * read by it to compute the percentage.
	 */
	private int secondsLeft = 60;
	private AppTitleBar appTitleBar;
	private Button add_wifi;//配网按钮
	private TextView etSSID;//当前Wi-Fi名称
	private EditText etPsw;//输入Wi-Fi密码
	private TextView tvFinding;//配网进度
	private View ivRadar;
	private View wifiLayout;
	private Button pwd_show_btn; //密码显示隐藏的按钮
	private Timer timer;
	/**
	 * Shared between the Timer thread, which writes it, and the main-thread handler, which shows
	 * it on TIMER_TEXT and in stopConfig.
	 */
	private String timerText;
	/**
	 * Read once in onCreate; also serves as the Hawk key under which the password is saved after a
	 * successful configuration.
	 */
	private String workSSID;
	private RotateAnimation animation;
	/**
	 * True while the password is shown in plain text; it selects which drawable and transformation
	 * the toggle button applies next.
	 */
	private boolean isShowPwdFlag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infrared_add);
		// Views must be bound before the dialog and the SSID/password fields below are used.
		initView();
		//弹窗提醒
		SecurityDialog.show_DialogYK(InfraredAdd.this, "如果已经配置，请直接扫描添加；如果还未配置，请配置并完成添加。", new SecurityDialog.DialogListener() {
			@Override
			public void mListener(boolean isNo, boolean isYes, String content) {
				if(isYes){
					//扫码添加
					Intent intent = new Intent(InfraredAdd.this,ScanInfraredCode.class);
					startActivity(intent);
					finish();
				}
			}
		});
		// The listener is removed in onDestroy.
		Yaokan.instance().addSdkListener(this);
		//当前Wi-Fi获取
		workSSID = AppUtil.getCurrentWifiSSID(this);
		//设置Wi-Fi
		if (!TextUtils.isEmpty(workSSID)){
			etSSID.setText("您当前网络: "+workSSID);
			// Reads the password that uploadYkDeviceToServer stored under this SSID, so a repeat
			// configuration starts prefilled.
			Object password = Hawk.get(workSSID);
			if(password!=null){
				etPsw.setText((String)password);
			}else{
				etPsw.setText("");
			}
		} else{
			etSSID.setText("您当前网络: 请连接Wi-Fi");
			etPsw.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onConfigPause in onPause, so config resumes each time the screen returns.
		Yaokan.instance().onConfigResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Suspends SDK configuration while the screen is hidden.
		Yaokan.instance().onConfigPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the SDK no longer calls onReceiveMsg on a destroyed activity.
		Yaokan.instance().removeSdkListener(this);
		if (timer != null) {//离开界面时停止倒计时
			timer.cancel();
		}
	}

	private void initView() {
		tvFinding = (TextView) findViewById(R.id.tv_finding);
		etSSID = (TextView) findViewById(R.id.currentwifi);
		etPsw = (EditText) findViewById(R.id.wifipwd);
		add_wifi = (Button) findViewById(R.id.add_wifi);
		add_wifi.setOnClickListener(this);
		wifiLayout = findViewById(R.id.wifi_ll);
		ivRadar = findViewById(R.id.iv_radar);
		// Rotates about the view's own centre, one full turn every 2000 ms, repeating forever at
		// constant speed, for the radar image while configuring.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setDuration(2000);
		animation.setInterpolator(new LinearInterpolator());
		// An empty listener still makes the progress layout clickable, so it takes taps while it
		// is visible.
		wifiLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		etPsw.setOnKeyListener(onKey);//监听软键盘按键点击
		appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
		appTitleBar.setTitleText("网络配置");
		pwd_show_btn = (Button)findViewById(R.id.pwd_show_btn);
		pwd_show_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowPwdFlag){
					isShowPwdFlag = false;
					pwd_show_btn.setBackgroundResource(R.drawable.showpwd);
					etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{
					isShowPwdFlag = true;
					pwd_show_btn.setBackgroundResource(R.drawable.noshowpwd);
					etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}
				// Moves the cursor to the end of the text once the transformation method has been
				// swapped.
				CharSequence text = etPsw.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable)text;
					Selection.setSelection(spanText, text.length());
				}
			}
		});
	}

	/**
	 * 密码框按回车键时隐藏软键盘
	 * **/
	View.OnKeyListener onKey=new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returning true for Enter consumes both its down and up events, so the key only
			// closes the keyboard.
			if (keyCode==KeyEvent.KEYCODE_ENTER) {
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

				}
				return true;
			}
			return false;
		}
	};

	/**配网状态消息**/
	public enum HandlerKey{TIMER_TEXT,START_TIMER,SUCCESSFUL,FAILED,TIMEOUT}

	/**发送配网命令**/
	private void startConfigAirlink() {
		// The password is trimmed here, while uploadYkDeviceToServer caches the untrimmed text.
		String password = etPsw.getText().toString().trim();
		// Both messages are queued in order: START_TIMER first hides the button and starts the
		// countdown, then TIMER_TEXT shows the "0" progress text set just below.
		mHandler.sendEmptyMessage(HandlerKey.START_TIMER.ordinal());
		timerText = getResources().getString(R.string.finding_smart_tv,"0")+"%)";
		mHandler.sendEmptyMessage(HandlerKey.TIMER_TEXT.ordinal());
		wifiLayout.setVisibility(View.VISIBLE);
		ivRadar.startAnimation(animation);
		SysLog.e(TAG,"遥看中心设在密码11：");
		SysLog.e(TAG,"遥看中心设在密码：");
		//5G不支持
		if(AppUtil.getCurrentWifiIs5G(this)){
			//按配网失败处理：提示、停止倒计时并收起进度
			mHandler.obtainMessage(HandlerKey.FAILED.ordinal(), "遥看配置网络不支持5G，请连接其他Wi-Fi再尝试！").sendToTarget();
		}else{
			// The outcome arrives later through onReceiveMsg.
			Yaokan.instance().smartConfig(this ,password);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.add_wifi:
				startConfigAirlink();
				break;
		}
	}

	/**开启配网倒计时**/
	public void isStartTimer() {
		// Cancelling any earlier timer keeps repeated starts from running two countdowns on the
		// same secondsLeft.
		secondsLeft = 60;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// First tick after 1000 ms, then one every 3000 ms, so reaching 0 takes about 1 + 59 × 3 =
		// 178 seconds. The timer keeps running until stopConfig cancels it.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				secondsLeft--;
				// Runs on the Timer thread. Percent is (60 - secondsLeft) * 100 / 60, truncated, so
				// 59 left gives 1 and 30 left gives 50. It reaches 100 when secondsLeft is 0, and
				// TIMEOUT is sent on that tick only.
				int progress = (int) ((60 - InfraredAdd.this.secondsLeft+0.0)*100/60);
				// Ticks past 0 would give more than 100, and no text is posted for them.
				if(progress <= 100) {
					timerText = getResources().getString(R.string.finding_smart_tv,""+progress)+"%)";
					mHandler.sendEmptyMessage(HandlerKey.TIMER_TEXT.ordinal());
				}
				if (progress == 100) {
					/**发送超时消息**/
					mHandler.sendEmptyMessage(HandlerKey.TIMEOUT.ordinal());
				}
			}
		}, 60 * 1000 / 60, 60 * 1000 * 3 / 60);
	}

	/**配网结束**/
	protected void stopConfig(boolean isTV){
		// Hides the progress layout and fixes the last progress text on screen, then stops the
		// countdown; finish runs only when isTV is true.
		wifiLayout.setVisibility(View.GONE);
		tvFinding.setText(timerText);
		if (timer!=null) {
			timer.  purge();
			timer.cancel();
		}
		if(isTV){
			finish();
		}
	}

	/**
	 * Created on the main thread during construction, so messages from the Timer thread are
	 * handled on the UI thread where views may be touched.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what is the HandlerKey ordinal, so reordering the enum constants changes which
			// case each sender reaches. SUCCESSFUL has no case here.
			HandlerKey key = HandlerKey.values()[msg.what];
			switch (key){
				case TIMER_TEXT:
					tvFinding.setText(timerText);
					break;
				// Hides the add button so the countdown cannot be started twice by tapping it
				// again.
				case START_TIMER:
					add_wifi.setVisibility(View.GONE);
					isStartTimer();
					break;
				case FAILED:
					add_wifi.setVisibility(View.VISIBLE);
					AppUtil.shortToast(""+msg.obj);
					stopConfig(false);
					break;
				// Restores the add button so the user can try again after the countdown runs out.
				case TIMEOUT:
					stopConfig(false);
					add_wifi.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	@Override
	public void onReceiveMsg(MsgType msgType, YkMessage ykMessage) {
		// Callbacks that arrive while the activity is closing are ignored.
		if (isFinishing()){
			return;
		}
		SysLog.e(TAG,"添加遥看："+msgType+"：返回的信息："+ykMessage);
		switch(msgType){
			//发送到设备
			case SendToDevice:
				SysLog.e(TAG,"SendToDevice");
				AppUtil.shortToastOnUI("向设备发送信息成功！");
				break;
			//开始配置网络
			case StartSmartConfig:
				SysLog.e(TAG,"配置网络开始！！");
				break;
			//设备热点扫描不到
			case WifiNotFind:
				SysLog.e(TAG,"WifiNotFind");
				AppUtil.shortToastOnUI("扫描不到设备热点");
				break;
			//配网结果
			case SmartConfigResult:
				// Only a SmartConfigResult payload is acted on; any other payload in this message
				// type is ignored.
				if(ykMessage!=null && ykMessage.getData() != null && ykMessage.getData() instanceof SmartConfigResult){	//防止为空
					SmartConfigResult smartConfigResult = (SmartConfigResult)ykMessage.getData();
					if(smartConfigResult != null && smartConfigResult.isResult()
							&& smartConfigResult.getDid() != null && smartConfigResult.getDid().length()>0){
						//遥看设备上传服务
						uploadYkDeviceToServer(ykMessage);
						// On success the countdown keeps running until the upload thread finishes
						// the activity.
						break;
					}
					AppUtil.shortToastOnUI("设备配网超时，请重新配置！");
					stopConfig(false);
					add_wifi.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 遥看设备上传服务
	 * @param ykMessage
	 */
	private void uploadYkDeviceToServer(YkMessage ykMessage){
		// Reads the untrimmed password, which is what Hawk stores under workSSID.
		String password = etPsw.getText().toString();
		final SmartConfigResult smartConfigResult = (SmartConfigResult)ykMessage.getData();
		//缓存用户输入的wifi和密码
		if(TextUtils.isEmpty(workSSID) || TextUtils.isEmpty(password)){}
		else{
			// Saved only when both the SSID and the password are non-empty.
			Hawk.put(workSSID,password);
		}
		// Repeats the device-id check from onReceiveMsg before anything is sent.
		if(smartConfigResult.getDid() == null || smartConfigResult.getDid().length()<1){//判断设备id是否正确
			AppUtil.shortToastOnUI("设备配网异常，请重新配置！");
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Empty string when no phone number is stored.
				String phone = SharedPrefData.getString("h5_user_phone", "");
				try{
					HttpParams params = new HttpParams();
					params.put("phone", phone);//用户手机号
					params.put("dId", smartConfigResult.getDid());  //设备id
					params.put("name", "遥看设备");  //设备名称
					params.put("mac", smartConfigResult.getMac());  //遥看设备:Mac地址
					params.put("rf", "");
					params.put("model", "");
					params.put("version", "");  //遥看设备:版本号
					params.put("isOnline", "");    //是否在线
					params.put("isLan", ""); //是否局域网
					params.put("accessToken", "YOUR_ACCESS_TOKEN");  //控制权限
					//获取token
					String token = SharedPrefData.getString("h5_cookie_string","");
					SysLog.e(TAG,"用户的token为："+(TextUtils.isEmpty(token) ? "" : "***"));
					// execute blocks, which is why this runs on its own thread; any network or
					// JSON error falls to the catch and shows the timeout toast.
					Response response = OkGo.<String>post("https://smarthome.example/community/terminal/device/add")
												.params(params)
												.headers("X-Auth-Token",token)
												.execute();
					SysLog.e(TAG,"绑定设备的入参为："+params.toString());
					if(200 == response.code()){
						SysLog.e(TAG,"绑定设备的结果为："+response.toString());
						JSONObject jsonObject = new JSONObject(response.body().string());
						String code = jsonObject.getString("code");
						// Only a 200 response whose body has "code" equal to "0" counts as
						// success; other codes show the failure toast and leave the screen open.
						if(code.equals("0")){
							AppUtil.shortToastOnUI("配置成功！");
							finish();
						}else{
							AppUtil.shortToastOnUI("配置失败！");
						}
					}else{
						AppUtil.shortToastOnUI("配置超时！");
					}
				}catch(Exception e){
					AppUtil.shortToastOnUI("配置超时！");
					e.printStackTrace();
				}
			}
		}).start();
	}
}
