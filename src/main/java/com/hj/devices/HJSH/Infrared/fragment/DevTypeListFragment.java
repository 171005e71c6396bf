/*
 * Shows the device types held by the host DevTypeList activity as a grid of icon-and-name cells.
 * Tapping a cell records its name in Config.curTName and opens DevSelectRemoteBrand with that
 * type's tid and isRf set to false. The adapter and the click listener both index the same list by
 * grid position, so cell i always maps to list entry i.
 */
package com.hj.devices.HJSH.Infrared.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hj.devices.HJSH.Infrared.Config;
import com.hj.devices.HJSH.Infrared.DeviceTypeZJG;
import com.hj.devices.HJSH.Infrared.activity.DevSelectRemoteBrand;
import com.hj.devices.HJSH.Infrared.activity.DevTypeList;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.R;

import java.util.List;

/**
 * 选择设备列表
 */

public class DevTypeListFragment extends BaseFragment {

    /**
     * Same list object as the activity's mDeviceType_Local, assigned once in onCreateView; a null
     * list gives an empty grid.
     */
    private List<DeviceTypeZJG> mDeviceType;
    private GridView mDevTypeGv;
    private DevTypeList mActivity;
    /**
     * Icons are picked by tid in setModelIm, not by position in this array; for example, tid 7
     * uses index 2.
     */
    private int[] mIms = {R.drawable.infrared_type_boxtv, R.drawable.infrared_type_tv,
                            R.drawable.infrared_type_air, R.drawable.infrared_type_dvd,
                            R.drawable.infrared_type_tou, R.drawable.infrared_type_net_boxtv,R.drawable.infrared_type_fan};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_remote_dev_type0, null);
        // The host must be a DevTypeList, otherwise this cast throws ClassCastException.
        mActivity = (DevTypeList) getActivity();
        mDeviceType = mActivity.mDeviceType_Local;
        mDevTypeGv = (GridView) view.findViewById(R.id.dev_type_gv);
        setData();
        return view;
    }

    private void setData() {
        // The listener is attached before the adapter; clicks only arrive once cells exist, and
        // both read mDeviceType by the same position.
        mDevTypeGv.setOnItemClickListener(mOnItemClickListener);
        MyAdapter adapter = new MyAdapter();
        mDevTypeGv.setAdapter(adapter);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDeviceType == null ? 0 : mDeviceType.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new cell inflates the layout and caches its two views in a Holder tag; a recycled
            // cell reuses that tag instead of calling findViewById again.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.item_dev_type0, null);
                holder.item_dev_im = (ImageView) convertView.findViewById(R.id.item_dev_im);
                holder.itme_tv = (TextView) convertView.findViewById(R.id.itme_tv);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            DeviceTypeZJG devT0 = mDeviceType.get(position);
            holder.itme_tv.setText("" + devT0.name);
            // A tid with no case below leaves the ImageView unchanged, so a recycled cell keeps
            // the icon it showed before.
            setModelIm(devT0.tid,holder.item_dev_im);
            return convertView;
        }

        /**
         * Maps the type id to an icon index; for example, tid 10 gives mIms[5] and tid 6 gives
         * mIms[6].
         */
        private void setModelIm(int tid, ImageView item_dev_im) {
            switch (tid) {
                case 1://机顶盒
                    item_dev_im.setImageResource(mIms[0]);
                    break;
                case 2://电视机
                    item_dev_im.setImageResource(mIms[1]);
                    break;
                case 3://DVD
                    item_dev_im.setImageResource(mIms[3]);
                    break;
                case 5:
                    item_dev_im.setImageResource(mIms[4]);
                    break;
                case 6://风扇
                    item_dev_im.setImageResource(mIms[6]);
                    break;
                case 7://空调
                    item_dev_im.setImageResource(mIms[2]);
                    break;
                case 10://网络机顶盒
                    item_dev_im.setImageResource(mIms[5]);
                    break;
            }

        }
    }

    class Holder {
        public ImageView item_dev_im;
        public TextView itme_tv;
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i is the same index the adapter used to draw the tapped cell.
            DeviceTypeZJG devT0 = mDeviceType.get(i);
            // Stored in a static field so the next screen can read the chosen type's name without
            // it being passed in the Intent.
            Config.curTName = devT0.name;
            Intent intent = new Intent(getActivity(), DevSelectRemoteBrand.class);
            intent.putExtra("tid", devT0.tid);
            intent.putExtra("isRf", false);
            intent.putExtra("tid", devT0.tid);
            startActivity(intent);
        }
    };
}
