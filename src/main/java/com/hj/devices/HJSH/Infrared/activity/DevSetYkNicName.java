/*
 * Renames the device held in GizController.entity.ykDevice. onCreate inflates the shared
 * name-editing layout and wires the save button to onClick. onClick trims the input, stops on
 * either of two checks, then hands the name to updateYKDeviceName. That method shows a progress
 * dialog, posts the name and MAC on a background thread, and finishes the activity only when the
 * server answers HTTP 200 with a JSON code of "0".
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.lzy.okgo.OkGo;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * 用于设置遥看设备名称的界面
 * 
 */
public class DevSetYkNicName extends BActivity implements View.OnClickListener{
	private static final String TAG = DevSetYkNicName.class.getSimpleName();

	// 控件
	public EditText  set_name_et;
	private Button set_home_btn;
	private AppTitleBar appTitleBar;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_nicname);
		initView();
	}

	private void initView() {
		set_home_btn = (Button) findViewById(R.id.btn_id_save_name);
		set_name_et = (EditText) findViewById(R.id.name_text);
		
		//点击保存名称
		set_home_btn.setOnClickListener(this);

		// 初始化头部标题栏
		appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
		appTitleBar.setTitleText("设备名称");
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.btn_id_save_name:// 点击保存名称
			String deviceName = set_name_et.getText().toString().trim();
			
			// SecurityUtils.filterString decides whether the name is accepted, and its toast asks
			// for 2 to 6 characters. A rejected name returns here, before any dialog or request is
			// started.
			if(!SecurityUtils.filterString(deviceName)){
				AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
				return;
			}
			
			if (EmojiFilterUtils.containsEmoji(deviceName)) {
				AppUtil.shortToast("名称不符合要求, 请重新输入");
				return;
			}
			updateYKDeviceName(deviceName);
			break;
		default:
			break;
		}
	}

	private void updateYKDeviceName(final String name) {
		// The close comes before the open so a dialog left from an earlier tap is dismissed first.
		// Both the success path and the catch path below close it again.
		AppUtil.closeProgressDialog();
		AppUtil.openProgressDialog(this, null, "请稍后");
		
		final String mac = GizController.entity.ykDevice.getMac();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String cookie = SharedPrefData.getString("h5_cookie_string", "");
					
					// execute() blocks until the reply arrives, which is why the call runs on its
					// own thread. The stored cookie string is sent as the X-Auth-Token header.
					Response response = OkGo.<String>post("https://api.example/community/terminal/device/update")
							.params("name", name)
							.params("mac", mac)
							.params("accessToken", "YOUR_ACCESS_TOKEN")
							.headers("X-Auth-Token", cookie)
							.execute();
					
					AppUtil.closeProgressDialog();
					// Example: HTTP 200 with body {"code":"0"} shows success and closes the
					// screen. HTTP 200 with any other code shows failure and leaves the screen
					// open. A non-JSON body, or one without "code", throws and ends in the catch.
					if (200 == response.code()) {	
						JSONObject json = new JSONObject(response.body().string());
						String code = json.getString("code");
						if (code.equals("0")) {
							AppUtil.shortToastOnUI("修改成功！");
							DevSetYkNicName.this.finish();
						} else {
							AppUtil.shortToastOnUI("修改失败！");
						}
					} else {
						response.close();
						AppUtil.shortToastOnUI("修改失败！");
					}
					
				} catch (Exception e) {
					AppUtil.closeProgressDialog();
					AppUtil.shortToastOnUI("修改失败！");
					e.printStackTrace();
				}
			}
		}).start();
	}
}
