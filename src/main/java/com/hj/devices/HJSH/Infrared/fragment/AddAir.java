/*
 * Fragment hosted by DevAddRemoteMatched that walks the user through matching an air-conditioner
 * remote. It reads the host's match list when created and shows a blinking power key; pressing it
 * makes the host send "on" for the current candidate. "Yes" cancels the animations and, once
 * mConditionSize confirmations are reached, stores a new MyRemoteControl and the host's remoteCtrl
 * in CoralApplication statics and opens the naming screen. "No" moves mSubscript to the next
 * candidate, wrapping past mSize, and asks the host to switch match and refresh its title.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.MyAnimUtil;
import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.Infrared.activity.DevAddRemoteMatched;
import com.hj.devices.HJSH.Infrared.activity.DevSetYkSecondDeviceName;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.yaokantv.yaokansdk.model.MatchingData;

import java.util.ArrayList;
import java.util.List;

public class AddAir extends BaseFragment {
	private static final String TAG = AddAir.class.getSimpleName();
	private View mView;
	private DevAddRemoteMatched mActivity;//上一个页面
	private List<MyAnimUtil> mAnimatorList = new ArrayList<MyAnimUtil>();//动画集合
	private List<View> mViewList = new ArrayList<View>();//按钮的集合
	/**
	 * Replaced by the host's list in onCreateView, so both refer to the same list object.
	 */
	public List<MatchingData> dataList = new ArrayList<MatchingData>();//直接通过上个页面的匹配进行设置,进行相关的数据控制问题
	public int mSize;//匹配的条数
	/**
	 * 1-based index of the candidate shown in the "n/mSize" counters; wraps back to 1 after mSize.
	 */
	private int mSubscript = 1;//里面是从1开始往上进行+1处理的。
	/**
	 * Counts "yes" answers in the current round; while non-zero, presses on the power key only
	 * reveal the temperature view.
	 */
	private int mConditionSizeNew = 0;//固定值，当前条件的状况
	/**
	 * Only one key is checked for an air conditioner, so the first "yes" completes the match.
	 */
	private int mConditionSize = 1;//固定值，当前条件的状况,空调一共有1条
	public TextView mAirTemperatureTv;//空调温度问题
	public View tv_set_ll;//地面控制快捷键显示
	public TextView tv_set_ll_tv;//上面快捷键问题展示
	public TextView tv_set_ll_num_tv;//上面快捷键数量显示部分
	public View tv_set_rl;//地面控制快捷键显示
	public TextView tv_set_rl_tv;//下面快捷键问题展示
	public TextView tv_set_rl_num_tv;//下面快捷键数量显示部分

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = View.inflate(getActivity(), R.layout.fragment_add_air, null);
		// The cast assumes the host is DevAddRemoteMatched; any other host throws
		// ClassCastException.
		mActivity = (DevAddRemoteMatched) getActivity();
		dataList = mActivity.dataList;
		// Fixed at creation and used both as the counter's denominator and as the wrap bound.
		mSize = dataList.size();
		initView();
		return mView;
	}

	/**
	 * 详细的初始化操作
	 */
	private void initView() {
		//原始视图部分
		TextView airOffTv = (TextView) mView.findViewById(R.id.air_off_tv);//第一个匹配问题,这里说明的是中心部分的操作
		mAirTemperatureTv = (TextView) mView.findViewById(R.id.air_temperature_tv);//中间的问题
		mAirTemperatureTv.setVisibility(View.INVISIBLE);
		View airOffAn = mView.findViewById(R.id.air_off_an);
		// The power-key animation is index 0 of mAnimatorList; the "no" handler restarts index 0.
		MyAnimUtil anim = new MyAnimUtil(airOffAn);
		mAnimatorList.add(anim);
		anim.start();
		//地面视图部分
		tv_set_ll = mView.findViewById(R.id.tv_set_ll);
		tv_set_ll_num_tv = (TextView) mView.findViewById(R.id.tv_set_ll_num_tv);
		tv_set_ll_tv = (TextView) mView.findViewById(R.id.tv_set_ll_tv);
		tv_set_rl = mView.findViewById(R.id.tv_set_Rl);
		tv_set_rl_num_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_num_tv);
		tv_set_rl_tv = (TextView) mView.findViewById(R.id.tv_set_Rl_tv);
		// With three matches the counters start at "1/3".
		String text = "1" + "/" +mSize;
		tv_set_ll_num_tv.setText(text);
		tv_set_rl_num_tv.setText(text);
		View tvSetOkBtn = mView.findViewById(R.id.tv_set_Rl_ok_fl);
		View tvSetNoBtn = mView.findViewById(R.id.tv_set_Rl_no_fl);
		//把所有的控件放入集合里面
		mViewList.add(airOffTv);
		//事件的设置
		airOffTv.setOnClickListener(mOnClickListener);
		tvSetOkBtn.setOnClickListener(mOnClickListener);
		tvSetNoBtn.setOnClickListener(mOnClickListener);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.air_off_tv:
					// The temperature view is shown before the guard, so it appears even when the
					// press is ignored.
					mAirTemperatureTv.setVisibility(View.VISIBLE);
					if (mConditionSizeNew != 0)return;//点触发一次，进入某一条件后全部停止
					// Vibrates for 100 ms, swaps the instruction panel for the yes/no panel,
					// refreshes the counters, then has the host send "on" with the current
					// candidate.
					AppUtil.Vibrate(getActivity(), 100L);
					tv_set_ll.setVisibility(View.GONE);
					tv_set_rl.setVisibility(View.VISIBLE);
					String text = "" + mSubscript;
					setText(text);
					mActivity.getFastMatched("on");//获取匹配的信息，从这边开始把遥控开启。
					break;
				case R.id.tv_set_Rl_ok_fl://最后的匹配成功的界面
					for (int i = 0; i < mAnimatorList.size(); i++) {
						MyAnimUtil anim = mAnimatorList.get(i);
						anim.cancel();
					}
					// With mConditionSize at 1, the first "yes" makes the count 1, equal to
					// mConditionSize, so the else branch is not reached for this device.
					mConditionSizeNew += 1;
					if (mConditionSizeNew == mConditionSize){
						mConditionSizeNew = 0;
						CoralApplication.mControl = new MyRemoteControl();
						CoralApplication.mControl.newName = "空调";
						CoralApplication.mControl.newId = "-1";
						// tid is stored as a string; rid is taken from the static
						// DevAddRemoteMatched.YKRid.
						CoralApplication.mControl.newTid = mActivity.mTid+ "";//添加进这个里面，为了遥控存储的时候不报错
						CoralApplication.mControl.newRid = DevAddRemoteMatched.YKRid;
						//添加自定义的遥控
						CoralApplication.remoteCtrl = mActivity.remoteCtrl;
						Intent intent = new Intent(mActivity, DevSetYkSecondDeviceName.class);
						startActivity(intent);
						mActivity.finish();
					}else {
						mAnimatorList.get(mConditionSizeNew).start();
						tv_set_ll.setVisibility(View.VISIBLE);
						tv_set_rl.setVisibility(View.GONE);
					}
					break;
				case R.id.tv_set_Rl_no_fl://换个模式
					tv_set_ll.setVisibility(View.VISIBLE);
					tv_set_rl.setVisibility(View.GONE);
					// E.g. mSize 3 and mSubscript 3: the increment gives 4, which is greater than
					// 3, so it wraps to 1.
					mSubscript += 1;
					mConditionSizeNew = 0;
					if (mSubscript > mSize){
						mSubscript = 1;
					}
					// The host switches to the next match before the title below is refreshed from
					// remoteCtrl.
					mActivity.setMatchMsg();
					//动画的开启与关闭问题处理
					for (int i = 1; i < mAnimatorList.size(); i++) {
						MyAnimUtil anim = mAnimatorList.get(i);
						anim.cancel();
					}
					mAnimatorList.get(0).start();
					text = "" + mSubscript;
					setText(text);
					mActivity.setRemoteTitle(mActivity.remoteCtrl.getName(), mActivity.remoteCtrl.getRmodel());
					break;
			}
		}
	};

	/**
	 * 文字展示问题
	 */
	private void setText(String text) {
		// Both panels show the same "n/mSize" counter so it reads the same whichever panel is
		// visible.
		tv_set_ll_num_tv.setText(text + "/" +mSize);
		tv_set_ll_tv.setText("请将手机对准空调,点击正在闪烁的按键");
		tv_set_rl_num_tv.setText(text + "/" +mSize);
		tv_set_rl_tv.setText("如果空调打开,请点击是");
	}
}
