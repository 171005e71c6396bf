/*
 * Expandable list adapter for the security screen that shows devices grouped in an outer list,
 * where group 0 is titled online and every later group offline. Each child row binds one
 * GizWifiEntity, which is treated as a new-protocol device, a YkDevice or a gateway. The row shows
 * the device's name, its position or MAC, a status icon and three mode buttons. Rows never act on
 * devices themselves: each button, tap and long press is forwarded with the row's group and child
 * positions to the AdapterOnClickListener supplied by the host, which resolves them against the
 * same list.
 */
package com.hj.devices.HJSH.securitySystem.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.ui.DevList;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SysLog;
import com.yaokantv.yaokansdk.model.YkDevice;

import java.util.ArrayList;
import java.util.List;

public class SecuritySystemAdapter extends BaseExpandableListAdapter {
    private static final String TAG = DevList.class.getSimpleName();
    private AdapterOnClickListener listener;
    /**
     * This field is public, and the constructor replaces its default with the caller's own list
     * reference, so changes the caller makes to that list show up on the next bind.
     */
    public List<List<GizWifiEntity>> list = new ArrayList<>();
    private Context context;

    public SecuritySystemAdapter(Context context, List<List<GizWifiEntity>> list, AdapterOnClickListener listener) {
        this.list = list;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Items and ids are not exposed (null and 0), so handlers get positions and must index list
     * themselves; hasStableIds returning false matches these constant ids.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * A null or empty outer list, or a null inner list, counts as zero children; for example, an
     * outer list of [[a, b], []] gives 2 for group 0 and 0 for group 1.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (list == null || list.size() == 0) {
            return 0;
        }
        List<GizWifiEntity> entityList = list.get(groupPosition);
        if (entityList != null) {
            return entityList.size();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * Group headers are recycled through a holder kept in the view tag, and the header text comes
     * from the position rather than from the data.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MyViewHolder_title holder;
        if (convertView == null) {
            holder = new MyViewHolder_title();
            convertView = View.inflate(context, R.layout.item_security_system_title, null);
            holder.item_title_tv = (TextView) convertView.findViewById(R.id.item_title_tv);
            holder.item_title_ll = (View) convertView.findViewById(R.id.item_title_ll);

            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder_title) convertView.getTag();
        }
        // A position beyond the list returns the header without binding any text.
        if (list.size()<=groupPosition){
            return  convertView;
        }
        if (groupPosition == 0) {
            holder.item_title_tv.setText("在线设备");
            holder.item_title_ll.setVisibility(View.GONE);
        } else {
            holder.item_title_tv.setText("离线设备");
            List<GizWifiEntity> offList = this.list.get(1);
            if (offList == null || offList.size() == 0) {
                holder.item_title_ll.setVisibility(View.VISIBLE);
            } else {
                holder.item_title_ll.setVisibility(View.GONE);
            }
        }
        return convertView;

    }

    /**
     * Builds or reuses a row, then binds content and listeners only when groupPosition is 0. The
     * device kind is chosen by checking newDevicesEntity first, then ykDevice, then falling back
     * to the gateway in controlDevice.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if (convertView == null) {
            holder = new MyViewHolder();
            convertView = View.inflate(context, R.layout.item_security_system, null);
            holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_mac = (TextView) convertView.findViewById(R.id.item_mac);
            holder.item_im = (ImageView) convertView.findViewById(R.id.item_im);
            holder.item_rl_bf = (View) convertView.findViewById(R.id.item_rl_bf);
            holder.item_rl_cf = (View) convertView.findViewById(R.id.item_rl_cf);
            holder.item_rl_zj = (View) convertView.findViewById(R.id.item_rl_zj);

            holder.cf_btn = (Button) convertView.findViewById(R.id.cf_btn);
            holder.bf_btn = (Button) convertView.findViewById(R.id.bf_btn);
            holder.zj_btn = (Button) convertView.findViewById(R.id.zj_btn);
            holder.item__bottom_im = (View) convertView.findViewById(R.id.item__bottom_im);
            holder.item_ll = (View) convertView.findViewById(R.id.item_ll);
            holder.item = (View) convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (MyViewHolder) convertView.getTag();
        }
        // Out-of-range positions return the row unbound instead of letting list.get throw.
        if (list.size() <= groupPosition) {
            return convertView;
        }
        List<GizWifiEntity> gizWifiEntityList = list.get(groupPosition);
        if (gizWifiEntityList.size() <= childPosition) {
            return convertView;
        }
        List<GizWifiEntity> gizWifiList = this.list.get(groupPosition);
        final GizWifiEntity gizWifiEntity = gizWifiList.get(childPosition);
        final GizWifiCentralControlDevice device = gizWifiEntity.controlDevice;
        GizDeviceData mDeviceData = gizWifiEntity.deviceData;
        // A recycled row keeps the previous device's button selection, so all three buttons are
        // cleared first; an offline device then ends up with none selected.
        holder.cf_btn.setSelected(false);
        holder.bf_btn.setSelected(false);
        holder.zj_btn.setSelected(false);

        // Holds the label for the delete confirmation text, and each device branch below
        // overwrites it.
        String name ="";

        if (groupPosition == 0) {

            // The mode-button area is made visible again because YkDevice rows hide it and the
            // view may be reused.
            holder.item_ll.setVisibility(View.VISIBLE);



            //新协议设备数据解析
            if (gizWifiEntity.newDevicesEntity != null) {
                String deviceName =gizWifiEntity.newDevicesEntity.getLocationName();
                name =gizWifiEntity.newDevicesEntity.getLocationName();
                holder.item_name.setText("分机名称 : "+deviceName);
                holder.item_mac.setText("房间位置 : "+gizWifiEntity.newDevicesEntity.getLocationFullName());
                // Status "1" counts as online, and the command id then picks the highlighted
                // button: 8044 selects cf_btn, 8043 selects bf_btn, 8045 selects zj_btn, and any
                // other id leaves all three unselected. An offline device only changes the icon.
                if ("1".equals(gizWifiEntity.newDevicesEntity.getStatus())) {//在线
                    holder.item_im.setImageResource(R.drawable.indoor_unit_online);
                    if ("8044".equals(gizWifiEntity.newDevicesEntity.getCommandId())) {
                        holder.cf_btn.setSelected(true);
                        holder.bf_btn.setSelected(false);
                        holder.zj_btn.setSelected(false);
                    } else if ("8043".equals(gizWifiEntity.newDevicesEntity.getCommandId())) {
                        holder.cf_btn.setSelected(false);
                        holder.bf_btn.setSelected(true);
                        holder.zj_btn.setSelected(false);
                    } else if ("8045".equals(gizWifiEntity.newDevicesEntity.getCommandId())) {
                        holder.cf_btn.setSelected(false);
                        holder.bf_btn.setSelected(false);
                        holder.zj_btn.setSelected(true);
                    } else {
                        holder.cf_btn.setSelected(false);
                        holder.bf_btn.setSelected(false);
                        holder.zj_btn.setSelected(false);
                    }
                } else {
                    holder.item_im.setImageResource(R.drawable.indoor_unit_off);
                }
            } else if (gizWifiEntity.ykDevice != null) {
                holder.item_ll.setVisibility(View.GONE);
                YkDevice ykDevice = gizWifiEntity.ykDevice;
                String deviceName = ykDevice.getName();
                name = ykDevice.getName()+"”"+"的遥看设备";
                holder.item_name.setText("遥看名称 : " + deviceName);
                holder.item_mac.setText("遥看MAC : " + ykDevice.getMac());
                SysLog.e(TAG,"遥看设备的DID为："+ykDevice.getDid());
                if (ykDevice.isOnline()){
                    SysLog.e(TAG,"遥看在线！！！");
                    holder.item_im.setImageResource(R.drawable.infrared_0);
                } else {
                    SysLog.e(TAG,"遥看离线！！");
                    holder.item_im.setImageResource(R.drawable.infrared_1);
                }
            } else {
                // An alias that is null or empty falls back to the default gateway label.
                String deviceName = device.getAlias() != null && !TextUtils.isEmpty(device.getAlias()) ? device.getAlias() : "智能网关";
                name =deviceName+"”的智能网关";
                holder.item_name.setText("网关名称 : " + deviceName);
                holder.item_mac.setText("网关MAC : " + device.getMacAddress());
                //网关离在线及布防状态
                if (device.isBind()) {

                    // The gateway counts as online only when it is bound, in the
                    // GizDeviceControlled state and subscribed; any other combination shows the
                    // offline icon with all buttons cleared.
                    if (device.getNetStatus() == GizWifiDeviceNetStatus.GizDeviceControlled && device.isSubscribed()) {
                        holder.item_im.setImageResource(R.drawable.security_gateway);

                        // enum2_4 maps to the buttons the same way the command id does for new
                        // devices: 0 selects cf_btn, 1 selects bf_btn, 2 selects zj_btn, and
                        // anything else selects none.
                        if (0 == mDeviceData.enum2_4) {

                            holder.cf_btn.setSelected(true);
                            holder.bf_btn.setSelected(false);
                            holder.zj_btn.setSelected(false);
                        } else if (1 == mDeviceData.enum2_4) {

                            holder.cf_btn.setSelected(false);
                            holder.bf_btn.setSelected(true);
                            holder.zj_btn.setSelected(false);

                        } else if (2 == mDeviceData.enum2_4) {

                            holder.cf_btn.setSelected(false);
                            holder.bf_btn.setSelected(false);
                            holder.zj_btn.setSelected(true);
                        } else {

                            holder.cf_btn.setSelected(false);
                            holder.bf_btn.setSelected(false);
                            holder.zj_btn.setSelected(false);
                        }
                    } else {
                        holder.item_im.setImageResource(R.drawable.security_offline_gateway);
                    }
                } else {
                    holder.item_im.setImageResource(R.drawable.security_offline_gateway);
                }
            }

            // The divider under a row is hidden for the last child; with three children, only
            // childPosition 2 hides it.
            if (gizWifiList == null || gizWifiList.size() - 1 == childPosition) {
                holder.item__bottom_im.setVisibility(View.GONE);
            } else {
                holder.item__bottom_im.setVisibility(View.VISIBLE);
            }

            //设备布防
            holder.bf_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //布防
                    listener.onDefenseClickListener(groupPosition, childPosition);
                }
            });
            //设备撤防
            holder.cf_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //撤防
                    listener.onRevokedClickListener(groupPosition, childPosition);
                }
            });
            // Like the two buttons above, zj_btn gets its listener again on every bind, so a
            // recycled row reports the positions it now shows rather than those of its previous
            // device.
            holder.zj_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHomeClickListener(groupPosition, childPosition);
                }
            });
            // Taps in group 0 reach onItemClickListener through AppUtil.runOnUiThreadDelayed with
            // a delay argument of 200, not at once; the other branch shows a toast that depends on
            // whether deviceInfo is set.
            holder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (groupPosition == 0) {

                        AppUtil.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                listener.onItemClickListener(groupPosition, childPosition);

                            }
                        }, 200);
                    } else {
                        if (gizWifiEntity.deviceInfo != null) {//新设备离线
                            AppUtil.shortToast("设备离线,暂不能操作");
                        } else {//网关离线
                            AppUtil.shortToast("智能网关处于离线状态");
                        }
                    }
                }
            });
            // name is reassigned above, so it cannot be captured by the anonymous listener;
            // finalName is effectively final. For a gateway aliased Hall, it holds the prefix
            // followed by Hall and the gateway suffix.
            String finalName = "您是否确认要删除名称为“" + name;
            holder.item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SysLog.e(TAG, finalName);

                    // The long press also goes through the 200 delay and passes the confirmation
                    // text, so the host can show it when asking to delete.
                    AppUtil.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItemLongClickListener(groupPosition, childPosition,finalName);

                        }
                    }, 200);
                    // Returning true consumes the long press, so releasing it does not also fire the
                    // item click.
                    return true;
                }
            });

        }
        return convertView;
    }

    /**
     * Holder for the child row's views, kept in the row tag so findViewById runs only when a row
     * is first inflated.
     */
    private class MyViewHolder {
        public View item_rl_cf, item_rl_bf, item_rl_zj;
        public TextView item_name;
        public TextView item_mac;
        public ImageView item_im;
        public LinearLayout item_layout;
        //撤防按钮
        public Button cf_btn;
        //布防按钮
        public Button bf_btn;
        public Button zj_btn;
        public View item__bottom_im;
        public View item_ll;
        public View item;
    }

    /**
     * Holder for the group header's views, cached the same way in the header's tag.
     */
    private class MyViewHolder_title {
        public TextView item_title_tv;
        public View item_title_ll;

    }

    /**
     * Callbacks the host implements; each receives the group and child positions of the touched
     * row, and the long-press callback also receives the confirmation text.
     */
    public interface AdapterOnClickListener {
        void onItemClickListener(int groupPosition, int childPosition);

        void onDefenseClickListener(int groupPosition, int childPosition);

        void onRevokedClickListener(int groupPosition, int childPosition);

        void onHomeClickListener(int groupPosition, int childPosition);
        void onItemLongClickListener(int groupPosition, int childPosition, String name);
    }
}
