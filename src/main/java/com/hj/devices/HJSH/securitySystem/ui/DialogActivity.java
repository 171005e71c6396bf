/*
 * Shows a gateway alarm in a non-cancelable dialog that this otherwise empty activity hosts, and
 * lets the user disarm that gateway from the dialog. The activity and the dialog live together:
 * dismissing the dialog finishes the activity, and destroying the activity dismisses the dialog.
 * While the dialog is up, alarm broadcasts replace its text through showAlert. Disarming runs as a
 * chain of callbacks, from disarm to subscribeAndDisarm to write, and targets the gateway kept in
 * pushInfo.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.hj.devices.HJSH.base.GizWifiSDKApi;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 网关报警弹窗：显示报警信息，可直接撤防
 * extras: "message" 报警信息，"GizPushInfo" 报警网关
 * 弹窗显示时收到广播 com.hj.devices.alertmsg 则更新为新的报警
 */
public class DialogActivity extends Activity {
    private static final String TAG = DialogActivity.class.getSimpleName();
    public static Dialog dialog;
    private TextView msgView;
    /**
     * Gateway from the latest alarm intent that carried one; disarm stops at once while it is
     * null.
     */
    private GizPushInfo pushInfo;

    private final BroadcastReceiver mAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showAlert(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_security_alarm);
        // Back and outside touches do not close the dialog, so within this class it closes only
        // through the two buttons, a successful disarm or onDestroy.
        dialog.setCancelable(false);
        msgView = (TextView) dialog.findViewById(R.id.alarm_msg_tv);
        dialog.findViewById(R.id.alarm_know_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.alarm_disarm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disarm();
            }
        });
        // Every way the dialog closes ends here, so finishing the activity in this listener keeps
        // it from outliving the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // 报警已看过，H5页面再次加载时不再弹出
                GizController.gizPushInfo = null;
                finish();
            }
        });
        IntentFilter filter = new IntentFilter("com.hj.devices.alertmsg");
        // RECEIVER_NOT_EXPORTED and the three-argument registerReceiver exist only from API 33, so
        // older versions fall back to the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mAlertReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mAlertReceiver, filter);
        }
        // Runs after msgView is looked up, because showAlert writes into it, and before show, so
        // the dialog appears with the alarm text already set.
        showAlert(getIntent());
        dialog.show();
        // 通知详情页刷新报警记录
        sendBroadcast(new Intent("com.hj.devices.msg").setPackage(getPackageName()));
    }

    private void showAlert(Intent intent) {
        String message = intent.getStringExtra("message");
        // An alarm intent without GizPushInfo keeps the earlier gateway instead of clearing it, so
        // disarm still targets the last known one.
        GizPushInfo info = (GizPushInfo) intent.getSerializableExtra("GizPushInfo");
        if (info != null) {
            pushInfo = info;
        }
        // Commas become line breaks, so "A,B" shows as two lines; a null or empty message shows
        // the default alarm text.
        msgView.setText(TextUtils.isEmpty(message) ? "安防设备报警" : message.replace(",", "\n"));
    }

    /**
     * 找到报警网关并撤防
     */
    private void disarm() {
        if (pushInfo == null) {
            AppUtil.shortToast("撤防失败");
            return;
        }
        AppUtil.openProgressDialog(this, null, "请稍后");
        GizWifiSDKApi.getBoundDevices(SharedPrefData.getString("WifiSDK_uid", ""), SharedPrefData.getString("WifiSDK_token", ""),
                true, new GizListener.didDiscovered() {
                    @Override
                    public void onDidDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                        for (GizWifiDevice device : deviceList) {
                            // A device matches by did, or by MAC with case ignored; the "" +
                            // concatenation turns a null mac into the text "null" so this call
                            // cannot throw on it. Only the first match is disarmed.
                            if (device.getDid().equals(pushInfo.did) || device.getMacAddress().equalsIgnoreCase("" + pushInfo.mac)) {
                                subscribeAndDisarm(device);
                                return;
                            }
                        }
                        // No bound device matched, so the failure branch closes the progress
                        // dialog and shows the not-bound message.
                        onFailure("该账户未绑定此网关", -1);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        AppUtil.closeProgressDialog();
                        AppUtil.shortToast(TextUtils.isEmpty(msg) ? "该账户未绑定此网关" : msg);
                    }
                });
    }

    private void subscribeAndDisarm(final GizWifiDevice device) {
        if (device.isSubscribed()) {
            write(device);
            return;
        }
        GizWifiSDKApi.setSubscribe(device, true, new GizListener.setSubscribe() {
            @Override
            public void onSetSubscribe(GizWifiErrorCode result, GizWifiDevice dev, boolean isSubscribed) {
                // The result code is not checked; reaching this callback is enough to go on with
                // the write.
                write(device);
            }

            @Override
            public void onFailure(String msg, int code) {
                AppUtil.closeProgressDialog();
                AppUtil.shortToast("订阅失败");
            }
        });
    }

    private void write(final GizWifiDevice device) {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
        // Both values go out in one data map in a single write; the phone number from preferences
        // is turned into bytes by ValueConverter.StrToBytes.
        hashMap.put("enum2_4", 0);
        hashMap.put("expand4_32", ValueConverter.StrToBytes(SharedPrefData.getString("h5_user_phone", "")));
        GizWifiSDKApi.writeByDataMap(device, hashMap, true, new GizListener.didReceiveData() {
            @Override
            public void onDidReceiveData(GizWifiErrorCode result, GizWifiDevice dev, GizDeviceData data, int sn) {
                // Replies whose sn is not 6666 are ignored, and the progress dialog stays open
                // until a matching reply or a failure arrives.
                if (sn != 6666) {
                    return;
                }
                AppUtil.closeProgressDialog();
                SysLog.e(TAG, "报警时点击撤防");
                // Success is reported twice: to CoralApplication with the gateway did, and as a
                // getwaycontrol broadcast limited to this package that carries the same did.
                CoralApplication.handleGatewayAlert(dev.getDid());
                Intent intent = new Intent("com.hj.devices.getwaycontrol").setPackage(getPackageName());
                intent.putExtra("did", dev.getDid());
                sendBroadcast(intent);
                AppUtil.shortToast("撤防成功");
                dialog.dismiss();
            }

            @Override
            public void onFailure(String msg, int code) {
                AppUtil.closeProgressDialog();
                AppUtil.shortToast("撤防失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mAlertReceiver);
        // If the activity is destroyed with the dialog still up, dismissing it here also runs the
        // dismiss listener.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Clears the static reference so it no longer holds a dialog from a destroyed activity.
        dialog = null;
        super.onDestroy();
    }
}
