/*
 * Edits the home-arming setup of a central-control security device, namely an arming delay and
 * which wired and wireless zones take part. The attribute bytes, the zone list and the device come
 * from the host DevSetHome activity. Byte 4 holds the delay, byte 5 the wired zone value and bytes
 * 6 to 9 the wireless zone value. Tapping a zone row flips its isClick flag and folds its serial
 * number into num_wired or num_wireless through SecurityUtils.getXOR. Saving writes both values
 * and the delay back into the shared array, sends it from offset 3 onward, and closes the activity
 * once a successful reply with sn 6666 arrives.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.model.ParameterInfo;
import com.hj.devices.HJSH.securitySystem.ui.DevSetHome;
import com.hj.devices.HJSH.smarthome.ui.SecurityTimeSelect;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.ValueConverter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DevSetHomeFragment extends BaseFragment implements View.OnClickListener {

    View view;
    private TextView select_tv0, select_tv1, select_tv2, select_tv3;
    private ImageView select_iv0, select_iv1, select_iv2, select_iv3;
    private ListView set_home_lv;
    private DevSetHome activity;
    private GizWifiCentralControlDevice device;
    /**
     * Same array object as activity.bytes_attri, and upData writes into it in place.
     */
    private byte[] bytes_attri;
    /**
     * Working copies of the zone values read at view creation. Each toggle changes them, and only
     * upData writes them back into bytes_attri.
     */
    private int num_wired = 0;
    private int num_wireless = 0;
    public SecurityTimeSelect timeSelect;
    /**
     * Shared with the host activity, and zone rows change these ParameterInfo objects directly.
     */
    private List<ParameterInfo> infoList;
    public BaseAdapter mAdapter;
    private int mTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = View.inflate(getActivity(), R.layout.fragment_setat_home, null);
        }
        activity = (DevSetHome) getActivity();
        device = activity.mDevice;
        bytes_attri = activity.bytes_attri;
        infoList = activity.infoList;
        // Byte 5 is read with length 1 and bytes from offset 6 with length 4, matching how
        // writeWired and writWireless store them back.
        num_wired = SecurityUtils.byte2Int(bytes_attri, 5, 1);
        num_wireless = SecurityUtils.byte2Int(bytes_attri, 6, 4);
        initView();
        return view;
    }

    private void initView() {
        select_iv0 = (ImageView) view.findViewById(R.id.select_iv0);
        select_tv0 = (TextView) view.findViewById(R.id.select_tv0);
        select_iv1 = (ImageView) view.findViewById(R.id.select_iv1);
        select_tv1 = (TextView) view.findViewById(R.id.select_tv1);
        select_iv2 = (ImageView) view.findViewById(R.id.select_iv2);
        select_tv2 = (TextView) view.findViewById(R.id.select_tv2);
        select_iv3 = (ImageView) view.findViewById(R.id.select_iv3);
        select_tv3 = (TextView) view.findViewById(R.id.select_tv3);
        set_home_lv = (ListView) view.findViewById(R.id.set_home_lv);
        View set_home_btn = view.findViewById(R.id.set_home_btn);

        timeSelect = new SecurityTimeSelect(select_iv0, select_tv0, select_iv1, select_tv1, select_iv2, select_tv2, select_iv3, select_tv3);

        select_iv0.setOnClickListener(this);
        select_iv1.setOnClickListener(this);
        select_iv2.setOnClickListener(this);
        select_iv3.setOnClickListener(this);

        // Highlights the option that matches the stored delay in byte 4.
        mTime = SecurityUtils.byte2Int(bytes_attri, 4, 1);
        timeSelect.selectTime(mTime);

        set_home_btn.setOnClickListener(this);

        mAdapter = new MyAdapter();
        set_home_lv.setAdapter(mAdapter);
    }

    /**
     * Rows read infoList directly by position, and a null list simply shows no rows.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return infoList == null ? 0 : infoList.size();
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
            // Row views are recycled through the Holder tag, so every branch below sets
            // visibility, text and background explicitly to overwrite what the previous row left.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(getActivity(), R.layout.item_parameter, null);
                holder.time_ll = (View) convertView.findViewById(R.id.time_ll);
                holder.item_title_iv = (ImageView) convertView.findViewById(R.id.item_title_iv);
                holder.itme_title_tv = (TextView) convertView.findViewById(R.id.itme_title_tv);
                holder.itme_rl = (View) convertView.findViewById(R.id.itme_rl);
                holder.itme_name = (TextView) convertView.findViewById(R.id.itme_name);
                holder.itme_click = (View) convertView.findViewById(R.id.itme_click);
                holder.itme_click_im = (ImageView) convertView.findViewById(R.id.itme_click_im);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final ParameterInfo info = infoList.get(position);
            // A title of 1 or 2 marks a section header for wired or wireless zones, and any other
            // value is a selectable zone row.
            if (info.title == 1) {
                holder.time_ll.setVisibility(View.VISIBLE);
                holder.itme_rl.setVisibility(View.GONE);
                holder.itme_title_tv.setText("有线安防");
                holder.item_title_iv.setBackgroundResource(R.drawable.security_cable);
            } else if (info.title == 2) {
                holder.time_ll.setVisibility(View.VISIBLE);
                holder.itme_rl.setVisibility(View.GONE);
                holder.itme_title_tv.setText("无线安防");
                holder.item_title_iv.setBackgroundResource(R.drawable.security_wireless_wifi);
            } else {
                holder.time_ll.setVisibility(View.GONE);
                holder.itme_rl.setVisibility(View.VISIBLE);
                holder.itme_name.setText(info.name + "");

                // Permanent zones, where isForever is 1, are greyed with the check area hidden,
                // and tapping them only shows a toast.
                if (1 == info.isForever) {
                    holder.itme_click.setVisibility(View.INVISIBLE);
                    holder.itme_rl.setBackgroundColor(AppUtil.getColor(R.color.grey_line_bg));
                } else {
                    holder.itme_click.setVisibility(View.VISIBLE);
                    holder.itme_rl.setBackgroundColor(AppUtil.getColor(R.color.white));
                }

                if (1 == info.isClick) {
                    holder.itme_click_im.setBackgroundResource(R.drawable.security_click);
                } else {
                    holder.itme_click_im.setBackgroundResource(R.drawable.security_unclick);
                }

                // A new listener is attached on every bind, so the captured info always matches
                // the row currently shown, even in a recycled view.
                holder.itme_rl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (info.isForever == 1) {
                            AppUtil.shortToast("不能选择永久防区");
                        } else {
                            // Flips isClick between 0 and 1, in step with the zone value change
                            // that follows.
                            if (info.isClick == 0) {
                                info.isClick = 1;
                            } else {
                                info.isClick = 0;
                            }
                            // type 1 is a wired zone, anything else wireless
                            if (1 == info.type) {
                                setWired(info.serial_number);
                            } else {
                                setWireless(info.serial_number);
                            }
                            // Redraws the list so the check image shows the new isClick.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            return convertView;
        }
    }

    private class Holder {
        View time_ll;
        ImageView item_title_iv;
        TextView itme_title_tv;
        View itme_rl;
        TextView itme_name;
        View itme_click;
        ImageView itme_click_im;
    }

    /**
     * Combines the current wired value with the zone's serial number through SecurityUtils.getXOR.
     * The result stays in num_wired until upData stores it in byte 5.
     */
    private void setWired(int code) {
        num_wired = SecurityUtils.getXOR(num_wired, code);
    }

    /**
     * Same as setWired but for the wireless value, which upData stores in bytes 6 to 9.
     */
    private void setWireless(int i) {
        num_wireless = SecurityUtils.getXOR(num_wireless, i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_iv0:
                timeSelect.selectTime(0);
                mTime = 0;
                break;
            case R.id.select_iv1:
                timeSelect.selectTime(30);
                mTime = 30;
                break;
            case R.id.select_iv2:
                timeSelect.selectTime(45);
                mTime = 45;
                break;
            // The fourth option opens an input dialog. A confirmed entry that is empty or above 60
            // is rejected with a toast, and otherwise the typed value becomes mTime.
            case R.id.select_iv3:
                SecurityDialog.show_DialogEt(getActivity(), new SecurityDialog.DialogListener() {

                    @Override
                    public void mListener(boolean isNo, boolean isYes, String content) {
                        if (isYes) {
                            if (TextUtils.isEmpty(content)) {
                                AppUtil.shortToast("请输入布防时间");
                                return;
                            }
                            int s = Integer.parseInt(content);
                            if (s > 60) {
                                AppUtil.shortToast("请输入正确格式的布防延时");
                                return;
                            } else {
                                timeSelect.selectTime(s);
                                mTime = s;
                            }
                        }
                    }
                });

                break;

            case R.id.set_home_btn:
                upData();
                break;

            default:
                break;
        }
    }

    /**
     * Unlike the delay screen, this always sends, even when nothing changed. The zone values go in
     * first through writeInfo, then the delay into byte 4, and only then is the payload copied
     * from offset 3, so all three edits travel together. For example, a 14-byte array gives an
     * 11-byte payload of bytes 3 to 13.
     */
    private void upData() {
        ValueConverter.byte2HexStrHH(bytes_attri);
        ValueConverter.byteToString(bytes_attri);

        writeInfo();

        byte[] bytes_mtime = ValueConverter.int2ByteHH(mTime);
        byte[] byte_data = new byte[bytes_attri.length - 3];
        bytes_attri[4] = bytes_mtime[3];
        System.arraycopy(bytes_attri, 3, byte_data, 0, byte_data.length);
        ValueConverter.byte2HexStrHH(byte_data);
        GizWifiSDKApi.write(GizWifiSDKApi.alter_center_device_Attributes_07, byte_data, device, mGizWifiCentralControlDeviceListener);
    }

    private void writeInfo() {
        writeWired();
        writWireless();
    }

    private void writeWired() {
        // Only element 3 of the converted int is kept, and it goes into byte 5.
        byte[] int2Byte = ValueConverter.int2ByteHH(num_wired);
        bytes_attri[5] = int2Byte[3];
    }

    private void writWireless() {
        byte[] int2Byte = ValueConverter.int2ByteHH(num_wireless);
        // All four converted bytes overwrite bytes 6 to 9, so bytes_attri needs at least 10
        // entries.
        System.arraycopy(int2Byte, 0, bytes_attri, 6, 4);
    }

    // 中控设备 无线设备监听类
    GizWifiDeviceListener mGizWifiCentralControlDeviceListener = new GizWifiCentralControlDeviceListener() {
        // Replies whose sn is not 6666 are ignored. For sn 6666, success closes the activity, and
        // any other code shows a failure toast and keeps the edits on screen.
        @Override
        public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
            super.didReceiveData(result, device, dataMap, sn);
            if (sn != 6666) {
                return;
            }
            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS && sn == 6666) {
                ValueConverter.byte2HexStrHH(SecurityUtils.verificationCode(dataMap));
                AppUtil.shortToast("修改成功");
                getActivity().finish();
            } else {
                AppUtil.shortToast("修改失败");
            }
        }
    };
}
