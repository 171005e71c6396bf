/*
 * Binds a device read from a scanned QR code to the user's account. onCreate parses the
 * "result_code" extra as a JSON array, shows the first entry's MAC and name, and wires the add
 * button. The button posts phone, did, name and MAC to the server on a background thread. Any
 * parse problem, or an empty array, shows a toast and closes the screen before the button is ever
 * wired.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;

import okhttp3.Response;

/*
 * 主要用于遥看扫码得到的设备绑定应用
 */
public class DevYKBind extends BActivity {

	private static final String TAG = DevYKBind.class.getSimpleName();
	private AppTitleBar appTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_security_bind);
		
		try {
			String jsonResult = getIntent().getStringExtra("result_code");
			// The scan result must be JSON array text, the same shape DevYKQRCode encodes. For
			// example, [{"did":"…","mac":"…","name":"…"}] passes, while plain text throws and ends
			// in the catch below.
			JSONArray jsonArray = JSONArray.parseArray(jsonResult);
			
			// parseArray yields null for empty input, so an empty extra and an empty array "[]"
			// are both rejected here.
			if (jsonArray==null || jsonArray.size()<1) {
				AppUtil.shortToastOnUI("扫描的遥看二维码错误！");
				DevYKBind.this.finish();
				return;
			}
			
			// Only the first object is used, and missing keys come back as null and are shown as
			// "null" in the labels.
			JSONObject jsonObject = jsonArray.getJSONObject(0);
			
			SysLog.e(TAG, "绑定遥看设备的信息为：" +  jsonObject.toJSONString());
			
			TextView bindMac = (TextView) findViewById(R.id.bind_mac);
			final String ykMac = jsonObject.getString("mac");
			final String ykName = jsonObject.getString("name");
			final String ykDid = jsonObject.getString("did");
			
			bindMac.setText("设备MAC : " + ykMac);
			
			TextView bindName = (TextView) findViewById(R.id.bind_name);
			bindName.setText("设备名称 : " + ykName);

			// 初始化头部标题栏
			appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
			appTitleBar.setTitleText("添加设备");
			
			//点击绑定按钮
			findViewById(R.id.add_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addYKByDeviceCode(ykMac, ykDid, ykName);
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
			AppUtil.shortToast("扫描的二维码不是遥控中心的，请重新扫描");
			finish();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Besides the scanned fields, it sends the stored user phone. The rf, model, version, isOnline
	 * and isLan fields are sent as empty strings.
	 */
	private void addYKByDeviceCode(final String mac, final String did, final String name) {
		AppUtil.closeProgressDialog();
		AppUtil.openProgressDialog(this, null, "请稍后");
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String phone = SharedPrefData.getString("h5_user_phone", "");
					String cookie = SharedPrefData.getString("h5_cookie_string", "");
					
					Response response = OkGo.<String>post("https://api.example/community/terminal/device/add")
							.params("phone", phone)
							.params("dId", did)
							.params("name", name)
							.params("mac", mac)
							.params("rf", "")
							.params("model", "")
							.params("version", "")
							.params("isOnline", "")
							.params("isLan", "")
							.params("accessToken", "YOUR_ACCESS_TOKEN")
							.headers("X-Auth-Token", cookie)
							.execute();
					
					// Example: HTTP 200 with {"code":"0"} shows "添加成功！" and closes. Any other
					// code, any other status, or an unparsable body shows "添加失败！" and keeps the
					// screen open.
					if (200 == response.code()) {	
						AppUtil.closeProgressDialog();
						org.json.JSONObject json = new org.json.JSONObject(response.body().string());
						String code = json.getString("code");
						if (code.equals("0")) {
							AppUtil.shortToastOnUI("添加成功！");
							DevYKBind.this.finish();
						} else {
							AppUtil.shortToastOnUI("添加失败！");
						}
					} else {
						AppUtil.closeProgressDialog();
						AppUtil.shortToastOnUI("添加失败！");
					}
					
				} catch (Exception e) {
					AppUtil.closeProgressDialog();
					AppUtil.shortToastOnUI("添加失败！");
					e.printStackTrace();
				}
			}
		}).start();
	}
}
