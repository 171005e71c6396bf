/*
 * Shows every key of the hosting RemoteActivity's remote as a grid of buttons, and sends a key's
 * code through the activity when it is tapped. Key codes and display names are copied from the
 * remote's command map into two parallel lists, so index i in one matches index i in the other.
 * The host must be RemoteActivity, because the fragment casts its activity and reads that
 * activity's title bar and remoteCtrl.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 按键面板: 列出遥控器的全部按键, 点击发送该按键 (电视、DVD、投影仪、网络机顶盒、风扇共用)
 */
public class RemoteKeyPanel extends BaseFragment {
    private RemoteActivity mActivity;
    private List<String> mKeys = new ArrayList<>();
    private List<String> mNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_remote_keys, null);
        mActivity = (RemoteActivity) getActivity();
        // 点击标题修改名称
        mActivity.mAtbTitle.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.setName();
            }
        });
        // With no remote loaded, both lists stay empty and the grid shows no keys.
        if (mActivity.remoteCtrl != null) {
            // Grid order follows the command map's iteration order.
            for (Map.Entry<String, KeyCode> e : mActivity.remoteCtrl.getRcCommand().entrySet()) {
                mKeys.add(e.getKey());
                mNames.add(e.getValue().getKn());
            }
        }
        CoralGridView grid = (CoralGridView) view.findViewById(R.id.remote_cgv);
        grid.setAdapter(new KeyAdapter());
        return view;
    }

    class KeyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mKeys.size();
        }

        @Override
        public Object getItem(int position) {
            return mKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells but sets the text and the click listener again on every call,
            // so a reused cell sends the key of its new position.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.yk_ctrl_adapter_expand, null);
            }
            TextView btn = (TextView) convertView.findViewById(R.id.key_btn);
            btn.setText(mNames.get(position));
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured as final, so each listener sends the key at the
                    // position it was bound to.
                    mActivity.sendCMD(mKeys.get(position));
                }
            });
            return convertView;
        }
    }
}
