/*
 * Shows the remote-control screen for the infrared appliance held in CoralApplication.mControl and
 * sends its key codes through the hub. onCreate registers for SDK callbacks and requests the
 * remote's info by rid and tid. The RemoteInfo reply stores remoteCtrl and picks a control
 * fragment by tid, or a retry screen when there is no data. Fragments call sendCMD, setName and
 * setTitle. Renames are saved on the server from a background thread, and the new name is written
 * back to the shared control.
 */
package com.hj.devices.HJSH.Infrared.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.hj.devices.HJSH.Infrared.DBUtils;
import com.hj.devices.HJSH.Infrared.DevInfraredInfo;
import com.hj.devices.HJSH.Infrared.MyRemoteControl;
import com.hj.devices.HJSH.Infrared.fragment.RemoteAirV3;
import com.hj.devices.HJSH.Infrared.fragment.RemoteDvd;
import com.hj.devices.HJSH.Infrared.fragment.RemoteFan;
import com.hj.devices.HJSH.Infrared.fragment.RemoteNetTvBox;
import com.hj.devices.HJSH.Infrared.fragment.RemoteProjector;
import com.hj.devices.HJSH.Infrared.fragment.RemoteTv;
import com.hj.devices.HJSH.Infrared.fragment.RemoteTvBox;
import com.hj.devices.HJSH.base.BaseFragmentActivity;
import com.hj.devices.HJSH.view.SecurityDialog;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.EmojiFilterUtils;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.lzy.okgo.OkGo;
import com.yaokantv.yaokansdk.callback.YaokanSDKListener;
import com.yaokantv.yaokansdk.manager.Yaokan;
import com.yaokantv.yaokansdk.model.RemoteControl;
import com.yaokantv.yaokansdk.model.RemoteCtrl;
import com.yaokantv.yaokansdk.model.YkMessage;
import com.yaokantv.yaokansdk.model.e.MsgType;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class RemoteActivity extends BaseFragmentActivity implements YaokanSDKListener{
    private static final String TAG = RemoteActivity.class.getSimpleName();
    /**
     * Replaced in onStart by the application-wide control.
     */
    public MyRemoteControl mControl = new MyRemoteControl();
    /**
     * Null until the RemoteInfo callback arrives; sendCMD does nothing before then.
     */
    public RemoteCtrl remoteCtrl;   //遥看红外数据类
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        mImgBtnRight.setImageResource(R.drawable.security_set_up_new);
        mImgBtnRight.setVisibility(View.VISIBLE);
        mImgBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RemoteActivity.this,DevSetYkSecondDeviceName.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs again whenever the screen returns to view, so a name changed on another screen is
        // picked up in the title.
        mControl = CoralApplication.mControl;
        setFragmentActivityTitle(""+CoralApplication.mControl.newName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Yaokan.instance().removeSdkListener(this);
    }

    public void setTitle(String title){
        setFragmentActivityTitle(""+title);
    }

    /**初始化数据**/
    private void initData() {
        Yaokan.instance().addSdkListener(this);
        getYKData();
    }

    private void getYKData() {
        // newTid must be a numeric string; a non-numeric value makes parseInt throw before the
        // request is sent.
        Yaokan.instance().remoteInfo(CoralApplication.mControl.newRid, Integer.parseInt(CoralApplication.mControl.newTid));
    }

    public void setData(int tid){
        // Maps the type id to its fragment; for example tid 7 gives RemoteAirV3.
        switch (tid){
            case 1:  //机顶盒
                setUpdateSuccessFragment(new RemoteTvBox());
                break;
            case 2:  //电视
                setUpdateSuccessFragment(new RemoteTv());
                break;
            case 3:  //DVD
                setUpdateSuccessFragment(new RemoteDvd());
                break;
            case 5:  //投影仪
                setUpdateSuccessFragment(new RemoteProjector());
                break;
            case 7:  //空调
                setUpdateSuccessFragment(new RemoteAirV3());
                break;
            case 10:  //网络机顶盒
                setUpdateSuccessFragment(new RemoteNetTvBox());
                break;
            // Any tid not listed above, such as 4 or 6, gets the fan layout.
            default:  //风扇
                setUpdateSuccessFragment(new RemoteFan());
                break;
        }
    }

    public void sendCMD(String code){
        AppUtil.Vibrate(this,100);
        // Always vibrates for 100 ms, but sends the code only once remote data has loaded, using
        // the hub's did and the remote's rid and type.
        if(remoteCtrl != null){
            Yaokan.instance().sendCmd(GizController.entity.ykDevice.getDid(), remoteCtrl.getRid(), code, remoteCtrl.getBe_rc_type(),null,null);
        }
    }

    /**修改设备名称**/
    public void setName() {
        SecurityDialog.show_SetNameDialogEt(this, CoralApplication.mControl.newName, new SecurityDialog.DialogListener() {
            @Override
            public void mListener(boolean isNo, boolean isYes, String content) {
                if(isYes){
                    // Cancel or an empty entry closes the dialog without doing anything.
                    if(!TextUtils.isEmpty(content)){
                        AppUtil.openProgressDialog(RemoteActivity.this,null,"请稍后");
                        String devName = content.toString().trim();
                        // The length check ends with a return, and the emoji check falls through
                        // to the end; in both cases the progress dialog opened above is closed
                        // first.
                        if(!SecurityUtils.filterString(devName)){
                            AppUtil.closeProgressDialog();
                            AppUtil.shortToast("名称长度不符合要求，请输入2-6个字的设备名称");
                            return;
                        }else if(EmojiFilterUtils.containsEmoji(devName)){
                            AppUtil.closeProgressDialog();
                            AppUtil.shortToast("名称不符合要求, 请重新输入");
                        }else{
                            updateName(devName);
                        }
                    }
                }
            }
        });
    }

    /**名称保存到服务器，成功后显示新名称；每条路径都关闭进度框**/
    private void updateName(final String devName) {
        // Read on the calling thread before the background request starts.
        final String mac = GizController.entity.ykDevice.getMac();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String cookie = SharedPrefData.getString("h5_cookie_string", "");
                // Try-with-resources closes the response on every path.
                try (Response res = OkGo.<String>post("https://api.example/community/terminal/cont/update")
                        .params("name", devName)
                        .params("mac", mac)
                        .params("controllerId", CoralApplication.mControl.newId)
                        .params("accessToken", "YOUR_ACCESS_TOKEN")
                        .headers("X-Auth-Token", cookie)
                        .execute()) {
                    // Closed before the result is checked, so the dialog is gone on the success
                    // path, on a rejected response and in the catch below.
                    AppUtil.closeProgressDialog();
                    if (200 == res.code() && "0".equals(new JSONObject(res.body().string()).getString("code"))) {
                        // Writing to the shared control lets onStart show this name again later.
                        CoralApplication.mControl.newName = devName;
                        runOnUiThread(() -> setTitle(devName));
                        AppUtil.shortToastOnUI("修改成功！");
                    } else {
                        AppUtil.shortToastOnUI("修改失败！");
                    }
                } catch (Exception e) {
                    AppUtil.closeProgressDialog();
                    AppUtil.shortToastOnUI("修改失败！");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**切换界面***/
    public void setTvSwitch() {
        AppUtil.openProgressDialog(this,null,"请稍后");
        // Loads the stored infrared records, then closes the progress dialog when the callback
        // runs.
        DBUtils.action(null, 10015, new DBUtils.ActionListener() {
            @Override
            public void action(List<DevInfraredInfo> list) {
                AppUtil.closeProgressDialog();
                Gson gson = new Gson();
                List<MyRemoteControl> tvList = new ArrayList<MyRemoteControl>();
                for(int i =0;i<list.size();i++){
                    DevInfraredInfo devInfraredInfo = list.get(i);
                    String control =  devInfraredInfo.control;
                    if(!TextUtils.isEmpty(control)){
                        MyRemoteControl tvControl = new MyRemoteControl();
                        RemoteControl remoteControl = gson.fromJson(control,RemoteControl.class);
                        // Keeps only records whose control JSON has tId 2, copying order, id,
                        // data, type and tvCode into each entry.
                        if(2 == remoteControl.gettId()){  //电视
                            tvControl.remoteControl = remoteControl;
                            tvControl.CurrentOrder = devInfraredInfo.order;
                            tvControl.id = devInfraredInfo.id;
                            tvControl.data = devInfraredInfo.data;
                            tvControl.type = devInfraredInfo.type;
                            tvControl.tvCode = devInfraredInfo.tvCode;
                            tvList.add(tvControl);
                        }
                    }
                }
            }
        });
    }

    /**处理回调事件**/
    @Override
    public void onReceiveMsg(MsgType type, YkMessage ykMessage) {
        SysLog.e(TAG, "遥控器返回值：" + type);
        switch (type) {
            case RemoteInfo:    //获取到指定设备的红外信息返回
                //获取遥控器信息
                if (ykMessage != null && ykMessage.getData() != null && ykMessage.getData() instanceof RemoteCtrl) {
                    remoteCtrl = (RemoteCtrl) ykMessage.getData();  //数据解析
                    // The fragment type comes from the stored tid, not from the returned data.
                    setData(Integer.parseInt(CoralApplication.mControl.newTid));
                } else {
                    // The retry button repeats the same remoteInfo request, and its reply comes
                    // back through this method.
                    setUpdateNoDataFragment("亲,暂无数据!", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getYKData();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }
}
