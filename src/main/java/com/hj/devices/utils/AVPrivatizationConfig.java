/*
 * Builds the audio/video chat server addresses from string resources, or returns null so the
 * AVChat SDK keeps its default servers.
 */
package com.hj.devices.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hj.devices.R;
import com.netease.nimlib.sdk.avchat.model.AVChatServerAddresses;

/**
 * 网易云信音视频私有化配置，服务器地址见 call.xml；未配置房间服务器时返回 null（使用云信公有云）
 */
public class AVPrivatizationConfig {

    public static AVChatServerAddresses getServerAddresses(Context context) {
        String roomServer = context.getString(R.string.yx_private_room_server);
        // A blank room server turns private deployment off, and in that case the statistics server
        // string is not read at all.
        if (TextUtils.isEmpty(roomServer)) {
            return null;
        }
        AVChatServerAddresses addresses = new AVChatServerAddresses();
        addresses.roomServer = roomServer;
        addresses.statisticsServer = context.getString(R.string.yx_private_statistics_server);
        return addresses;
    }
}
