/*
 * Shows the remote controls that belong to the infrared hub held in GizController.entity. onCreate
 * copies the hub's did and mac into Config and wires a menu button. Each onStart calls getData,
 * which shows a waiting fragment, replaces mControlList and fetches the remote list from a server
 * on a background thread. Every outcome (success, empty list, non-200 status, parse failure or
 * exception) appends an entry whose newId is "-1" and shows a new UserDevListFragment. The menu
 * popup opens either the naming screen or the QR code screen.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.Infrared.fragment.UserDevListFragment;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.model.YKDevicesRemoteControlListEntity;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.HttpDataHandleConverter;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.YKDeviceRemoteControlEntity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class UserDevList extends BaseFragmentActivity {
	private static final String TAG = UserDevList.class.getSimpleName();
	/**
	 * Rebuilt on every onStart and filled by the worker thread; each fetch path appends an entry
	 * with newId "-1" to it.
	 */
	public List<MyRemoteControl> mControlList;
	private PopupWindow pw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentActivityTitle("遥控列表");
		//本地存储一份遥控的did和mac，需要在这边获取并进行存储操作
		GizWifiEntity entity = GizController.entity;
		// With no hub entity the title is set but Config is not updated and the menu button stays
		// hidden; onStart still runs getData with whatever Config.MAC already holds.
		if (entity==null||entity.ykDevice==null) return;
		Config.DID = entity.ykDevice.getDid(); //获取did
		Config.MAC = entity.ykDevice.getMac();//获取mac地址
		mImgBtnRight.setImageResource(R.drawable.security_set_up_new);
		mImgBtnRight.setVisibility(View.VISIBLE);
		mImgBtnRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showPop();
			}});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so the list is fetched again on every
		// return here.
		getData();
	}

	private void getData() {
		setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
		// A fresh list replaces the old one, so entries from an earlier fetch are not carried
		// over.
		mControlList = new ArrayList<MyRemoteControl>();
		getYKDeviceRemoteControl();
	}

	private void getYKDeviceRemoteControl() {
		// execute() blocks until the response arrives, so the request runs on its own thread; the
		// fragment switch is also called from this thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Token read from shared preferences with an empty default and sent as the
					// X-Auth-Token header.
					String token = SharedPrefData.getString("h5_cookie_string", "");
					PostRequest post = OkGo.<YKDevicesRemoteControlListEntity>post("https://smarthome.example/community/terminal/cont/page");
					Response response = post
							.params("mac",Config.MAC,new boolean[0])
							.params("accessToken","YOUR_ACCESS_TOKEN",new boolean[0])
							.headers("X-Auth-Token",token)
							.execute();
					// Only status 200 is parsed; any other status goes straight to the fallback
					// entry.
					if (200 == response.code()) {
						try {
							YKDevicesRemoteControlListEntity entity = new HttpDataHandleConverter<YKDevicesRemoteControlListEntity>(new TypeToken<YKDevicesRemoteControlListEntity>() {
							}).convertResponse(response);
							List<YKDeviceRemoteControlEntity> dataList;
							if (entity!=null){
								// If getData() returns null, the NullPointerException lands in the
								// Throwable catch below, which still shows the list.
								dataList = entity.getData().getResultList();
								if (dataList != null && dataList.size() > 0){
									for (int i = 0; i < dataList.size(); i++) {
										YKDeviceRemoteControlEntity remote = dataList.get(i);
										SysLog.e(TAG,"遥控器的实际内容为：" + remote.toString());
										// Each server item becomes a MyRemoteControl carrying its
										// controller id, name, rid and tid.
										MyRemoteControl control = new MyRemoteControl();
										control.newId = remote.getControllerId();
										control.newName = remote.getName();
										control.newRid = remote.getRid();
										control.newTid = remote.getTid();
										mControlList.add(control);
									}
								}
								// The "-1" entry is appended after the real remotes, e.g. two
								// remotes from the server give a list of three with the "-1" entry
								// last.
								MyRemoteControl mCtrl = new MyRemoteControl();
								mCtrl.newId = "-1";
								mControlList.add(mCtrl);
								UserDevListFragment userDevListFragment = new UserDevListFragment();
								setUpdateSuccessFragment(userDevListFragment);
							}else {
								MyRemoteControl mCtrl = new MyRemoteControl();
								mCtrl.newId = "-1";
								mControlList.add(mCtrl);
								UserDevListFragment userDevListFragment = new UserDevListFragment();
								setUpdateSuccessFragment(userDevListFragment);
							}
						}catch (Throwable throwable){
							MyRemoteControl mCtrl = new MyRemoteControl();
							mCtrl.newId = "-1";
							mControlList.add(mCtrl);
							UserDevListFragment userDevListFragment = new UserDevListFragment();
							setUpdateSuccessFragment(userDevListFragment);
							throwable.printStackTrace();
						}
					}else {
						MyRemoteControl mCtrl = new MyRemoteControl();
						mCtrl.newId = "-1";
						mControlList.add(mCtrl);
						UserDevListFragment userDevListFragment = new UserDevListFragment();
						setUpdateSuccessFragment(userDevListFragment);
					}
				}catch (Exception e){
					// This outer catch covers failures of the request itself, such as exceptions
					// from execute().
					MyRemoteControl mCtrl = new MyRemoteControl();
					mCtrl.newId = "-1";
					mControlList.add(mCtrl);
					UserDevListFragment userDevListFragment = new UserDevListFragment();
					setUpdateSuccessFragment(userDevListFragment);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 菜单的弹出按钮
	 */
	private void showPop() {
		View view = View.inflate(this, R.layout.pop_yk_dev, null);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (pw.isShowing()){
			return;
		}
		// Focusable with a background drawable, so a touch outside the popup or the back key
		// dismisses it.
		pw.setFocusable(true);
		pw.setBackgroundDrawable(new ColorDrawable());
		pw.showAsDropDown(mImgBtnRight);
		View pop_devs_add_wg = view.findViewById(R.id.pop_devs_add_wg);
		pop_devs_add_wg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is dismissed before the next screen starts, so it is not left open
				// over this activity.
				pw.dismiss();
				Intent intent = new Intent(UserDevList.this, DevSetYkNicName.class);
				startActivity(intent);
			}
		});
		View pop_devs_add_sxt = view.findViewById(R.id.pop_devs_add_sxt);
		pop_devs_add_sxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pw.dismiss();
				Intent intent = new Intent(UserDevList.this, DevYKQRCode.class);
				startActivity(intent);
			}
		});
	}

}
