/*
 * Builds a TV-box remote screen: fixed buttons each map to a command string that the hosting
 * RemoteActivity sends, and a grid lists any further keys the loaded remote carries. onCreateView
 * copies the activity's key map into mRcCommand, fills mKeyList with the strings the fixed buttons
 * cover, then derives mOthersKeyList as the map keys outside that list before wiring the views.
 * The button listener and the grid adapter both send through mActivity.sendCMD. The call order
 * initKey, initKeyList, initView matters, because the filter needs mKeyList filled and the adapter
 * reads mOthersKeyList.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.view.CoralGridView;
import com.hj.devices.R;
import com.yaokantv.yaokansdk.model.KeyCode;
import com.yaokantv.yaokansdk.model.RemoteControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteTvBox extends BaseFragment {

    private View mView;
    private RemoteActivity mActivity;
    private RemoteControl mRemoteControl;
    /**
     * Command key name to KeyCode, copied from the activity's remote. It is the only source of
     * labels and codes for the grid cells.
     */
    private HashMap<String, KeyCode> mRcCommand = new HashMap<>();
    /**
     * Command strings already served by fixed buttons or reserved markers. initKeyList only
     * searches it, so the order of entries has no effect.
     */
    private List<String> mKeyList = new ArrayList<>();
    /**
     * Keys of mRcCommand absent from mKeyList. The grid adapter indexes this list directly by
     * position.
     */
    private List<String> mOthersKeyList = new ArrayList<>();
    private CoralGridView mRemoteCgv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = View.inflate(getActivity(), R.layout.fragment_remote_tvbox, null);
        // The cast throws ClassCastException under any other host type. Later code relies on the
        // activity's remoteCtrl, mControl, mAtbTitle, setName, setTvSwitch and sendCMD.
        mActivity = (RemoteActivity) getActivity();
        // With a null remote, mRcCommand stays empty, so initKeyList adds nothing and the grid
        // shows zero cells.
        if (mActivity.remoteCtrl != null) {//遥控器的全部按键
            mRcCommand.putAll(mActivity.remoteCtrl.getRcCommand());
        }

        initKey();
        initKeyList();
        initView();
        return mView;
    }

    private void initView() {
        // Tapping the activity's title bar hands off to the activity's setName; this fragment only
        // installs the listener.
        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setName();
            }
        });
        View remote_tvset_on_ll = mView.findViewById(R.id.remote_tvset_on_ll);
        View remote_tv_on_ll = mView.findViewById(R.id.remote_tv_on_ll);
        View tvset_in_ll = mView.findViewById(R.id.remote_tvset_in_ll);
        View remote_tvset_vol_on_iv = mView.findViewById(R.id.remote_tvset_vol_on_iv);
        View remote_tvset_vol_off_iv = mView.findViewById(R.id.remote_tvset_vol_off_iv);
        View remote_tvset_vol_iv = mView.findViewById(R.id.remote_tvset_vol_iv);
        View remote_tvset_home_iv = mView.findViewById(R.id.remote_tvset_home_iv);
        View remote_tvset_ch_on_iv = mView.findViewById(R.id.remote_tvset_ch_on_iv);
        View remote_tvset_ch_off_iv = mView.findViewById(R.id.remote_tvset_ch_off_iv);
        View remote_tvset_set_iv = mView.findViewById(R.id.remote_tvset_set_iv);
        View remote_tvset_back_iv = mView.findViewById(R.id.remote_tvset_back_iv);
        View tv_set_ok_im = mView.findViewById(R.id.tv_set_ok_im);
        View remote_tvset_left_iv = mView.findViewById(R.id.remote_tvset_left_iv);
        View remote_tvset_on_iv = mView.findViewById(R.id.remote_tvset_on_iv);
        View remote_tvset_under_iv = mView.findViewById(R.id.remote_tvset_under_iv);
        View remote_tvset_right_iv = mView.findViewById(R.id.remote_tvset_right_iv);
        View remote_tvset_one_tv = mView.findViewById(R.id.remote_tvset_one_tv);
        View remote_tvset_tow_tv = mView.findViewById(R.id.remote_tvset_tow_tv);
        View remote_tvset_three_tv = mView.findViewById(R.id.remote_tvset_three_tv);
        View remote_tvset_four_tv = mView.findViewById(R.id.remote_tvset_four_tv);
        View remote_tvset_fives_tv = mView.findViewById(R.id.remote_tvset_fives_tv);
        View remote_tvset_six_tv = mView.findViewById(R.id.remote_tvset_six_tv);
        View remote_tvset_seven_tv = mView.findViewById(R.id.remote_tvset_seven_tv);
        View remote_tvset_eight_tv = mView.findViewById(R.id.remote_tvset_eight_tv);
        View remote_tvset_nine_tv = mView.findViewById(R.id.remote_tvset_nine_tv);
        View remote_tvset_ezro_tv = mView.findViewById(R.id.remote_tvset_ezro_tv);
        mRemoteCgv = (CoralGridView) mView.findViewById(R.id.remote_cgv);

        // By this point initKeyList has filled mOthersKeyList, which sets the grid's cell count.
        MyAdapter myAdapter = new MyAdapter();
        mRemoteCgv.setAdapter(myAdapter);

        // All fixed buttons share one listener, which tells them apart by view id.
        remote_tvset_on_ll.setOnClickListener(mOnClickListener);
        remote_tv_on_ll.setOnClickListener(mOnClickListener);
        tvset_in_ll.setOnClickListener(mOnClickListener);
        remote_tvset_vol_on_iv.setOnClickListener(mOnClickListener);
        remote_tvset_vol_off_iv.setOnClickListener(mOnClickListener);
        remote_tvset_vol_iv.setOnClickListener(mOnClickListener);
        remote_tvset_home_iv.setOnClickListener(mOnClickListener);
        remote_tvset_ch_on_iv.setOnClickListener(mOnClickListener);
        remote_tvset_ch_off_iv.setOnClickListener(mOnClickListener);
        remote_tvset_set_iv.setOnClickListener(mOnClickListener);
        remote_tvset_back_iv.setOnClickListener(mOnClickListener);
        tv_set_ok_im.setOnClickListener(mOnClickListener);
        remote_tvset_left_iv.setOnClickListener(mOnClickListener);
        remote_tvset_on_iv.setOnClickListener(mOnClickListener);
        remote_tvset_under_iv.setOnClickListener(mOnClickListener);
        remote_tvset_right_iv.setOnClickListener(mOnClickListener);
        remote_tvset_one_tv.setOnClickListener(mOnClickListener);
        remote_tvset_tow_tv.setOnClickListener(mOnClickListener);
        remote_tvset_three_tv.setOnClickListener(mOnClickListener);
        remote_tvset_four_tv.setOnClickListener(mOnClickListener);
        remote_tvset_fives_tv.setOnClickListener(mOnClickListener);
        remote_tvset_six_tv.setOnClickListener(mOnClickListener);
        remote_tvset_seven_tv.setOnClickListener(mOnClickListener);
        remote_tvset_eight_tv.setOnClickListener(mOnClickListener);
        remote_tvset_nine_tv.setOnClickListener(mOnClickListener);
        remote_tvset_ezro_tv.setOnClickListener(mOnClickListener);
    }

    /**
     * Turns the clicked view's id into a command name. An id that matches no case leaves cmd as
     * the empty string, and that string still reaches the else branch and sendCMD.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String cmd = "";
            switch (v.getId()) {
                case R.id.remote_tvset_on_ll:
                    cmd = "power";
                    break;
                // Both ids share the "-2" marker. The marker itself is never sent; it only selects
                // the tvCode branch below.
                case R.id.remote_tv_on_ll:
                case R.id.remote_tvset_in_ll:
                    cmd = "-2";
                    break;
                case R.id.remote_tvset_vol_on_iv:
                    cmd = "vol+";
                    break;
                case R.id.remote_tvset_vol_off_iv:
                    cmd = "vol-";
                    break;
                case R.id.remote_tvset_vol_iv:
                    cmd = "mute";
                    break;
                // The home button sends "boot", the same name mKeyList lists for home, so a "boot"
                // key on the remote never shows up again in the grid.
                case R.id.remote_tvset_home_iv:
                    cmd = "boot";
                    break;
                case R.id.remote_tvset_ch_on_iv:
                    cmd = "ch+";
                    break;
                case R.id.remote_tvset_ch_off_iv:
                    cmd = "ch-";
                    break;
                case R.id.remote_tvset_set_iv:
                    cmd = "menu";
                    break;
                case R.id.remote_tvset_back_iv:
                    cmd = "back";
                    break;
                case R.id.tv_set_ok_im:
                    cmd = "ok";
                    break;
                case R.id.remote_tvset_left_iv:
                    cmd = "left";
                    break;
                case R.id.remote_tvset_on_iv:
                    cmd = "up";
                    break;
                case R.id.remote_tvset_under_iv:
                    cmd = "down";
                    break;
                case R.id.remote_tvset_right_iv:
                    cmd = "right";
                    break;
                case R.id.remote_tvset_one_tv:
                    cmd = "1";
                    break;
                case R.id.remote_tvset_tow_tv:
                    cmd = "2";
                    break;
                case R.id.remote_tvset_three_tv:
                    cmd = "3";
                    break;
                case R.id.remote_tvset_four_tv:
                    cmd = "4";
                    break;
                case R.id.remote_tvset_fives_tv:
                    cmd = "5";
                    break;
                case R.id.remote_tvset_six_tv:
                    cmd = "6";
                    break;
                case R.id.remote_tvset_seven_tv:
                    cmd = "7";
                    break;
                case R.id.remote_tvset_eight_tv:
                    cmd = "8";
                    break;
                case R.id.remote_tvset_nine_tv:
                    cmd = "9";
                    break;
                case R.id.remote_tvset_ezro_tv:
                    cmd = "0";
                    break;
            }
            // When the control has a tvCode, that code is sent as the command. With a null or
            // empty tvCode, the activity's setTvSwitch runs instead and nothing is sent.
            if ("-2".equals(cmd)) {
                // tvCode is read from the activity's mControl, not from mRcCommand, so this button
                // works even when the remote's key map has no such key.
                String tvCode = mActivity.mControl.tvCode;
                if (TextUtils.isEmpty(tvCode)) {
                    mActivity.setTvSwitch();
                } else {
                    mActivity.sendCMD(tvCode);
                }
            } else
                mActivity.sendCMD(cmd);

        }
    };

    /**
     * View holder kept in each grid cell's tag, so a recycled cell skips the findViewById lookup.
     */
    class Holder {
        TextView mButton;
    }

    /**
     * Any key named here is kept out of the grid even when the remote has it, because initKeyList
     * treats this list as the exclusion set.
     */
    private void initKey() {
        mKeyList.add("power");
        mKeyList.add("-1");//电视开关
        mKeyList.add("-2");//电视转换
        mKeyList.add("vol+");  //音量+
        mKeyList.add("vol-");  //音量-
        mKeyList.add("mute");   //静音
        mKeyList.add("boot"); //主页
        mKeyList.add("ch+"); //频道 +
        mKeyList.add("ch-");   //频道 -
        mKeyList.add("menu"); //菜单
        mKeyList.add("back"); //返回
        mKeyList.add("ok"); //确定
        mKeyList.add("left"); //左
        mKeyList.add("up"); //上
        mKeyList.add("down"); //下
        mKeyList.add("right"); //右
        mKeyList.add("0"); //0
        mKeyList.add("1"); //1
        mKeyList.add("2"); //2
        mKeyList.add("3"); //3
        mKeyList.add("4"); //4
        mKeyList.add("5"); //5
        mKeyList.add("6"); //6
        mKeyList.add("7"); //7
        mKeyList.add("8"); //8
        mKeyList.add("9"); //9
    }

    private void initKeyList() {
        // Each command key found nowhere in mKeyList is appended to mOthersKeyList. Grid order
        // follows the HashMap's iteration order, which is not defined. Example: keys {"vol+",
        // "input"} add only "input".
        for (String key : mRcCommand.keySet()) {
            // flag stays true until a match is found. The scan makes at most 26 comparisons per
            // key, one for each entry initKey adds.
            boolean flag = true;
            for (int i = 0; i < mKeyList.size(); i++) {
                if (key.equals(mKeyList.get(i))) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                mOthersKeyList.add(key);
            }
        }
    }


    /**
     * Adapter over mOthersKeyList. A position indexes that list, and the key at it looks up its
     * KeyCode in mRcCommand.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when every key on the remote is already covered by a fixed button.
            return mOthersKeyList == null ? 0 : mOthersKeyList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values. getView does not call them and reads
            // mOthersKeyList itself.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            Holder holder = null;
            // A fresh cell is inflated and its holder stored in the tag. A recycled cell reuses
            // both, so only the text and the listener below change per position.
            if (convertView == null) {
                holder = new Holder();
                view = View.inflate(getActivity(), R.layout.yk_ctrl_adapter_expand, null);
                holder.mButton = (TextView) view.findViewById(R.id.key_btn);
                view.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                view = convertView;
            }
            // Example: with mOthersKeyList ["input"], position 0 gives key "input". Its KeyCode
            // supplies the label through getKn, and a tap sends getSrcCode.
            final String key = mOthersKeyList.get(position);
            final KeyCode kc = mRcCommand.get(key);
            holder.mButton.setText(kc.getKn());
            // A new listener replaces the old one on each bind. A recycled cell therefore sends
            // the code for the position it now shows, not the one it first showed.
            holder.mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.sendCMD(kc.getSrcCode());
                }
            });
            return view;
        }
    }
}
