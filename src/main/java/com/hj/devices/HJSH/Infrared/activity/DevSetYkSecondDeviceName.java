/*
 * Edits the name of a remote control described by CoralApplication.mControl, using the same layout
 * as the device rename screen. An mControl.newId of "-1" means a new control is being added. In
 * that case the button reads "添加" and saving goes through addYKDevice. Any other id means an
 * existing one is renamed through updateYKDeviceName. Both paths validate the name first and show
 * a progress dialog. Each then posts to the server on a background thread and finishes only when
 * the JSON reply has code "0".
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.RemoteCtrl;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级设备名称编辑界面
 * 
 */
public class DevSetYkSecondDeviceName extends BActivity implements View.OnClickListener{
	private static final String TAG = DevSetYkSecondDeviceName.class.getSimpleName();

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
		appTitleBar.setTitleText("遥控器名称");
		
		// The field starts with the control's current name, so the user edits it rather than
		// typing from scratch.
		set_name_et.setText(CoralApplication.mControl.newName);
		// 将光标移动到现有文本最后
        CharSequence text = set_name_et.getText();
        // An EditText's text is Editable, which is Spannable, so this normally moves the caret to
        // just past the last character. The instanceof check only guards the cast.
        if (text instanceof Spannable) {  
            Spannable spanText = (Spannable) text;  
            Selection.setSelection(spanText, text.length());  
        }
        
        // The same "-1" test is repeated in onClick, so the button label and the action taken
        // always agree.
        if(CoralApplication.mControl!=null && "-1".equals(CoralApplication.mControl.newId))
        	set_home_btn.setText("添加");
        else
        	set_home_btn.setText("修改");
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.btn_id_save_name:// 点击保存名称
			String deviceName = set_name_et.getText().toString().trim();
			
			if(!SecurityUtils.filterString(deviceName)){
				AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
				return;
			}
			
			if (EmojiFilterUtils.containsEmoji(deviceName)) {
				AppUtil.shortToast("名称不符合要求, 请重新输入");
				return;
			}
			
			// Example: newId "-1" adds a new control, while newId "12" renames the control with id
			// "12".
			if(CoralApplication.mControl!=null && "-1".equals(CoralApplication.mControl.newId))// -1表示添加
				addYKDevice(deviceName);
			else
				updateYKDeviceName(deviceName);
			break;
		default:
			break;
		}
	}

	/**
	 * Saves CoralApplication.remoteCtrl through the Yaokan SDK, then exports the saved control as
	 * a JSON array string. The first element of that array is sent as the "code" parameter along
	 * with the control's tId and rId. A null save result, an empty array or unparsable export text
	 * each close the dialog and show "添加失败！" without any request.
	 */
	private void addYKDevice(final String deviceName) {
		AppUtil.closeProgressDialog();
		AppUtil.openProgressDialog(this, null, "请稍后");
		
		SysLog.e(TAG, "遥控器保存成功：" + CoralApplication.remoteCtrl.toString());

		// saveRc returns the stored control, or null when saving fails, and that null case is
		// handled in the final else branch.
		RemoteCtrl remoteCtrl = Yaokan.instance().saveRc(CoralApplication.remoteCtrl);
		if (remoteCtrl != null) {
			String rcString = Yaokan.instance().exportRcString(remoteCtrl);

			try {
				JSONArray array = new JSONArray(rcString);
				// Only element 0 is used; any further elements in the exported array are not sent.
				if (array.length() > 0) {
					final JSONObject jsonObject = array.getJSONObject(0);
					SysLog.e(TAG, "遥控器保存成功：" + jsonObject.toString());
					
					final String mac = GizController.entity.ykDevice.getMac();
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String cookie = SharedPrefData.getString("h5_cookie_string", "");
								
								// The exported object goes as its JSON text in "code", and tId and
								// rId are read from mControl at the moment the thread runs.
								Response response = OkGo.<String>post("https://api.example/community/terminal/cont/add")
										.params("name", deviceName)
										.params("mac", mac)
										.params("tId", CoralApplication.mControl.newTid)
										.params("rId", CoralApplication.mControl.newRid)
										.params("code", jsonObject.toString())
										.params("accessToken", "YOUR_ACCESS_TOKEN")
										.headers("X-Auth-Token", cookie)
										.execute();
								
								AppUtil.closeProgressDialog();
								if (200 == response.code()) {	
									JSONObject json = new JSONObject(response.body().string());
									String code = json.getString("code");
									if (code.equals("0")) {
										AppUtil.shortToastOnUI("添加成功！");
										DevSetYkSecondDeviceName.this.finish();
									} else {
										AppUtil.shortToastOnUI("添加失败！");
									}
								} else {
									// A non-200 status skips body parsing, so no JSON error can be
									// raised on this path.
									AppUtil.shortToastOnUI("添加失败！");
								}
								
							} catch (Exception e) {
								AppUtil.closeProgressDialog();
								AppUtil.shortToastOnUI("添加失败！");
								e.printStackTrace();
							}
						}
					}).start();
					
					
				} else {
					AppUtil.closeProgressDialog();
					AppUtil.shortToastOnUI("添加失败！");
				}
				
			} catch (JSONException e) {
				AppUtil.closeProgressDialog();
				AppUtil.shortToastOnUI("添加失败！");
				e.printStackTrace();
			}
			
		} else {
			AppUtil.closeProgressDialog();
			AppUtil.shortToastOnUI("添加失败！");
		}

	}
	
	/**
	 * Renames an existing control, identified to the server by mControl.newId sent as
	 * "controllerId" together with the device MAC.
	 */
	private void updateYKDeviceName(final String deviceName) {
		AppUtil.closeProgressDialog();
		AppUtil.openProgressDialog(this, null, "请稍后");
		
		final String mac = GizController.entity.ykDevice.getMac();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String cookie = SharedPrefData.getString("h5_cookie_string", "");
					
					Response response = OkGo.<String>post("https://api.example/community/terminal/cont/update")
							.params("name", deviceName)
							.params("mac", mac)
							.params("controllerId", CoralApplication.mControl.newId)
							.params("accessToken", "YOUR_ACCESS_TOKEN")
							.headers("X-Auth-Token", cookie)
							.execute();
					
					// Here the dialog is closed inside each branch rather than once before the
					// check, so every outcome still closes it.
					if (200 == response.code()) {	
						AppUtil.closeProgressDialog();
						JSONObject json = new JSONObject(response.body().string());
						String code = json.getString("code");
						if (code.equals("0")) {
							AppUtil.shortToastOnUI("修改成功！");
							// The new name is copied back into mControl before finishing, so a
							// later visit to this screen pre-fills the updated name.
							CoralApplication.mControl.newName = deviceName;
							DevSetYkSecondDeviceName.this.finish();
						} else {
							AppUtil.shortToastOnUI("修改失败！");
						}
					} else {
						AppUtil.closeProgressDialog();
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
