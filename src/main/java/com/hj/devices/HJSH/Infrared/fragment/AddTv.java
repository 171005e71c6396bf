/*
 * Walks the user through confirming a TV infrared code set in three fixed steps: power, channel
 * up, then volume up. The host DevAddRemoteMatched supplies the candidate list and sends each test
 * key through getFastMatched. This fragment tracks the active step and which 1-based candidate is
 * being tried. Tapping the flashing key swaps the instruction layout for the yes/no layout. "Yes"
 * advances the step and, after the third, stores the remote in CoralApplication and opens the
 * naming screen; "no" moves to the next candidate and restarts at power.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class AddTv extends BaseFragment {
    private static final String TAG = AddTv.class.getSimpleName();
    /**
     * Cast in onCreateView, so this fragment only works inside DevAddRemoteMatched; any other host
     * throws ClassCastException.
     */
    private DevAddRemoteMatched mActivity;
    /**
     * One blinking animation per step, in step order: index 0 power, 1 channel up, 2 volume up.
     * The step counter is used directly as an index into this list.
     */
    private List<MyAnimUtil> mAnimatorList = new ArrayList<>();
    private View mView;
    public List<MatchingData> dataList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();
    /**
     * 1-based number of the candidate being tried, shown as "n/mSize"; it wraps from mSize back to
     * 1.
     */
    private int mSubscript = 1;//进度下标
    /**
     * Current step, from 0 to mConditionSize - 1. Each key button reacts only when this equals its
     * own step.
     */
    private int mConditionSizeNew = 0;//步骤
    /**
     * Number of steps that must be confirmed before the remote is accepted.
     */
    private int mConditionSize = 3;//步骤
    private int mBid = 0; // 品牌id
    private int mTid = 0; // 遥控器类型id

    /**
     * Read once in onCreateView, so later changes to the host's list do not update it.
     */
    public int mSize = 0; // 匹配数据总数
    public View tv_set_ll;
    public TextView tv_set_ll_num_tv;
    public TextView tv_set_ll_tv;

    public View tv_set_rl;
    public TextView tv_set_rl_num_tv;
    public TextView tv_set_rl_tv;

    /**
     * 初始值
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_add_tv, null);
        mActivity = (DevAddRemoteMatched) getActivity();
        dataList = mActivity.dataList;
        mBid = mActivity.mBid;
        mTid = mActivity.mTid;
        mSize = dataList.size();
        initView(); // 初始化
        return mView;
    }

    /**
     * 安卓可点击事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_set_switch_ll: // 电源
                    // Only the flashing key responds; a tap on any other key returns early, with
                    // no vibration and no key sent.
                    if (mConditionSizeNew != 0) return;
                    AppUtil.Vibrate(getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    // Hiding the instruction layout leaves only the yes/no buttons until the user
                    // answers.
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "", "电源");
                    mActivity.getFastMatched("power");
                    break;
                case R.id.tv_set_ch_add_im: // 频道加
                    if (mConditionSizeNew != 1) return;
                    AppUtil.Vibrate(getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "", "频道");
                    mActivity.getFastMatched("ch+");
                    break;
                case R.id.tv_set_vol_add_im: // 音量加
                    if (mConditionSizeNew != 2) return;
                    AppUtil.Vibrate(getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "", "音量");
                    mActivity.getFastMatched("vol+");
                    break;
                case R.id.tv_set_Rl_no_fl: // 否
                    tv_set_ll.setVisibility(View.VISIBLE);
                    tv_set_rl.setVisibility(View.GONE);
                    // A rejection moves to the next candidate and restarts from the power step.
                    // With mSize 5, mSubscript goes from 5 to 6, exceeds 5, and wraps to 1, so the
                    // label reads "1/5".
                    mSubscript++;
                    mConditionSizeNew = 0;
                    if (mSubscript > mSize) {
                        mSubscript = 1;
                    }
                    mActivity.setMatchMsg();
                    // Cancels the animations from index 1 upward, then restarts index 0, so only
                    // the power key blinks again.
                    for (int i = 1; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    mAnimatorList.get(0).start();
                    // The empty key name leaves the yes/no prompt without a key until the next key
                    // tap rewrites it.
                    setText(mSubscript + "", "");
                    // Reads the host's remoteCtrl after setMatchMsg has run, so the title shows
                    // whatever state that call leaves.
                    mActivity.setRemoteTitle(mActivity.remoteCtrl.getName(), mActivity.remoteCtrl.getRmodel());
                    break;
                case R.id.tv_set_Rl_ok_fl: // 是
                    // All animations stop first; the next step then starts its own below, or the
                    // screen is left.
                    for (int i = 0; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    mConditionSizeNew++;

                    // After power and channel up are confirmed the counter is 2. The volume "yes"
                    // makes it 3, equal to mConditionSize, so the remote is saved.
                    if (mConditionSizeNew == mConditionSize) {
                        mConditionSizeNew = 0;
                        // The confirmed remote reaches the next screen through static fields on
                        // CoralApplication, not intent extras. The type id comes from the host
                        // rather than from the local mTid copy.
                        CoralApplication.mControl = new MyRemoteControl();
                        CoralApplication.mControl.newName = "电视";
                        CoralApplication.mControl.newId = "-1";
                        CoralApplication.mControl.newTid = mActivity.mTid + "";
                        CoralApplication.mControl.newRid = DevAddRemoteMatched.YKRid;
                        CoralApplication.remoteCtrl = mActivity.remoteCtrl;

                        Intent intent = new Intent(mActivity, DevSetYkSecondDeviceName.class);
                        startActivity(intent);
                        // Finishing the host removes the matching screen, so leaving the naming
                        // screen does not return here.
                        mActivity.finish();
                    } else {
                        // Starts the animation for the step just reached; for example, counter 1
                        // starts the channel-up blink. The instruction layout is shown again.
                        mAnimatorList.get(mConditionSizeNew).start();
                        tv_set_ll.setVisibility(View.VISIBLE);
                        tv_set_rl.setVisibility(View.GONE);
                    }

                    break;
            }
        }

    };

    /**
     * 初始化
     */
    private void initView() {
        ImageView tv_set_ch_add_im = mView.findViewById(R.id.tv_set_ch_add_im); // 频道加符号
        View tv_set_switch_ll = mView.findViewById(R.id.tv_set_switch_ll); // 电源开关符号
        ImageView tv_set_vol_add_im = mView.findViewById(R.id.tv_set_vol_add_im); // 音量加符号
        View tv_set_switch = mView.findViewById(R.id.tv_set_switch_an); // 电源开关动画
        View tv_set_ch_add = mView.findViewById(R.id.tv_set_ch_add_an); // 频道加动画
        View tv_set_vol_add = mView.findViewById(R.id.tv_set_vol_add_an); // 音量加动画
        MyAnimUtil mySwitchAnim = new MyAnimUtil(tv_set_switch);
        MyAnimUtil myChAddAnim = new MyAnimUtil(tv_set_ch_add);
        MyAnimUtil myVolAddAnim = new MyAnimUtil(tv_set_vol_add);
        mAnimatorList.add(mySwitchAnim);
        mAnimatorList.add(myChAddAnim);
        mAnimatorList.add(myVolAddAnim);
        // Only the power animation runs at first, matching the step counter's initial 0.
        mySwitchAnim.start();
        tv_set_ll = mView.findViewById(R.id.tv_set_ll); // 布局1
        tv_set_ll_num_tv = mView.findViewById(R.id.tv_set_ll_num_tv); // 布局1-数字号
        tv_set_ll_tv = mView.findViewById(R.id.tv_set_ll_tv); // 布局1-提示文本

        tv_set_rl = mView.findViewById(R.id.tv_set_Rl); // 布局2
        tv_set_rl_num_tv = mView.findViewById(R.id.tv_set_Rl_num_tv); // 布局2-数字号
        tv_set_rl_tv = mView.findViewById(R.id.tv_set_Rl_tv); // 布局2-提示文本

        // Both counters start at 1 to match mSubscript; an empty data list shows "1/0".
        tv_set_ll_num_tv.setText(1 + "/" + mSize);
        tv_set_rl_num_tv.setText(1 + "/" + mSize);

        View tv_set_ok = mView.findViewById(R.id.tv_set_Rl_ok_fl); // 是
        View tv_set_no = mView.findViewById(R.id.tv_set_Rl_no_fl); // 否

        mViewList.add(tv_set_ch_add_im);
        mViewList.add(tv_set_switch_ll);
        mViewList.add(tv_set_vol_add_im);

        // All five clickable views share one listener, which dispatches on the view id.
        tv_set_vol_add_im.setOnClickListener(mOnClickListener);
        tv_set_switch_ll.setOnClickListener(mOnClickListener);
        tv_set_ch_add_im.setOnClickListener(mOnClickListener);
        tv_set_ok.setOnClickListener(mOnClickListener);
        tv_set_no.setOnClickListener(mOnClickListener);
    }

    /**
     * 文本更改
     *
     * @param step 开头数字
     * @param keyName 尾部文本
     */

    private void setText(String step, String keyName) {
        // Both layouts show the same "n/mSize" counter; only the yes/no prompt names the key.
        tv_set_ll_num_tv.setText(step + "/" + mSize);
        tv_set_ll_tv.setText("请将手机对准电视机,点击正在闪烁的按键");

        tv_set_rl_num_tv.setText(step + "/" + mSize);
        tv_set_rl_tv.setText("如果电视上出现" + keyName + "图标,请点击是");
    }

}
