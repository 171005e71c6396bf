/*
 * Runs remote matching for one type and brand. It asks the Yaokan SDK for candidate code groups,
 * requests the remote data of the current candidate, and shows a type-specific add fragment once
 * the first candidate's data arrives. Fragments call getFastMatched to fire a key using the
 * current candidate and setMatchMsg to step to the next one. All replies come back asynchronously
 * through onReceiveMsg, so the listener is added in onCreate and removed in onDestroy. YKRid is
 * static and holds the rid whose data is currently awaited.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;
import android.view.View;

import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.fragment.AddAir;
import com.hj.devices.HJSH.Infrared.fragment.AddTv;
import com.hj.devices.HJSH.Infrared.fragment.AddTvBox;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SysLog;
import com.yaokantv.yaokansdk.callback.YaokanSDKListener;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.MatchingData;
import com.yaokantv.yaokansdk.model.RemoteCtrl;
import com.yaokantv.yaokansdk.model.YkMessage;
import com.yaokantv.yaokansdk.model.e.MsgType;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控匹配: 取该品牌的候选码组, 逐个试按键, 用户确认后保存
 */
public class DevAddRemoteMatched extends BaseFragmentActivity implements YaokanSDKListener {
	private static final String TAG = DevAddRemoteMatched.class.getSimpleName();
	/** 候选码组 */
	public List<MatchingData> dataList = new ArrayList<MatchingData>();
	public int mTid;
	public int mBid;
	/** 当前候选码组的遥控数据 */
	public RemoteCtrl remoteCtrl;
	/** 当前候选码组id */
	public static String YKRid;
	/** 当前候选在 dataList 中的下标 */
	private int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras default to 0 for both the type id and the brand id.
		mTid = getIntent().getIntExtra("tid", 0);
		mBid = getIntent().getIntExtra("bid", 0);
		setFragmentActivityTitle(Config.curBName + Config.curTName);
		Yaokan.instance().addSdkListener(this);
		getMatching();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Yaokan.instance().removeSdkListener(this);
	}

	private void getMatching() {
		setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
		Yaokan.instance().getMatchingResult(Config.DID, mTid, mBid);
	}

	/** 用当前候选码组发送按键, 让用户看电器是否响应 */
	public void getFastMatched(String key) {
		if (dataList.isEmpty()) return;
		MatchingData data = dataList.get(mIndex);
		Yaokan.instance().sendCmd(Config.DID, data.getRid(), key, data.getBe_rc_type(), null, null);
	}

	/** 换下一个候选码组 (最后一个之后回到第一个) */
	public void setMatchMsg() {
		if (dataList.isEmpty()) return;
		// Wraps around: with 3 candidates at index 2, the next index is (2+1)%3 = 0.
		mIndex = (mIndex + 1) % dataList.size();
		loadCandidate();
	}

	public void setRemoteTitle(String name, String rmodel) {
		setFragmentActivityTitle(name + " " + rmodel);
	}

	private void loadCandidate() {
		// Records the requested rid before asking, so onReceiveMsg can ignore a late reply for an
		// earlier candidate.
		YKRid = dataList.get(mIndex).getRid();
		Yaokan.instance().remoteInfo(YKRid, mTid);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onReceiveMsg(MsgType msgType, YkMessage ykMessage) {
		// Drops replies that arrive after the screen has started closing.
		if (isFinishing()) return;
		SysLog.e(TAG, "匹配返回：" + msgType + "：" + ykMessage);
		switch (msgType) {
			case Matching:
				// Only checks that the payload is a List; its elements are assumed to be
				// MatchingData.
				List<MatchingData> list = ykMessage != null && ykMessage.getData() instanceof List ? (List<MatchingData>) ykMessage.getData() : null;
				if (list == null || list.isEmpty()) {
					setUpdateNoDataFragment("亲,暂无数据!", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getMatching();
						}
					});
					return;
				}
				dataList.clear();
				dataList.addAll(list);
				// Each fresh list, including one fetched by the retry button, starts again from
				// the first candidate.
				mIndex = 0;
				loadCandidate();
				break;
			case RemoteInfo:
				if (ykMessage == null || !(ykMessage.getData() instanceof RemoteCtrl)) break;
				RemoteCtrl rc = (RemoteCtrl) ykMessage.getData();
				// Ignores data for any rid other than the one last requested, so quickly stepping
				// through candidates never shows stale data.
				if (!rc.getRid().equals(YKRid)) break;
				boolean first = remoteCtrl == null;
				remoteCtrl = rc;
				// Only the first remote to arrive swaps in the add fragment; later candidates just
				// replace remoteCtrl and the title, so the fragment is not recreated.
				if (first) {
					// Type 7 gets the air-conditioner fragment, types 1 and 10 get the TV box
					// fragment, and every other type gets the TV fragment.
					setUpdateSuccessFragment(mTid == 7 ? new AddAir() : mTid == 1 || mTid == 10 ? new AddTvBox() : new AddTv());
				}
				setRemoteTitle(rc.getName(), rc.getRmodel());
				break;
			case SendToDevice:
				// Only a non-zero code is reported; code 0 is treated as sent.
				if (ykMessage != null && ykMessage.getCode() != 0) {
					AppUtil.shortToast("发送失败：" + ykMessage.getMsg());
				}
				break;
			default:
				break;
		}
	}
}
