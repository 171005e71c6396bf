/*
 * Fragment for a network-failure screen. Like the other failure fragment, it copies the message,
 * icon and retry listener stored by its setters into the view when the view is inflated. It also
 * makes the network tip area open the system's wireless settings. The setters must run before
 * onCreateView because the fields are read only there, and a null listener hides the retry button.
 */
package com.hj.devices.HJSH.base.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.devices.R;

/**
 * 获取失败，网络异常
 */
public class UpdateNetFail extends BFragment{

	private String mInfo;
	private int mImage;
	private Button mReTry;
	private View.OnClickListener mListener = null;
	private RelativeLayout netLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_updatenetfail_hj, null);
		TextView infoTv = (TextView)view.findViewById(R.id.fu_tv_info);
		mReTry = (Button) view.findViewById(R.id.fu_bn_retry);
		ImageView tipIcon= (ImageView) view.findViewById(R.id.fu_tip_ico);
		netLayout= (RelativeLayout) view.findViewById(R.id.net_tip);
		// The tip click is wired unconditionally, so the settings shortcut works even when no
		// retry listener was supplied.
		netLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = null;
				// 判断手机系统的版本 即API大于10 就是3.0或以上版本
				if (Build.VERSION.SDK_INT > 10) {
					intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				} else {
					// On API 10 and below, the intent targets an explicit component in the
					// com.android.settings package with the VIEW action instead of using the Wi-Fi
					// settings action.
					intent = new Intent();
					ComponentName component = new ComponentName(
							"com.android.settings",
							"com.android.settings.WirelessSettings");
					intent.setComponent(component);
					intent.setAction("android.intent.action.VIEW");

				}
				startActivity(intent);
			}
		});
		if(mInfo!=null&&!mInfo.equals(""))
		{
			infoTv.setText(mInfo);
		}
		if(mImage!=0)
		{
			tipIcon.setImageResource(mImage);
		}
		if(mListener!=null)
		{
			mReTry.setOnClickListener(mListener);
		}else
		{
			mReTry.setVisibility(View.GONE);
		}
		
		return view;
	}
	public void setFragmentMsg(String msg)
	{
		this.mInfo = msg;
	}
	public void setFragmentClickListener(View.OnClickListener listener)
	{
		this.mListener = listener;
	}

	public void setFragmentIco(int resourceID){this.mImage=resourceID;}

}
