/*
 * Shows the list of remote-control types for the current ykDevice. onCreate sets the title and
 * checks that a device exists, closing at once if it does not. getData then refills
 * mDeviceType_Local with a fixed set of six types and installs a DevTypeListFragment.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;

import com.hj.devices.HJSH.Infrared.DeviceTypeZJG;
import com.hj.devices.HJSH.Infrared.fragment.DevTypeListFragment;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.controller.GizController;
import com.yaokantv.yaokansdk.model.YkDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥看设备类型
 */
public class DevTypeList extends BaseFragmentActivity {
	private static final String TAG = DevTypeList.class.getSimpleName();

	/**
	 * This is read when the activity object is constructed, so a device set on
	 * GizController.entity later is not seen.
	 */
	private YkDevice ykDevice = GizController.entity.ykDevice;
	
	/*设备类型*/
	public List<DeviceTypeZJG> mDeviceType_Local = new ArrayList<DeviceTypeZJG>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFragmentActivityTitle("遥控类型");
		
		initDevice();
	}

	// 加载设备信息
	private void initDevice() {
		if (ykDevice != null) {
			getData();
		} else {
			finish();
		}
	}

	// 加载设备类型并显示列表
	public void getData() {
		// 刷新数据
		mDeviceType_Local.clear();
		// The clear above runs first so repeated getData calls never duplicate entries.
		setLocalDeviceTypes();
		
		DevTypeListFragment devTypeInfoFragment = new DevTypeListFragment();
		// 切换成功以后进入到面板
		setUpdateSuccessFragment(devTypeInfoFragment);
	}
	
	// 设置加载本地的设备类型
	private void setLocalDeviceTypes() {
		// Each type is paired with its numeric id. The list shows them in the order they are added
		// below, with TV first and fan last.
		DeviceTypeZJG tv = new DeviceTypeZJG(2, "电视机");
		DeviceTypeZJG air = new DeviceTypeZJG(7, "空调");
		DeviceTypeZJG dvd = new DeviceTypeZJG(3, "DVD播放机");
		DeviceTypeZJG projector = new DeviceTypeZJG(5, "投影仪");
		DeviceTypeZJG tvBox = new DeviceTypeZJG(10, "互联网机顶盒");
		DeviceTypeZJG fan = new DeviceTypeZJG(6, "风扇");
		
		mDeviceType_Local.add(tv);
		mDeviceType_Local.add(air);
		mDeviceType_Local.add(dvd);
		mDeviceType_Local.add(projector);
		mDeviceType_Local.add(tvBox);
		mDeviceType_Local.add(fan);
	}
}
