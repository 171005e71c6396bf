/*
 * Lists the remote brands handed over by the DevSelectRemoteBrand host in a ListView with a letter
 * side bar, and routes a brand tap onward. The brand list, type id and RF flag are copied from the
 * host when the view is created. initView wires the listeners, and initData attaches a SortAdapter
 * over the same list. A tap records the brand name in Config. Depending on the type id, RF flag
 * and brand id, it then opens DevNewAddRemoteMatched, calls the SDK's bindBedDevice, or opens
 * DevAddRemoteMatched.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.activity.DevAddRemoteMatched;
import com.hj.devices.HJSH.Infrared.activity.DevNewAddRemoteMatched;
import com.hj.devices.HJSH.Infrared.activity.DevSelectRemoteBrand;
import com.hj.devices.HJSH.Infrared.sortlistview.SideBar;
import com.hj.devices.HJSH.Infrared.sortlistview.SortAdapter;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.Results;

import java.util.ArrayList;
import java.util.List;

public class DevSelectBrandFragment extends BaseFragment {


    private List<Results> mBrandList = new ArrayList<>();
    private ListView mRemoteLv;                //品牌ListView
    private View view;
    private TextView mRemoteDialogTv;
    private SideBar mRemoteSb;
    private SortAdapter adapter;                            //品牌adapter
    /**
     * Cast in onCreateView; the host must be DevSelectRemoteBrand.
     */
    private DevSelectRemoteBrand mActivity;
    private int tid = 0;
    private boolean isRf = false;
    /**
     * Set only when the bindBedDevice branch is taken.
     */
    private int bid = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = (DevSelectRemoteBrand) getActivity();
        mBrandList = mActivity.mBrandList;
        tid = mActivity.tid;
        isRf = mActivity.isRf;
        view = View.inflate(getActivity(), R.layout.fragment_remote, null);
        initView();
        // initView runs before initData. The side-bar listener reads the adapter only when a
        // letter is touched, by which time initData has set it.
        initData();
        return view;
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mRemoteLv = view.findViewById(R.id.remote_lv); //显示品牌名ListView
        mRemoteDialogTv = view.findViewById(R.id.remote_dialog_tv); //首字母提示
        mRemoteSb = view.findViewById(R.id.remote_sb);        //侧边字母索引
        mRemoteSb.setTextView(mRemoteDialogTv);
        //设置侧边字母滑动监听
        mRemoteSb.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no brand starts with that letter, so the list stays where it is.
                if (position != -1) {
                    mRemoteLv.setSelection(position);
                }

            }
        });

        mRemoteLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes mBrandList directly, relying on the adapter showing
                // rows in that list's order.
                Results results = mBrandList.get(position);
                if (results != null) {
                    Config.curBName = results.getName();
                    // Non-RF remotes of any type other than 7 go to DevNewAddRemoteMatched with
                    // only bid and tid. The other two branches are reached only when tid is 7 or
                    // isRf is set.
                    if (tid != 7 && !isRf) {
                        Intent intent = new Intent(getActivity(), DevNewAddRemoteMatched.class);
                        intent.putExtra("bid", results.getBid());
                        intent.putExtra("tid", tid);
                        startActivity(intent);

                    } else if (results.getBid() == 4041 || results.getBid() == 4042) {
                        // With tid 7 and brand id 4041, this branch binds through the SDK and
                        // starts no activity.
                        bid = results.getBid();
                        Yaokan.instance().bindBedDevice(Config.MAC, Config.DID, tid);
                    } else {
                        Intent intent = new Intent(getActivity(), DevAddRemoteMatched.class);
                        // ACTIVITY_TYPE is set to 3 and replaced by 6 when isRf, since a second
                        // putExtra with the same key overwrites the first. For example, tid 7,
                        // isRf false and brand 100 opens with type 3. The "isRf" extra is true on
                        // this path even when the fragment's isRf is false.
                        intent.putExtra("ACTIVITY_TYPE", 3);
                        intent.putExtra("tid", tid);
                        intent.putExtra("create", true);
                        intent.putExtra("bid", results.getBid());
                        intent.putExtra("gid", 0);
                        intent.putExtra("isRf", true); // true rf 遥控
                        intent.putExtra("tag", DevSelectRemoteBrand.S_TAG); // tag
                        if (isRf) {
                            intent.putExtra("ACTIVITY_TYPE", 6);
                        }
                        startActivity(intent);

                    }
                }
            }
        });

    }

    /**
     * 初始化view数据
     */
    private void initData() {
        adapter = new SortAdapter(getActivity(), mBrandList);
        mRemoteLv.setAdapter(adapter);
    }


}
