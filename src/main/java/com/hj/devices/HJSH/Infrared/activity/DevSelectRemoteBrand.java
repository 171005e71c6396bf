/*
 * Loads the brands of one remote type from the Yaokan SDK, sorts them by initial letter with
 * non-letter brands last, and hands the result to DevSelectBrandFragment through the public
 * mBrandList field. The request goes out in onCreate and the reply arrives in onReceiveMsg. An
 * empty or malformed reply shows a no-data page whose button repeats the request. The SDK listener
 * is registered between onCreate and onDestroy.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.os.Bundle;
import android.view.View;

import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.fragment.DevSelectBrandFragment;
import com.hj.devices.HJSH.Infrared.sortlistview.SortAdapter;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SysLog;
import com.yaokantv.yaokansdk.callback.YaokanSDKListener;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.Results;
import com.yaokantv.yaokansdk.model.YkMessage;
import com.yaokantv.yaokansdk.model.e.MsgType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择遥控品牌: 从遥看码库获取该类型的品牌, 按首字母排序后显示
 */
public class DevSelectRemoteBrand extends BaseFragmentActivity implements YaokanSDKListener {
	private static final String TAG = DevSelectRemoteBrand.class.getSimpleName();
	/** 传给匹配界面的来源标记 */
	public static final String S_TAG = TAG;
	public List<Results> mBrandList = new ArrayList<Results>();
	public int tid;
	public boolean isRf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tid = getIntent().getIntExtra("tid", 0);
		isRf = getIntent().getBooleanExtra("isRf", false);
		setFragmentActivityTitle(Config.curTName + "品牌");
		Yaokan.instance().addSdkListener(this);
		getBrands();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Yaokan.instance().removeSdkListener(this);
	}

	private void getBrands() {
		setUpdatingFragment(AppUtil.getString(R.string.toast_please_wait));
		Yaokan.instance().getBrandsByType(Config.DID, tid);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onReceiveMsg(MsgType msgType, YkMessage ykMessage) {
		// Ignores replies that arrive once the activity has begun finishing.
		if (isFinishing()) return;
		SysLog.e(TAG, "品牌返回：" + msgType + "：" + ykMessage);
		switch (msgType) {
			case Brands:
				List<Results> list = ykMessage != null && ykMessage.getData() instanceof List ? (List<Results>) ykMessage.getData() : null;
				if (list == null || list.isEmpty()) {
					setUpdateNoDataFragment("亲,暂无数据!", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getBrands();
						}
					});
					return;
				}
				// 按首字母排序, '#' 排最后
				Collections.sort(list, new Comparator<Results>() {
					@Override
					public int compare(Results a, Results b) {
						char la = SortAdapter.getLetter(a), lb = SortAdapter.getLetter(b);
						// Groups by letter with '#' forced after every letter: 'G' against '#'
						// returns -1, so G comes first; two real letters compare by char code.
						if (la != lb) return la == '#' ? 1 : lb == '#' ? -1 : la - lb;
						// Within one letter, brands are ordered by full pinyin; String.valueOf
						// turns a null pinyin into the text "null", so compareTo never receives
						// null.
						return String.valueOf(a.getPinyin()).compareTo(String.valueOf(b.getPinyin()));
					}
				});
				// Set before the fragment is shown, so the fragment reads the sorted list.
				mBrandList = list;
				setUpdateSuccessFragment(new DevSelectBrandFragment());
				break;
			case MpeBindResult:
				// Code 0 is reported as bound; any other code, or a null message, as failed.
				AppUtil.shortToast(ykMessage != null && ykMessage.getCode() == 0 ? "绑定成功！" : "绑定失败！");
				break;
			default:
				break;
		}
	}
}
