/*
 * Shows the user's saved remotes in a grid that shares its list with the hosting UserDevList
 * activity. An entry whose newId is "-1" is drawn as the add tile and opens DevTypeList when
 * tapped. Any other entry is stored in CoralApplication.mControl before RemoteActivity starts. A
 * long press asks for confirmation; deleteRemoteControl then posts the delete on a background
 * thread and, when the reply has code "0", removes the entry on the UI thread and refreshes the
 * adapter.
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

import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.Infrared.activity.DevTypeList;
import com.hj.devices.HJSH.Infrared.activity.RemoteActivity;
import com.hj.devices.HJSH.Infrared.activity.UserDevList;
import com.hj.devices.HJSH.base.fragment.BaseFragment;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class UserDevListFragment extends BaseFragment {

    private static final String TAG = UserDevListFragment.class.getSimpleName();
    private UserDevList mActivity;
    /**
     * This is the same list object as the activity's mControlList, so a removal made through
     * either reference shows up in the grid.
     */
    public List<MyRemoteControl> mControlList;
    private GridView mDevTypeGv;
    /**
     * Icons picked by setModelIm and by the add tile, which uses index 7. Type ids do not follow
     * array order; for example, type 7 uses index 2.
     */
    private int[] mIms = new int[]{R.drawable.infrared_type_boxtv, R.drawable.infrared_type_tv,  //机顶盒和电视
            R.drawable.infrared_type_air, R.drawable.infrared_type_dvd, // 空调和DVD
            R.drawable.infrared_type_tou, R.drawable.infrared_type_net_boxtv,        //投影仪和网络
            R.drawable.infrared_type_fan, R.drawable.infrared_type_add}; //风扇  和 添加
    public MyAdapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_remote_dev_type, null);
        mActivity = (UserDevList) getActivity();
        mControlList = mActivity.mControlList;
        mDevTypeGv = (GridView) view.findViewById(R.id.dev_type_gv);
        setData();
        return view;
    }

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A position at or past the list's end is ignored instead of throwing.
            if (mControlList != null && mControlList.size() > position) {
                MyRemoteControl control = mControlList.get(position);
                if ("-1".equals(control.newId)) {
                    Intent intent = new Intent(getActivity(), DevTypeList.class);
                    startActivity(intent);
                } else {
                    // The intent carries no extras. The chosen remote is handed over through the
                    // static CoralApplication.mControl.
                    CoralApplication.mControl = control;
                    SysLog.e(TAG, "控制时的参数为：" + CoralApplication.mControl.toString());
                    Intent intent = new Intent(getActivity(), RemoteActivity.class);
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Returning true consumes the long press, so no item click fires for the same touch.
     */
    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            // 最后一个为添加按钮不需要 长按功能
            if (position == mControlList.size() - 1)
                return true;
            // position is captured for the dialog callback. deleteRemoteControl reads the entry at
            // that index when the user confirms, not when the dialog opens.
            String msg = "是否名称为 \"" + mControlList.get(position).newName + "\" 的删除此遥控？";
            SecurityDialog.show_Dialog(getActivity(), msg, new SecurityDialog.DialogListener() {
                @Override
                public void mListener(boolean isNo, boolean isYes, String content) {
                    // Deletion proceeds only when the dialog reports isYes as true. Otherwise
                    // nothing changes.
                    if (isYes)
                        deleteRemoteControl(position);
                }
            });
            return true;
        }
    };

    /**
     * Both listeners read mControlList when an event fires, not when they are attached, so they
     * see later removals.
     */
    private void setData() {
        mDevTypeGv.setOnItemClickListener(mOnItemClickListener);
        mDevTypeGv.setOnItemLongClickListener(mOnItemLongClickListener);
        mAdapter = new MyAdapter();
        mDevTypeGv.setAdapter(mAdapter);
    }

    //删除自定义遥控器
    private void deleteRemoteControl(final int position) {

        AppUtil.closeProgressDialog();
        AppUtil.openProgressDialog(mActivity, null, "请稍后");
        // The entry is fetched on the calling thread before the worker starts. The later removal
        // uses this object rather than the index.
        final MyRemoteControl myRemoteControl = mControlList.get(position);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String token = SharedPrefData.getString("h5_cookie_string", "");
                    // 发送请求，删除指定id的遥控器
                    PostRequest postRequest = OkGo.<String>post("https://smarthome.example/community/terminal/cont/delete")
                            .params("controllerId", myRemoteControl.newId)
                            .params("accessToken", "YOUR_ACCESS_TOKEN")
                            .headers("X-Auth-Token", token);
                    // OkGo's execute() blocks until the reply arrives, which is why the request
                    // runs on its own thread rather than on the UI thread.
                    final Response response = postRequest.execute();
                    AppUtil.closeProgressDialog();
                    // Success needs HTTP 200 and then a JSON body whose "code" is "0". Example:
                    // status 200 with {"code":"1"} shows the failure toast and keeps the entry. A
                    // body with no "code" throws JSONException, and the catch below handles it.
                    if (200 == response.code()) {
                        JSONObject json = new JSONObject(response.body().string());
                        String code = json.getString("code");
                        if (code.equals("0")) {
                            // The list and the adapter are changed only on the UI thread, because
                            // the adapter backs a visible GridView.
                            AppUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 更新界面
                                    mActivity.mControlList.remove(myRemoteControl);
                                    // Reassigning keeps this fragment's field pointing at the
                                    // activity's list after the removal.
                                    mControlList = mActivity.mControlList;
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                            AppUtil.shortToastOnUI("删除成功！");
                        } else {
                            AppUtil.shortToastOnUI("删除失败！");
                        }
                    } else {
                        response.close();
                        AppUtil.shortToastOnUI("删除失败！");
                    }
                } catch (Exception e) {
                    // Any exception, from the network or from JSON parsing, closes the dialog and
                    // shows the failure toast. The list is left unchanged.
                    AppUtil.closeProgressDialog();
                    AppUtil.shortToastOnUI("删除失败！");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * View holder kept in each cell's tag so a recycled cell skips the view lookups.
     */
    class Holder {
        public ImageView item_dev_im;
        public TextView itme_name;
        public TextView item_model;
    }

    /**
     * Positions map straight onto mControlList. The long-press guard expects the add tile, the
     * entry with newId "-1", to be in last place.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mControlList == null ? 0 : mControlList.size();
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
            View view = null;
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                view = View.inflate(getActivity(), R.layout.item_dev_type, null);
                holder.item_dev_im = (ImageView) view.findViewById(R.id.item_dev_im);
                holder.itme_name = (TextView) view.findViewById(R.id.itme_name);
                holder.item_model = (TextView) view.findViewById(R.id.item_model);
                view.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
                view = convertView;
            }
            MyRemoteControl control = mControlList.get(position);
            if ("-1".equals(control.newId)) {

                // The add tile gets fixed texts, the mIms[7] icon and its own background, so it
                // stands apart from the remote cells.
                holder.item_dev_im.setImageResource(mIms[7]);
                holder.itme_name.setText("添加遥控器");
                holder.item_model.setText("使用手机遥控家电");
                view.setBackgroundResource(R.drawable.infrared_type_1);
            } else if (control != null) {

                String deviceName = control.newName;

                holder.itme_name.setText(deviceName + "");

                view.setBackgroundResource(R.drawable.infrared_type);
                // newTid is parsed as an int here. A value that is not numeric throws
                // NumberFormatException while the cell is drawn.
                setModelIm(Integer.parseInt(control.newTid), holder.item_dev_im);
            }
            return view;
        }

        /**
         * Type ids 1, 2, 3, 5, 6, 7 and 10 each set an icon. Any other id, such as 4, leaves the
         * image the cell already had, which on a recycled cell is the previous entry's icon.
         * Example: type 10 uses mIms[5].
         */
        private void setModelIm(int typeId, ImageView item_dev_im) {
            switch (typeId) {
                case 1:
                    item_dev_im.setImageResource(mIms[0]);
                    break;
                case 2:
                    item_dev_im.setImageResource(mIms[1]);
                    break;
                case 3:
                    item_dev_im.setImageResource(mIms[3]);
                    break;
                case 5:
                    item_dev_im.setImageResource(mIms[4]);
                    break;
                case 6:
                    item_dev_im.setImageResource(mIms[6]);
                    break;
                case 7:
                    item_dev_im.setImageResource(mIms[2]);
                    break;
                case 10:
                    item_dev_im.setImageResource(mIms[5]);
                    break;
            }
        }
    }
}
