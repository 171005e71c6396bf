/*
 * Edits and saves settings of a Gizwits sub-device: three on/off switches and a time choice.
 * onCreate reads the device and its current data from the static GizController.entity, and
 * initView shows them. Clicks flip entries of isChecked or pick a time through SecurityTimeSelect,
 * and the screen is redrawn from that local state. The save button copies the values into dataMap
 * under the device's data point names and writes them through GizWifiSDKApi.write. The screen
 * closes only when the SDK reports success.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.hj.devices.HJSH.base.BActivity;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizWifiEntity;
import com.hj.devices.HJSH.smarthome.ui.SecurityTimeSelect;
import com.hj.devices.R;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;

import java.util.concurrent.ConcurrentHashMap;

public class SetChilDevOnline extends BActivity implements View.OnClickListener{
    private TextView attri_name_tv,attri_mac_tv;

    private ImageView attri_yj;
    private ImageView attri_ck;
    private ImageView attri_pl;
    private Button attri_btn;

    private ImageView select_iv0,select_iv1,select_iv2,select_iv3;
    private TextView select_tv0,select_tv1,select_tv2,select_tv3;
    private GizDeviceData deviceData;
    private GizWifiSubDevice subDevice;

    /**
     * Payload for write(); its keys are the data point names held in the fields below.
     */
    private ConcurrentHashMap<String , Object> dataMap =new ConcurrentHashMap<>();
    /**
     * Name of the time data point, matching the GizDeviceData field that initView reads the
     * current value from.
     */
    private String time_key ="num2_1_255_2";
    private String bool1_key ="bool1";
    private String bool2_key ="bool2";
    private String bool3_key ="bool3";
    /**
     * Switch states: index 0 is bool1, shown on attri_pl; 1 is bool2, shown on attri_yj; 2 is
     * bool3, shown on attri_ck.
     */
    private boolean isChecked[]={false,false,false};
    public TextView attri_itme_tv;
    public SecurityTimeSelect timeSelect;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attri_online);
        // GizController.entity must already hold the selected sub-device and its data when this
        // screen opens, since both are dereferenced in initView.
        GizWifiEntity data=GizController.entity;
        deviceData=data.childDeviceData;
        subDevice=data.subDevice;
        initView();
    }

    private void initView() {
        attri_name_tv= (TextView) findViewById(R.id.attri_name_tv);
        attri_mac_tv = (TextView) findViewById(R.id.attri_mac_tv);

        select_iv0= (ImageView) findViewById(R.id.select_iv0);
        select_tv0= (TextView) findViewById(R.id.select_tv0);
        select_iv1= (ImageView) findViewById(R.id.select_iv1);
        select_tv1= (TextView) findViewById(R.id.select_tv1);
        select_iv2= (ImageView) findViewById(R.id.select_iv2);
        select_tv2= (TextView) findViewById(R.id.select_tv2);
        select_iv3= (ImageView) findViewById(R.id.select_iv3);
        select_tv3= (TextView) findViewById(R.id.select_tv3);

        attri_yj= (ImageView) findViewById(R.id.attri_yj);
        attri_ck= (ImageView) findViewById(R.id.attri_ck);
        attri_pl= (ImageView) findViewById(R.id.attri_pl);
        attri_btn= (Button) findViewById(R.id.attri_btn);

        // SecurityTimeSelect receives the four icon and label pairs; the chosen value is read back
        // from its time field when saving.
        timeSelect=new SecurityTimeSelect(select_iv0,select_tv0,select_iv1,select_tv1,select_iv2,select_tv2,select_iv3,select_tv3);
        select_iv0.setOnClickListener(this);
        select_iv1.setOnClickListener(this);
        select_iv2.setOnClickListener(this);
        select_iv3.setOnClickListener(this);

        attri_yj.setOnClickListener(this);
        attri_ck.setOnClickListener(this);
        attri_pl.setOnClickListener(this);
        attri_btn.setOnClickListener(this);

        attri_name_tv.setText(subDevice.getAlias()+"");
        attri_mac_tv.setText(subDevice.getMacAddress()+"");

        // Shows the stored time value; the choices offered by the four icons are 0, 30, 45 and 60.
        timeSelect.selectTime(deviceData.num2_1_255_2);
        isChecked[0]=deviceData.bool1;
        isChecked[1]=deviceData.bool2;
        isChecked[2]=deviceData.bool3;
        initAttri();
    }

    /**
     * Redraws each switch image from isChecked; it is called after each toggle so the images
     * follow the array.
     */
    private void initAttri() {
        if (isChecked[0]) {
            attri_pl.setBackgroundResource(R.drawable.security_on);
        } else {
            attri_pl.setBackgroundResource(R.drawable.security_off);
        }

        if (isChecked[1]) {
            attri_yj.setBackgroundResource(R.drawable.security_on);
        } else {
            attri_yj.setBackgroundResource(R.drawable.security_off);
        }

        if (isChecked[2]) {
            attri_ck.setBackgroundResource(R.drawable.security_on);
        } else {
            attri_ck.setBackgroundResource(R.drawable.security_off);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_iv0:
                // Each icon passes a fixed value to selectTime: select_iv0 gives 0, select_iv1 30,
                // select_iv2 45 and select_iv3 60.
                timeSelect.selectTime(0);
                break;
            case R.id.select_iv1:
                timeSelect.selectTime(30);
                break;
            case R.id.select_iv2:
                timeSelect.selectTime(45);
                break;
            case R.id.select_iv3:
                timeSelect.selectTime(60);
                break;
            // Toggles change only local state; nothing reaches the device until the save button
            // calls write().
            case R.id.attri_yj:
                isChecked[1]=!isChecked[1];
                initAttri();
                break;
            case R.id.attri_ck:
                isChecked[2]=!isChecked[2];
                initAttri();
                break;
            case R.id.attri_pl:
                isChecked[0]=!isChecked[0];
                initAttri();
                break;
            case R.id.attri_btn:
                write();
                break;
        }

    }

    private void write() {
        // dataMap is a field, so a repeated save reuses it and overwrites the same four keys.
        dataMap.put(bool1_key,isChecked[0]);
        dataMap.put(bool2_key,isChecked[1]);
        dataMap.put(bool3_key,isChecked[2]);
        dataMap.put(time_key,timeSelect.time);

        // The dialog stays open until the SDK callback below closes it.
        AppUtil.openProgressDialog(this,null,"请稍后");
        GizWifiSDKApi.write(subDevice, dataMap, new GizWifiCentralControlDeviceListener(){
            /**
             * 下发数据结果回调
             *
             * @param result    错误码
             * @param device 集中控制设备
             * @param dataMap   回调数据集合
             * @param sn        序列号
             */
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                super.didReceiveData(result, device, dataMap, sn);
                AppUtil.closeProgressDialog();
                // Any error code keeps the screen open, so the user can save again; only success
                // closes it.
                if(result!=GizWifiErrorCode.GIZ_SDK_SUCCESS){
                    AppUtil.shortToast("保存失败");
                    return;
                }
                AppUtil.shortToast("保存成功");
                finish();
            }
        });
    }
}
