/*
 * Turns JPush broadcasts into app actions. When a notification is tapped, the receiver saves its
 * options, then posts a jump event if the user is logged in and the app is in the foreground.
 * Otherwise it starts MainActivity, and it also stores the pending jump in AppPreferences when the
 * user is logged in. A received notification or message is sorted by its extras: a did key stores
 * the gateway alarm in preferences and static fields, a warningId posts an alarm event, and
 * anything else posts a PayEvent.
 */
package com.hj.devices.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hj.devices.HJSH.model.GizPushInfo;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.bus.RxBus;
import com.hj.devices.bus.event.JPushEvent;
import com.hj.devices.bus.event.PayEvent;
import com.hj.devices.constants.AppPreferences;
import com.hj.devices.controller.GizController;
import com.hj.devices.ui.activity.MainActivity;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送接收器：把推送转成 JPushEvent 发到 RxBus
 * 附加字段 extras：网关报警带 did 和 mac；报警消息带 warningId；通知带 options 和 groupId（点击后H5跳转的页面）
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        String action = intent.getAction();
        JSONObject extras;
        try {
            // Missing, empty or malformed extra JSON becomes an empty object, so the optString
            // calls below return an empty string instead of throwing.
            extras = new JSONObject(TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA)) ? "{}" : bundle.getString(JPushInterface.EXTRA_EXTRA));
        } catch (Exception e) {
            extras = new JSONObject();
        }
        SysLog.e(TAG, "接收到推送：" + action + " " + extras);
        String warningId = extras.optString("warningId");
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            //点击通知：已登录则跳转H5页面，未登录则保存，登录后再跳转
            String options = extras.optString("options");
            String groupId = extras.optString("groupId");
            // The options are saved before the login check, so they are kept even when the user is
            // not logged in.
            SharedPrefData.putString("jpush_jump_page_url", options);
            String login = SharedPrefData.getString("LOGIN_H5_SUC", "");
            // Only the stored values "1" and "2" count as logged in.
            boolean logined = "1".equals(login) || "2".equals(login);
            if (logined && !CoralApplication.getInstance().isInBackground()) {
                RxBus.get().post(JPushEvent.jump(options, groupId));
                return;
            }
            // This is reached when the app is in the background or the user is not logged in, and
            // only a logged-in user gets a pending jump stored.
            if (logined) {
                AppPreferences.isJumpPageFlag = true;
                AppPreferences.jumpOption = options;
                AppPreferences.jumpGroupId = groupId;
            }
            Intent main = new Intent(context, MainActivity.class);
            // NEW_TASK is required because a receiver's context is not an Activity; SINGLE_TOP
            // reuses MainActivity if it is already on top.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(main);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)
                || JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            // did is checked first, so a gateway alarm is handled here even when it also carries a
            // warningId.
            if (extras.has("did")) {
                //机智云网关报警推送：详情页和H5页面加载完成时弹出报警框
                String message = bundle.getString(JPushInterface.EXTRA_ALERT);
                SharedPrefData.putString("GizPushInfo_msg", message);
                SharedPrefData.putString("GizPushInfo_extra", extras.toString());
                CoralApplication.alertMsg = message;
                // Gson maps the whole extras object onto GizPushInfo by matching keys to field
                // names.
                GizController.gizPushInfo = new Gson().fromJson(extras.toString(), GizPushInfo.class);
            } else if (!TextUtils.isEmpty(warningId)) {
                //报警消息
                String message = bundle.getString(JPushInterface.EXTRA_ALERT);
                // Falls back to the message text when the broadcast has no alert text.
                if (message == null) {
                    message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                }
                RxBus.get().post(JPushEvent.alarm(warningId, message));
            } else {
                //有新消息
                RxBus.get().post(new PayEvent());
            }
        }
    }
}
