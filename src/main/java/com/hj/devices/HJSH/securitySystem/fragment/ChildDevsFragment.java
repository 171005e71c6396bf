/*
 * Shows a central control device's sub-devices as an expandable list, one group per security
 * category, with each group always expanded. The group data is the hosting ChildDevs activity's
 * mEntitylists, read by reference in onCreateView, so this fragment only re-renders it. Pull-down
 * asks the activity to reload, and onStart re-notifies the adapter. Tapping a row or a group's add
 * icon hands control back to the activity. A long press asks for confirmation, deletes through the
 * SDK, and on success removes the entry from the shared list.
 */
package com.hj.devices.HJSH.securitySystem.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.base.fragment.BFragment;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.securitySystem.ui.ChildDevs;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.utils.AppUtil;

import java.util.List;

/**
 *  子设备的Fragment页
 */
public class ChildDevsFragment extends BFragment {
    /**
     * Built in initView; refreshData and the delete callback notify it, so it exists only after
     * onCreateView.
     */
    public MyAdapter adapter;
    private View view;
    public PullToRefreshExpandableListView mPullToRefresh;
    public ExpandableListView attri_elv;
    private GizWifiCentralControlDevice device;
    public ChildDevs activity;
    /**
     * Group titles, indexed by group position in getGroupView and deleteSubDevice, so mEntitylists
     * must hold at most three groups or these lookups go out of bounds.
     */
    private String [] mTitle = {
            "有线安防",
            "无线安防",
            "无线遥控器",
    };

    /**
     * Group icons, indexed the same way as mTitle.
     */
    private int [] title_im = {
            R.drawable.security_cable,
            R.drawable.security_wireless_wifi,
            R.drawable.security_wireless
    };

    /**
     * Outer index is the group (0, 1, 2, matching mTitle), inner list is that group's sub-devices.
     * It is the same list object the activity owns, so the activity's changes show here after a
     * notify.
     */
    public List<List<GizWifiEntity>> mEntitylists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_attributeslist, null);

        // The cast fails unless the fragment is hosted by ChildDevs, which also supplies the
        // device and the data.
        activity = (ChildDevs) getActivity();
        device = activity.device;
        mEntitylists = activity.mEntitylists;
        mPullToRefresh = (PullToRefreshExpandableListView) view.findViewById(R.id.attri_elv);
        attri_elv = mPullToRefresh.getRefreshableView();
        mPullToRefresh.setOnRefreshListener(mOnRefreshListener2);
        mPullToRefresh.getMode();
        // Only pull-down is enabled, so the empty onPullUpToRefresh below is never triggered.
        mPullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        initView();
        return view;
    }

    /**
     * Must run after attri_elv is obtained. Groups are expanded once here, so groups added later
     * are not expanded by this loop.
     */
    private void initView() {
        adapter  = new MyAdapter();
        attri_elv.setAdapter(adapter);
        for(int i=0;i<adapter.getGroupCount();i++){
            attri_elv.expandGroup(i);
        }
        attri_elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Returning true consumes the group click, so a group can never be collapsed by
                // tapping its header.
                return true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-renders whatever the activity loaded into the shared lists while this fragment was
        // stopped.
        refreshData();

    }

    /**
     * Only redraws from mEntitylists. It fetches nothing.
     */
    public void refreshData() {
        adapter.notifyDataSetChanged();
    }

    private class MyAdapter extends BaseExpandableListAdapter{

        /**
         * Group and child IDs are all 0 and getGroup/getChild return null, so the list relies only
         * on positions and nothing reads items through the adapter.
         */
        @Override
        public int getGroupCount() {
            // A null list yields zero groups, so getChildrenCount, which does not null-check the
            // outer list, is never called in that case.
            return mEntitylists==null?0:mEntitylists.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<GizWifiEntity> gizWifiEntities = mEntitylists.get(groupPosition);
            return gizWifiEntities==null?0:gizWifiEntities.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Header rows are recycled: the holder caches lookups, and every field is rebound
            // below so a reused header does not keep another group's state.
            MyViewHolder_title holder;
            if(convertView==null){
                holder = new MyViewHolder_title();
                convertView = View.inflate(getActivity(), R.layout.item_attr_title, null);
                holder.item_title_iv = convertView.findViewById(R.id.item_title_iv);
                holder.itme_title_tv = (TextView) convertView.findViewById(R.id.itme_title_tv);
                holder.item_add_im =  (ImageView) convertView.findViewById(R.id.item_add_im);
                convertView.setTag(holder);
            }else{
                holder = (MyViewHolder_title) convertView.getTag();
            }
            // The wired group (0) has no add button. The other groups show it.
            if(groupPosition==0){
                holder.item_add_im.setVisibility(View.GONE);

            }else{
                holder.item_add_im.setVisibility(View.VISIBLE);
            }
            holder.itme_title_tv.setText(mTitle[groupPosition]+"");
            holder.item_title_iv.setBackgroundResource(title_im[groupPosition]);
            // The listener is set again on each bind so a recycled header passes its current group
            // to the activity's add screen.
            holder.item_add_im.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.mStartActivity_Add(groupPosition);
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            if (convertView==null){
                holder = new MyViewHolder();
                convertView = View.inflate(getActivity(), R.layout.item_attr_info, null);
                holder.item_rl = convertView.findViewById(R.id.item_rl);
                holder.item_ll1 = convertView.findViewById(R.id.item_ll1);
                holder.item_name =  (TextView) convertView.findViewById(R.id.item_name);
                holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
                holder.item_yj = (TextView) convertView.findViewById(R.id.item_yj);
                holder.item_ck = (TextView) convertView.findViewById(R.id.item_ck);
                holder.item_ql = (TextView) convertView.findViewById(R.id.item_ql);
                holder.item_more = convertView.findViewById(R.id.item_more);
                holder.itme_line = convertView.findViewById(R.id.itme_line);
                holder.item_ll0 = convertView.findViewById(R.id.item_ll0);
                holder.item_ll_name_tv =  (TextView) convertView.findViewById(R.id.item_ll_name_tv);
                holder.item_ll_id_tv = (TextView) convertView.findViewById(R.id.item_ll_id_tv);
                convertView.setTag(holder);
            }else{
                holder = (MyViewHolder) convertView.getTag();
            }
            List<GizWifiEntity> gizWifiEntities = mEntitylists.get(groupPosition);
            final GizWifiEntity gizWifiEntity = gizWifiEntities.get(childPosition);
            GizWifiSubDevice subDevice = gizWifiEntity.subDevice;
            GizDeviceData childDeviceData = gizWifiEntity.childDeviceData;
            if(2 == groupPosition){
                holder.item_ll1.setVisibility(View.GONE);
                holder.item_ll0.setVisibility(View.VISIBLE);
                // Only the low 8 bits of the parsed ID are kept. For example, "300" gives 300 &
                // 255 = 44. A non-numeric ID throws NumberFormatException here.
                int id = Integer.parseInt(subDevice.getSubDid())&0xff;//得到的id是一个bate二进制值，我们用int给带出来
                holder.item_ll_id_tv.setText("防区 : "+(id));
                holder.item_ll_name_tv.setText("防区名称 : "+childDeviceData.name);
                holder.item_rl.setBackgroundColor(AppUtil.getColor(R.color.white));
            }else{
                holder.item_ll0.setVisibility(View.GONE);
                holder.item_ll1.setVisibility(View.VISIBLE);

                holder.item_name.setText("防区名称 : "+childDeviceData.name);
                // A delay of 0 shows the text for immediate alarm. Any other value is shown as
                // that number of seconds, e.g. 5 becomes "5" followed by the seconds unit.
                if(childDeviceData.num2_1_255_2==0){
                    holder.item_time.setText("报警延时 : 立即");
                }else{
                    holder.item_time.setText("报警延时 : "+childDeviceData.num2_1_255_2+"秒");
                }

                // The text comes from the entity's own isForever helper applied to bool2.
                holder.item_yj.setText("" + childDeviceData.isForever(childDeviceData.bool2));
                // Only group 0 shows item_ck. Group 1 shows the zone number in item_ql and tints
                // the row while bool3 is set. The white resets keep a recycled row from keeping an
                // old tint.
                if(groupPosition==0){
                    holder.item_rl.setBackgroundColor(AppUtil.getColor(R.color.white));
                    holder.item_ck.setVisibility(View.VISIBLE);
                    holder.item_ck.setText("" + childDeviceData.isOpen(childDeviceData.bool1));
                }else{
                    holder.item_ck.setVisibility(View.GONE);
                    int id = Integer.parseInt(subDevice.getSubDid())&0xff;//得到的id是一个bate二进制值，我们用int给带出来
                    holder.item_ql.setText("防区 : "+(id));
                    if(childDeviceData.bool3){
                        holder.item_rl.setBackgroundColor(AppUtil.getColor(R.color.cff000_66));
                    }else{
                        holder.item_rl.setBackgroundColor(AppUtil.getColor(R.color.white));
                    }
                }
                // The last row of a group hides its divider. INVISIBLE keeps the row height the
                // same as rows with a divider.
                if(gizWifiEntities.size()-1==childPosition){
                    holder.itme_line.setVisibility(View.INVISIBLE);
                }else{
                    holder.itme_line.setVisibility(View.VISIBLE);
                }
            }
            // Listeners are reattached on every bind so a recycled row opens settings for its
            // current group and child, not for the row it showed before.
            holder.item_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.mStartActivity_Set(groupPosition, childPosition);
                }
            });

            holder.item_rl.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consumes the long press so it does not also fire the click listener above.
                    deleteSubDevice(groupPosition,childPosition,gizWifiEntity.subDevice.getSubDid());
                    return true;
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rows are not selectable through the list, so interaction comes only from the
            // listeners on item_rl.
            return false;
        }
    }

    /**
     * Caches the header row's views so recycled headers skip findViewById.
     */
    class MyViewHolder_title {
        public TextView itme_title_tv;
        public View item_title_iv;
        public ImageView item_add_im;
    }

    /**
     * Caches the child row's views. Both layouts' views are held so either one can be shown on a
     * recycled row.
     */
    class MyViewHolder {
        public View item_rl;
        public View item_ll1;
        public View item_more;
        public TextView item_name;
        public TextView item_time;
        public TextView item_yj;
        public TextView item_ck;
        public TextView item_ql;
        public View itme_line;
        //无线遥控器
        public View item_ll0;
        public TextView item_ll_name_tv;
        public TextView item_ll_id_tv;
    }

    /**
     * Pull-down delegates loading to the activity, which is expected to fill mEntitylists and call
     * refreshData.
     */
    PullToRefreshBase.OnRefreshListener2<ExpandableListView> mOnRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
            activity.getData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

        }
    };

    /**
     * Asks for confirmation, then deletes the sub-device through the central control device. The
     * wording names the row's group.
     */
    private void deleteSubDevice(final int groupPosition, final int childPosition,final String did) {
        // The entity is captured now so that the later async success callback removes it by object
        // rather than by position. Index positions could shift if the list changed while the
        // dialog or request was pending.
        final GizWifiEntity gizWifiEntity = mEntitylists.get(groupPosition).get(childPosition);
        String name = gizWifiEntity.childDeviceData.name;
        String msg;
        // Group 1 uses its own fixed wording instead of the mTitle lookup used for the other
        // groups.
        if(1 == groupPosition){//无线
            msg = "您是否确认要删除无线安防下的"+name+"防区吗？？";
        }else{
            msg = "您是否确认要删除"+mTitle[groupPosition]+"下的"+name+"防区吗？？";
        }
        SecurityDialog.show_Dialog(getActivity(), msg, new SecurityDialog.DialogListener() {
            @Override
            public void mListener(boolean isNo, boolean isYes, String content) {
                if(isYes){
                    // Nothing changes locally until the SDK reports back. On success the entry is
                    // removed from the activity's list directly instead of reloading everything.
                    GizWifiSDKApi.deleteSubDevice(device, did, new GizWifiCentralControlDeviceListener(){
                        @Override
                        public void didDiscovered(GizWifiErrorCode result, GizWifiCentralControlDevice device, List<GizWifiSubDevice> deviceList) {
                            super.didDiscovered(result, device, deviceList);
                            if (result == GizWifiErrorCode.GIZ_SDK_SUCCESS) {
                                activity.mEntitylists.get(groupPosition).remove(gizWifiEntity);
                                // Re-reads the activity's field so the adapter follows it even if
                                // the activity replaced the list object.
                                mEntitylists = activity.mEntitylists;
                                adapter.notifyDataSetChanged();
                                AppUtil.shortToast("操作成功");
                            }else {
                                AppUtil.shortToast("操作失败");
                            }
                        }
                    });
                }
            }
        });
    }
}
