/*
 * Displays a QR code for the current ykDevice. It builds a JSON array holding one object with the
 * device's did, mac and name, then renders its text with QCode. This is the format DevYKBind
 * parses after a scan. Without an entity or ykDevice the image stays empty.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.QCode;
import com.hj.devices.utils.SysLog;

/*
 * 用于生成遥看设备的二维码并显示
 */
public class DevYKQRCode extends BActivity{
	
	private static final String TAG = DevYKQRCode.class.getSimpleName();
	
	private ImageView code_im;
	private AppTitleBar appTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		
		code_im = (ImageView) findViewById(R.id.code_im);

		// 初始化头部标题栏
		appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
		appTitleBar.setTitleText("遥看二维码");
		
		GizWifiEntity entity = GizController.entity;
		if (entity != null) {
			if (entity.ykDevice != null) {
				
				// The single-object array shape matters, because the binding screen reads only
				// element 0 and rejects an empty array.
				JSONArray array = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("did", entity.ykDevice.getDid());
				obj.put("mac", entity.ykDevice.getMac());
				obj.put("name", entity.ykDevice.getName());
				array.add(obj);
				
				SysLog.e(TAG, "遥看设备二维码内容为：" + array.toJSONString());
				
				// If rendering throws, the exception is only printed and the ImageView keeps
				// whatever the layout gave it.
				try {
					Bitmap qrBitmap = QCode.qr_code(array.toJSONString().trim(), BarcodeFormat.QR_CODE);
					code_im.setImageBitmap(qrBitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
			
	}
}
