/*
 * Runs the set-top box version of the three-step code check: channel up, then OK, then volume up.
 * Candidates come from the host DevAddRemoteMatched, which also sends each test key via
 * getFastMatched. A tap on the currently flashing key switches to the yes/no layout. Confirming
 * all three steps stores a MyRemoteControl in CoralApplication's static fields and opens
 * DevSetYkSecondDeviceName. Rejecting any step moves to the next candidate and returns to the
 * channel-up step.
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

public class AddTvBox extends BaseFragment {
    private static final String TAG = AddTvBox.class.getSimpleName();
    /**
     * Cast from getActivity(), so the host must be DevAddRemoteMatched or creation fails with
     * ClassCastException.
     */
    private DevAddRemoteMatched mActivity;
    private View view;
    /**
     * Candidate count, taken once from the host's list when the view is created.
     */
    public int mSize;
    /**
     * Steps needed before the box remote is accepted; it also equals the number of animations
     * added in initView.
     */
    private int mConditionSize = 3;//步骤
    /**
     * Zero-based index of the step now expected; it selects both the active key and its animation.
     */
    private int mConditionSizeNew = 0;//步骤
    private List<View> mViewList = new ArrayList<>();
    public List<MatchingData> dataList = new ArrayList<>();
    /**
     * Ordered by step: 0 channel up, 1 OK, 2 volume up. This order must match the step checks in
     * onClick.
     */
    private List<MyAnimUtil> mAnimatorList = new ArrayList<>();
    /**
     * Starts at 1 and cycles through 1..mSize as candidates are rejected.
     */
    private int mSubscript = 1;//进度下标
    private View tv_set_ll;
    private TextView tv_set_ll_num_tv;
    private TextView tv_set_ll_tv;

    private View tv_set_rl;
    private TextView tv_set_rl_num_tv;
    private TextView tv_set_rl_tv;

    /**
     * 初始值
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_add_tvbox, null);

        mActivity = (DevAddRemoteMatched) getActivity();
        dataList = mActivity.dataList;
        mSize = dataList.size();
        initView();
        return view;
    }

    /**
     * 初始化
     */
    private void initView() {
        ImageView tvBox_ch_add_im = view.findViewById(R.id.tvbox_ch_add_im); // 频道加符号
        View tvBox_ch_add_ll = view.findViewById(R.id.tvbox_ok_im); // 确定符号
        ImageView tv_BoxVol_Add = view.findViewById(R.id.tvbox_vol_add_im); // 音量加符号
        View tvBox_ch_add = view.findViewById(R.id.tvbox_ch_add_an); // 频道加动画
        View tvBox_ok = view.findViewById(R.id.tvbox_ok_an); // 确定动画
        View tvBox_Vol_Add = view.findViewById(R.id.tvbox_vol_add_an); // 音量加动画
        MyAnimUtil myChAddAnim = new MyAnimUtil(tvBox_ch_add);
        MyAnimUtil myOkAnim = new MyAnimUtil(tvBox_ok);
        MyAnimUtil myVolAddAnim = new MyAnimUtil(tvBox_Vol_Add);
        mAnimatorList.add(myChAddAnim);
        mAnimatorList.add(myOkAnim);
        mAnimatorList.add(myVolAddAnim);
        // Only the channel-up animation starts, since the step counter begins at 0.
        myChAddAnim.start();
        tv_set_ll = view.findViewById(R.id.tv_set_ll); // 布局1
        tv_set_ll_num_tv = view.findViewById(R.id.tv_set_ll_num_tv); // 布局1-数字号
        tv_set_ll_tv = view.findViewById(R.id.tv_set_ll_tv); // 布局1-提示文本

        tv_set_rl = view.findViewById(R.id.tv_set_Rl); // 布局2
        tv_set_rl_num_tv = view.findViewById(R.id.tv_set_Rl_num_tv); // 布局2-数字号
        tv_set_rl_tv = view.findViewById(R.id.tv_set_Rl_tv); // 布局2-提示文本
        // Counters start at 1 of mSize; with no candidates they read "1/0".
        tv_set_ll_num_tv.setText(1 + "/" + mSize);
        tv_set_rl_num_tv.setText(1 + "/" + mSize);
        View tv_set_ok = view.findViewById(R.id.tv_set_Rl_ok_fl); // 是
        View tv_set_no = view.findViewById(R.id.tv_set_Rl_no_fl); // 否
        mViewList.add(tvBox_ch_add_im);
        mViewList.add(tvBox_ch_add_ll);
        mViewList.add(tv_BoxVol_Add);
        // One shared listener handles the three keys and both answer buttons, dispatching on the
        // view id.
        tv_BoxVol_Add.setOnClickListener(mOnClickListener);
        tvBox_ch_add_ll.setOnClickListener(mOnClickListener);
        tvBox_ch_add_im.setOnClickListener(mOnClickListener);
        tv_set_ok.setOnClickListener(mOnClickListener);
        tv_set_no.setOnClickListener(mOnClickListener);
    }

    /**
     * 安卓可点击事件
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvbox_ch_add_im: // 频道加
                    // Taps on a key that is not for the current step are ignored, without
                    // vibrating or sending anything.
                    if (mConditionSizeNew != 0) return;
                    AppUtil.Vibrate(getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    // Only the yes/no layout stays visible while the user checks the box's
                    // response.
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "", "频道");
                    mActivity.getFastMatched("ch+");
                    break;
                case R.id.tvbox_ok_im: // ok
                    if (mConditionSizeNew != 1) return;
                    AppUtil.Vibrate(getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "", "ok");
                    mActivity.getFastMatched("ok");
                    break;
                case R.id.tvbox_vol_add_im: // 音量加
                    if (mConditionSizeNew != 2) return;
                    AppUtil.Vibrate(getActivity(), 100);
                    tv_set_ll.setVisibility(View.GONE);
                    tv_set_rl.setVisibility(View.VISIBLE);
                    setText(mSubscript + "", "音量");
                    mActivity.getFastMatched("vol+");
                    break;
                case R.id.tv_set_Rl_no_fl:
                    tv_set_ll.setVisibility(View.VISIBLE);
                    tv_set_rl.setVisibility(View.GONE);
                    // Next candidate, starting over at channel up. With mSize 3 and mSubscript 3,
                    // it becomes 4, is above 3, and resets to 1.
                    mSubscript++;
                    mConditionSizeNew = 0;
                    if (mSubscript > mSize) {
                        mSubscript = 1;
                    }
                    mActivity.setMatchMsg();
                    // Index 0 is skipped here because it is restarted right after, leaving only
                    // the channel-up key blinking.
                    for (int i = 1; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    mAnimatorList.get(0).start();
                    setText(mSubscript + "", "");
                    // Title is rebuilt from the host's remoteCtrl after setMatchMsg, so it shows
                    // the state that call leaves.
                    mActivity.setRemoteTitle(mActivity.remoteCtrl.getName(), mActivity.remoteCtrl.getRmodel());
                    break;
                case R.id.tv_set_Rl_ok_fl:
                    // Every animation is stopped before the step count changes.
                    for (int i = 0; i < mAnimatorList.size(); i++) {
                        mAnimatorList.get(i).cancel();
                    }
                    mConditionSizeNew++;
                    // The third confirmation (OK then volume up, after channel up) brings the
                    // counter to 3 and saves the remote; earlier ones only advance the step.
                    if (mConditionSizeNew == mConditionSize) {

                        mConditionSizeNew = 0;
                        // The remote is passed on in CoralApplication statics; newTid is read from
                        // the host's mTid because this class keeps no copy.
                        CoralApplication.mControl = new MyRemoteControl();
                        CoralApplication.mControl.newName = "电视盒子";
                        CoralApplication.mControl.newId = "-1";
                        CoralApplication.mControl.newTid = mActivity.mTid + "";
                        CoralApplication.mControl.newRid = DevAddRemoteMatched.YKRid;
                        CoralApplication.remoteCtrl = mActivity.remoteCtrl;

                        Intent intent = new Intent(mActivity, DevSetYkSecondDeviceName.class);
                        startActivity(intent);
                        // Finishing the host closes the matching screen so it is not returned to.
                        mActivity.finish();
                    } else {
                        // Counter 1 starts the OK animation and counter 2 the volume-up one, then
                        // the instruction layout comes back.
                        mAnimatorList.get(mConditionSizeNew).start();
                        tv_set_ll.setVisibility(View.VISIBLE);
                        tv_set_rl.setVisibility(View.GONE);
                    }

                    break;
            }
        }

    };

    /**
     * Writes "n/mSize" and the prompts to both layouts. keyName is empty after a rejection.
     */
    private void setText(String step, String keyName) {
        tv_set_ll_num_tv.setText(step + "/" + mSize);
        tv_set_ll_tv.setText("请将手机对准机顶盒,点击正在闪烁的按键");

        tv_set_rl_num_tv.setText(step + "/" + mSize);
        tv_set_rl_tv.setText("如果电视上出现" + keyName + "图标,请点击是");
    }

}
