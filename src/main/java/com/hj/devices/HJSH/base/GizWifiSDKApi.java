/*
 * Static helpers wrap the Gizwits SDK and its device objects. They issue push-channel binding,
 * device binding and unbinding, subscription, status, sub-device and write requests, and route
 * replies to a caller's listener. The SDK is fetched from the GizController singleton on every
 * call. Most requests are followed by setListener on the SDK or the device, which replaces
 * whatever listener it held before. Binary commands are packed by the alterBytes overloads into
 * frames of a command byte, a two-byte length and a payload of id bytes and UTF-8 text, then
 * written under the "binary" key. Most methods that take GizListener callbacks share the static
 * receiveBroadcastTag as a gate and turn error codes into messages with filterResult.
 */
package com.hj.devices.HJSH.base;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizPushType;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiDeviceListener;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.hj.devices.HJSH.interfaces.GizListener;
import com.hj.devices.HJSH.model.GizDeviceData;
import com.hj.devices.R;
import com.hj.devices.base.CoralApplication;
import com.hj.devices.controller.GizController;
import com.hj.devices.utils.AppUtil;
import com.hj.devices.utils.SecurityUtils;
import com.hj.devices.utils.SharedPrefData;
import com.hj.devices.utils.SysLog;
import com.hj.devices.utils.ValueConverter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GizWifiSDKApi {
    private static final String TAG = GizWifiSDKApi.class.getSimpleName();

    // 添加设备 01
    public static byte dev_address = 0x01;
    // 添加设备 02
    public static byte add_device_02 = 0x02;
    // 添加设备 03
    public static byte add_device_03 = 0x03;

    // AD采集仪设备参数 04
    public static byte get_center_device_parameter_04 = 0x04;
    // 获取中央控制器属性 05
    public static byte get_center_device_Attributes_05 = 0x05;
    // 修改中央控制器属性 06
    public static byte add_center_device_Attributes_06 = 0x06;
    // 修改中央控制器属性 07
    public static byte alter_center_device_Attributes_07 = 0x07;
    // 修改中央控制器属性 08
    public static byte delete_center_device_Attributes_08 = 0x08;
    // 中央控制器全部数据 09
    public static byte get_center_device_all_parameter_09 = 0x09;

    /**
     * The cast is needed because 0x80 is 128, which is outside the byte range. The stored value is
     * -128, which keeps the bit pattern 0x80 when placed in a frame.
     */
    public static byte verification_code_status_80 = (byte) 0x80;


    /**
     * 接收广播标志
     */
    private static int receiveBroadcastTag = 0;

    /*****************smarthome********************************/
    public static byte smarthome_set_gate_status = 0x21;  //100 33 发送查询开关门状态结果  网关主动上报 自定义
    public static byte smarthome_set_control_device = 0x23; //35 发送控制单个设备（风扇除外）
    public static byte smarthome_set_delete_device = 0x22; //34 发送删除单个设备命令
    public static byte smarthome_set_update_device = 0x2b;  //43 提交修改单个设备
    public static byte smarthome_get_scenes_data = 0x2c;  //44 发送查询场景列表  模式
    public static byte smarthome_get_scenes_device_list_data = 0x2d;  //45 发送查询场景下设备列表
    public static byte smarthome_get_device_list_data = 0x28;  //40 发送查询设备列表 控制
    public static byte smarthome_get_device_msg_data = 0x29;  //41 发送查询设备信息
    public static byte smarthome_get_control_scenes = 0x31;  //49 发送查询一键执行场景
    public static byte smarthome_get_delete_scenes = 0x30;  //48 发送删除设备场景
    public static byte smarthome_get_add_scenes = 0x2e;  //46 提交增加一个场景
    public static byte smarthome_get_update_scenes = 0x2f;  //47 提交修改单个场景
    public static byte smarthome_get_scenesdevice_scenes = 0x33;  //51 查询场景控制设备   控制
    public static byte smarthome_set_scenesdevice_scenes = 0x32;  //50 提交设置场景控制设备  控制

    /*****************smarthome********************************/

    /**
     * @param token     token
     * @param channelID channel ID（未使用，使用极光推送的 registrationID）
     * @param listener  绑定结果通知接
     */
    public static void channelIDBind(String token, String channelID, GizWifiSDKListener listener) {
        String registrationID = JPushInterface.getRegistrationID(CoralApplication.getContext());
        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        //channel登陆方法
        gizWifiSDK.channelIDBind(token, registrationID, GizPushType.GizPushJiGuang);
        // The listener is installed after the bind request and replaces the listener held by the
        // shared SDK. It keeps receiving SDK callbacks until another method here replaces it.
        gizWifiSDK.setListener(listener);
    }

    /**
     * Binds without installing a listener, so results go to whatever listener the shared SDK
     * already holds. Two overloads are called one after the other: the four-argument one, with the
     * registration ID in both ID positions, then the three-argument one.
     */
    public static void channelIDBind(String token) {
        String registrationID = JPushInterface.getRegistrationID(CoralApplication.getContext());
        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        gizWifiSDK.channelIDBind(token, registrationID, registrationID, GizPushType.GizPushJiGuang);
        gizWifiSDK.channelIDBind(token, registrationID, GizPushType.GizPushJiGuang);
    }

    /**
     * 退出登录解绑
     */
    public static void channelIDUnBind(GizWifiSDKListener listener) {
        // Reads the token saved under the WifiSDK_token preference, using the empty default when
        // none is stored. It unbinds that token together with the current JPush registration ID.
        String gizwitsToken = SharedPrefData.getString("WifiSDK_token", "");
        String registrationID = JPushInterface.getRegistrationID(CoralApplication.getContext());
        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        gizWifiSDK.channelIDUnBind(gizwitsToken, registrationID);

        gizWifiSDK.setListener(listener);
    }

    /**
     * 退出登录解绑
     */
    public static void channelIDUnBind() {
        // Sends the same unbind request as the listener overload, but leaves the SDK listener as
        // it was.
        String gizwitsToken = SharedPrefData.getString("WifiSDK_token", "");
        String registrationID = JPushInterface.getRegistrationID(CoralApplication.getContext());

        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        gizWifiSDK.channelIDUnBind(gizwitsToken, registrationID);
    }

    /**
     * 获取设备列表
     *
     * @param uid
     * @param token
     * @param list
     * @param listener
     */
    public static void getBoundDevices(String uid, String token, List<String> list, GizWifiSDKListener listener) {
        // uid, token and the product-key list go straight to the SDK. The device list arrives
        // later through the listener installed on the next line.
        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        gizWifiSDK.getBoundDevices(uid, token, list);
        gizWifiSDK.setListener(listener);
    }

    /**
     * APPID绑定局域网内的设备
     *
     * @param token
     * @param did
     * @param passCode
     * @param listener
     */
    public static void bindRemoteDevice(String token, String did, String passCode, GizWifiSDKListener listener) {
        // The app key and secret are fixed strings in this method. They travel with the token, did
        // and passCode in the bind request.
        String Gizwifi_app_key = "YOUR_GIZWITS_APP_ID";
        String Gizwifi_app_secret = "YOUR_GIZWITS_APP_SECRET";

        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        gizWifiSDK.bindRemoteDevice(token, did, passCode, Gizwifi_app_key, Gizwifi_app_secret);
        gizWifiSDK.setListener(listener);
    }

    /**
     * 解绑设备
     *
     * @param uid
     * @param token
     * @param did
     * @param listener
     */
    public static void unbindDevice(String uid, String token, String did, GizWifiSDKListener listener) {
        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        gizWifiSDK.unbindDevice(uid, token, did);
        gizWifiSDK.setListener(listener);
    }

    /**
     * 状态订阅
     *
     * @param device
     * @param listener
     */
    public static void setSubscribe(GizWifiDevice device, GizWifiDeviceListener listener) {
        // Like the other plain wrappers here, this calls the device directly and leaves all result
        // handling to the listener it installs.
        device.setSubscribe(true);
        device.setListener(listener);
    }

    /**
     * 获取设备状态
     *
     * @param device
     * @param listener
     */
    public static void getDeviceStatus(GizWifiDevice device, GizWifiDeviceListener listener) {
        device.getDeviceStatus();
        device.setListener(listener);
    }

    /**
     * 写入具体0x06 + 数据
     *
     * @param address  address
     * @param text     要发送的具体数据
     * @param device   device
     * @param listener listener
     */
    public static void write(byte address, String text, GizWifiDevice device, GizWifiDeviceListener listener) {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
        byte[] src = alterBytes(address, text);
        // src is null only when alterBytes catches an encoding exception. In that case nothing is
        // written and the listener is not changed.
        if (src == null) {
            return;
        }

        hashMap.put("binary", src);
        // Every write in this class passes 6666 as the second argument of device.write.
        device.write(hashMap, 6666);
        device.setListener(listener);
    }


    /**
     * 写入具体0x06 + 数据
     *
     * @param address  address 0x06
     * @param data     data
     * @param device   device
     * @param listener listener
     */
    public static void write(byte address, byte data, GizWifiDevice device, GizWifiDeviceListener listener) {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
        // The frame is built by hand with the length field fixed at 00 01, which matches what
        // alterBytes produces for a one-byte payload. For example, address 0x06 and data 0x05 give
        // 06 00 01 05.
        byte[] dataBytes = new byte[]{address, 0x00, 0x01, data};

        hashMap.put("binary", dataBytes);
        device.write(hashMap, 6666);
        device.setListener(listener);
    }

    /**
     * 写入一连串数据
     *
     * @param address  address
     * @param data     字节数组
     * @param device   设备device
     * @param listener listener
     */
    public static void write(byte address, byte[] data, GizWifiDevice device, GizWifiDeviceListener listener) {
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
        // data follows the command byte and the two length bytes. Three data bytes give a 6-byte
        // frame.
        byte[] src = alterBytes(address, data);
        if (src == null) {
            return;
        }
        hashMap.put("binary", src);
        device.write(hashMap, 6666);
        device.setListener(listener);
    }

    /**
     * 设置设备的型号名称
     *
     * @param device   子设备
     * @param dname    设备名称
     * @param dremark  设备型号
     * @param listener .
     */
    public static void setCustomInfo(String dname, String dremark, GizWifiDevice device, GizWifiDeviceListener listener) {
        device.setCustomInfo(dname, dremark);
        device.setListener(listener);
    }

    /**
     * 获取子设备
     *
     * @param device
     * @param listener
     */
    public static void getSubDevices(GizWifiCentralControlDevice device, GizWifiCentralControlDeviceListener listener) {
        // The sub-device list arrives later, on the central-control listener installed next.
        device.getSubDevices();
        device.setListener(listener);
    }

    /**
     * 直接写入map
     *
     * @param device
     * @param hashMap
     * @param listener
     */
    public static void write(GizWifiDevice device, ConcurrentHashMap<String, Object> hashMap, GizWifiDeviceListener listener) {
        // The map is written as given, so the caller builds its own entries, binary or otherwise.
        device.write(hashMap, 6666);
        device.setListener(listener);
    }

    /**
     * 获取子设备状态
     *
     * @param device
     * @param listener
     */
    public static void getDeviceStatus(GizWifiSubDevice device, GizWifiDeviceListener listener) {
        device.getDeviceStatus();
        device.setListener(listener);
    }

    /**
     * 直接写map
     *
     * @param device
     * @param hashMap
     * @param listener
     */
    public static void write(GizWifiSubDevice device, ConcurrentHashMap<String, Object> hashMap, GizWifiDeviceListener listener) {
        device.write(hashMap, 6666);
        device.setListener(listener);
    }

    /**
     * 对设备进行束操作
     *
     * @param address  下发的命令
     * @param mids     多个 id 字节数组
     * @param mid      单个 id 字符串
     * @param text     多个，单字串，一键字串
     * @param device   p
     * @param listener l
     */
    public static void mThroughWrite(byte address, int[] mids, String mid, String text, GizWifiDevice device, GizWifiDeviceListener listener) {
        // The id prefix depends on which of mids and mid are present. mid must not be null,
        // because isEmpty is called on it. Only its emptiness changes the frame: a non-empty mid
        // adds five zero padding bytes after the id bytes.
        byte[] src = null;
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
        if (mids == null && mid.isEmpty()) {
            // With no ids at all, the frame is just the address, the length and the text.
            src = alterBytes(address, text);
        } else if (mids == null && !mid.isEmpty()) {
            // Without mids, a single id 0 stands in. With padding, the prefix is 6 bytes: one
            // converted from 0 plus five zeros. With text "abc", the length field is 9 and the
            // frame is 12 bytes.
            int[] mids_ = {0};
            src = alterBytes(address, getBytes(mids_, mid), text);
        } else if (mids != null && mid.isEmpty()) {
            // One byte per id and no padding. mids must not be empty here, because getBytes
            // returns null for an empty array and the ids overload of alterBytes needs non-null
            // ids.
            src = alterBytes(address, getBytes(mids), text);
        } else if (mids != null && !mid.isEmpty()) {
            // One byte per id followed by five zero bytes. Two ids give a 7-byte prefix ahead of
            // the text.
            src = alterBytes(address, getBytes(mids, mid), text);
        }
        // The four branches cover every combination of mids and mid. src is therefore null only
        // after an encoding failure in alterBytes, and then nothing is written.
        if (src == null) {
            return;
        }

        hashMap.put("binary", src);
        device.write(hashMap, 6666);
        device.setListener(listener);
    }

    /**
     * 删除单个子设备
     *
     * @param did      子设备的did
     * @param listener 中央控制器的状态
     */
    public static void deleteSubDevice(GizWifiCentralControlDevice device, String did, GizWifiCentralControlDeviceListener listener) {
        device.deleteSubDevice(did);
        device.setListener(listener);
    }

    /**
     * 下发命令字符串
     *
     * @param address .
     * @param text    .
     */
    public static byte[] alterBytes(byte address, String text) {
        try {
            // The length field counts UTF-8 bytes, not characters, so a character that encodes to
            // several bytes adds several to the count.
            byte[] content = text.getBytes("UTF-8");
            int contentLength = content.length;
            byte[] lengthBytes = ValueConverter.int2ByteHH(content.length);

            // The frame is the address, two length bytes, then the content. "abc" gives length 3
            // and a 6-byte frame, with the text starting at index 3.
            byte[] dst = new byte[contentLength + 3];
            dst[0] = address;
            // Elements 2 and 3 of the int2ByteHH result fill the length field, so only those two
            // positions of the converted length are sent.
            System.arraycopy(lengthBytes, 2, dst, 1, 2);
            System.arraycopy(content, 0, dst, 3, contentLength);

            // The hex string is built only for the log line. The array returned is the frame
            // itself.
            String send = ValueConverter.byte2HexStrHH(dst);
            SysLog.e(TAG, "text123 写入发送 send = " + send);
            return dst;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SysLog.e(TAG, "text123 数据写入有误");
        }
        // Reached only after the encoding exception above. The write and mThroughWrite callers
        // return early on this null.
        return null;
    }

    /**
     * 下发命令字符串
     *
     * @param address
     * @param ids
     * @param text
     */
    public static byte[] alterBytes(byte address, byte[] ids, String text) {
        // Frame is [address][2 length bytes][ids][UTF-8 text]. The length counts ids plus the text
        // bytes. For example, 6 id bytes with "ab" gives length 8 and an 11-byte frame. ids must
        // not be null.
        try {
            byte[] content = text.getBytes("UTF-8");
            int contentLength = content.length;
            int idsLength = ids.length;
            // The length is computed from both parts before the array is sized, so the header
            // always matches the bytes copied after it.
            byte[] lengthBytes = ValueConverter.int2ByteHH(content.length + ids.length);

            byte[] dst = new byte[idsLength + 3 + contentLength];

            dst[0] = address;
            System.arraycopy(lengthBytes, 2, dst, 1, 2);
            System.arraycopy(ids, 0, dst, 3, idsLength);
            // The text starts right after the ids, at offset idsLength + 3.
            System.arraycopy(content, 0, dst, idsLength + 3, contentLength);
            String send = ValueConverter.byte2HexStrHH(dst);
            SysLog.e(TAG, "text123 send = " + send);
            return dst;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            SysLog.e(TAG, "text123 数据写入有误");
        }
        return null;
    }

    /**
     * 下发命令字符串
     *
     * @param address
     * @param data
     */
    public static byte[] alterBytes(byte address, byte[] data) {
        // Same frame without text. The length is data.length, and a null data throws.
        int dataLength = data.length;
        byte[] lengthBytes = ValueConverter.int2ByteHH(data.length);

        byte[] dst = new byte[dataLength + 3];
        dst[0] = address;
        System.arraycopy(lengthBytes, 2, dst, 1, 2);
        System.arraycopy(data, 0, dst, 3, dataLength);

        // Every frame built here is logged as hex before it is returned.
        String send = ValueConverter.byte2HexStrHH(dst);
        SysLog.e(TAG, "text123 send = " + send);
        return dst;
    }

    /**
     * int []转字节数组
     *
     * @param mids
     * @return 字节数组
     */
    private static byte[] getBytes(int[] mids) {
        // Returns null for a null or empty array. Otherwise each id gives one byte, taken from
        // element 3 of its int2ByteHH result, the second of the two positions alterBytes uses for
        // its length field. Three ids give three bytes.
        byte[] result = null;
        if (mids != null && mids.length > 0) {
            result = new byte[mids.length];
            for (int i = 0; i < mids.length; i++) {
                byte[] bytes = ValueConverter.int2ByteHH(mids[i]);
                result[i] = bytes[3];
            }
        }
        return result;
    }

    /**
     * int []转字节数组
     * 补0
     *
     * @param mid
     * @param mids
     * @return 字节数组
     */
    private static byte[] getBytes(int[] mids, String mid) {
        byte[] result = null;
        if (mids != null && mids.length > 0) {
            // Makes room for one byte per id plus five trailing padding bytes, so two ids give 7
            // bytes. A null or empty mids still returns null, so the padding never appears without
            // ids.
            result = new byte[mids.length + 5];
            for (int i = 0; i < mids.length; i++) {
                byte[] bytes = ValueConverter.int2ByteHH(mids[i]);
                result[i] = bytes[3];
            }
            // The five bytes after the ids are zero padding.
            for (int i = mids.length; i < result.length; i++) {
                result[i] = 0;
            }
        }
        return result;
    }

    /**
     * 服务器返回过滤
     *
     * @param result
     */
    public static String filterResult(GizWifiErrorCode result) {
        // The three specific codes are checked first. Any other non-success code maps to the
        // generic service error, and success returns null. Callers treat a null or empty message
        // as success through TextUtils.isEmpty.
        if (GizWifiErrorCode.GIZ_SDK_CONNECTION_ERROR == result) {
            return AppUtil.getString(R.string.net_error);
        } else if (GizWifiErrorCode.GIZ_OPENAPI_DEVICE_NOT_FOUND == result) {
            return "找不到设备";
        } else if (GizWifiErrorCode.GIZ_SDK_REQUEST_TIMEOUT == result) {
            return "连接超时";
        } else if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
            return AppUtil.getString(R.string.service_error);
        } else if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
            return null;
        }
        return "未知错误";
    }


    /**
     * 绑定设备，这里是绑定远程设备
     *
     * @param token
     * @param did
     * @param passcode
     * @param isWaitingFilter
     * @param listener
     * @param receiveBroadcast
     */
    public static void bindRemoteDevice(String token, String did, String passcode,
                                        boolean receiveBroadcast, boolean isWaitingFilter, GizListener.didBindDevice listener) {
        // The shared gate is reset before anything else, even when the method then returns early.
        receiveBroadcastTag = 0;
        String Gizwifi_app_key = "YOUR_GIZWITS_APP_ID";
        String Gizwifi_app_secret = "YOUR_GIZWITS_APP_SECRET";

        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        // A null listener returns silently and no request is sent. A null SDK is reported through
        // onFailure instead.
        if (listener == null) {
            return;
        }
        if (gizWifiSDK == null) {
            listener.onFailure(AppUtil.getString(R.string.security_is_null), -1);
            return;
        }
        // When isWaitingFilter is false, no bind request is sent and the failure is reported at
        // once. The SDK listener below is still installed.
        if (isWaitingFilter) {
            gizWifiSDK.bindRemoteDevice(token, did, passcode, Gizwifi_app_key, Gizwifi_app_secret);
        } else {
            listener.onFailure("did == null", -1);
        }
        // This closure replaces the listener held by the shared SDK and stays there until another
        // method here sets a new one.
        gizWifiSDK.setListener(new GizWifiSDKListener() {
            @Override
            public void didBindDevice(GizWifiErrorCode result, String did) {
                SysLog.e(TAG, "text123 API 绑定二维码 result = " + result);
                // An invalid token triggers re-registration through GizController. The same result
                // still passes the gate and is reported below as a failure.
                if (GizWifiErrorCode.GIZ_OPENAPI_TOKEN_INVALID == result) {
                    GizController.getInstance().registeredUserGIZ();
                }
                // With receiveBroadcast true, every callback reopens the gate and reaches the
                // caller. Otherwise only the first callback after the latest gated request does.
                if (receiveBroadcast) {
                    receiveBroadcastTag = 0;
                }
                if (receiveBroadcastTag != 0) {
                    return;
                }

                receiveBroadcastTag++;
                // A non-success code becomes a message through filterResult. A success that comes
                // without a did is still reported as a failure.
                if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
                    listener.onFailure(filterResult(result), -1);
                } else {
                    if (GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result) {
                        if (TextUtils.isEmpty(did)) {
                            listener.onFailure("did == null", -1);
                        } else {
                            listener.onDidBindDevice(result, did);
                        }
                    }
                }
            }
        });
    }

    /**
     * 订阅设备
     *
     * @param device
     * @param receiveBroadcast
     * @param listener
     */
    public static void setSubscribe(GizWifiDevice device, boolean receiveBroadcast,
                                    GizListener.setSubscribe listener) {
        receiveBroadcastTag = 0;
        if (listener == null) {
            return;
        }
        if (device == null) {
            listener.onFailure(AppUtil.getString(R.string.security_is_null), -1);
            return;
        }

        // The null checks come first, so a null listener leaves the device unsubscribed. A
        // central-control listener type is used so that its didSetSubscribe override can receive
        // the result.
        device.setSubscribe(true);
        device.setListener(new GizWifiCentralControlDeviceListener() {
            @Override
            public void didSetSubscribe(GizWifiErrorCode result, GizWifiDevice device,
                                        boolean isSubscribed) {
                SysLog.e(TAG, "text123  前 订阅 API 系列");
                if (receiveBroadcast) {
                    receiveBroadcastTag = 0;
                }
                if (receiveBroadcastTag != 0) {
                    return;
                }
                receiveBroadcastTag++;
                // filterResult returns null on success, so an empty message selects onSetSubscribe
                // and any message becomes a failure.
                String result_ = filterResult(result);
                if (TextUtils.isEmpty(result_)) {
                    listener.onSetSubscribe(result, device, isSubscribed);
                } else {
                    listener.onFailure(result_, -1);
                }

            }
        });
    }

    /**
     * 获取设备列表
     *
     * @param uid
     * @param token
     * @param receiveBroadcast
     * @param listener
     */
    public static void getBoundDevices(String uid, String token, boolean receiveBroadcast,
                                       GizListener.didDiscovered listener) {
        receiveBroadcastTag = 0;
        // The product-key list holds a single entry, the fixed app key string, and is passed as
        // the product-key list of the request.
        ArrayList<String> productKeys = new ArrayList<>();
        String Gizwifi_app_key = "YOUR_GIZWITS_APP_ID";
        productKeys.add(Gizwifi_app_key);

        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        if (listener == null) {
            return;
        }
        if (gizWifiSDK == null) {
            listener.onFailure(AppUtil.getString(R.string.security_is_null), -1);
            return;
        }
        gizWifiSDK.getBoundDevices(uid, token, productKeys);
        gizWifiSDK.setListener(new GizWifiSDKListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode result, List<GizWifiDevice> deviceList) {
                SysLog.e(TAG, "text123 API 获取设备列表 deviceList = " + deviceList.size());
                super.didDiscovered(result, deviceList);
                if (receiveBroadcast) {
                    receiveBroadcastTag = 0;
                }
                if (receiveBroadcastTag != 0) {
                    return;
                }

                receiveBroadcastTag++;
                // 过滤掉未绑定设备
                if (deviceList != null && deviceList.size() > 0) {
                    for (int j = 0; j < deviceList.size(); j++) {
                        if (!deviceList.get(j).isBind()) {
                            deviceList.remove(j);
                            --j;
                        }
                    }
                }

                if (GizWifiErrorCode.GIZ_SDK_SUCCESS != result) {
                    listener.onFailure(filterResult(result), -1);
                } else {
                    // A success that leaves no bound devices is reported through onFailure with a
                    // null message, unlike the error codes above, which carry a filterResult
                    // message.
                    if (deviceList.size() <= 0) {
                        listener.onFailure(null, -1);
                    } else {
                        if (GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result) {
                            // 获取列表成功
                            listener.onDidDiscovered(result, deviceList);
                        }
                    }
                }
            }
        });
    }

    /**
     * 获取数据点
     *
     * @param device
     * @param receiveBroadcast
     * @param listener
     */
    public static void getDeviceStatus(GizWifiDevice device, boolean receiveBroadcast,
                                       GizListener.didReceiveData listener) {
        receiveBroadcastTag = 0;
        if (listener == null) {
            return;
        }
        if (device == null) {
            listener.onFailure(AppUtil.getString(R.string.security_is_null), -1);
            return;
        }

        device.getDeviceStatus();
        device.setListener(new GizWifiCentralControlDeviceListener() {
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                       ConcurrentHashMap<String, Object> dataMap, int sn) {
                super.didReceiveData(result, device, dataMap, sn);
                SysLog.e(TAG, "text123 API 获取设备的数据点 setListener result = " + result);
                if (receiveBroadcast) {
                    receiveBroadcastTag = 0;
                }
                if (receiveBroadcastTag != 0) {
                    return;
                }

                receiveBroadcastTag++;
                //是否为空
                GizDeviceData deviceData = SecurityUtils.filterDeviceData(dataMap);
                String result_ = filterResult(result);
                // A connection error reopens the gate and notifies nobody, so the next callback
                // for this device is delivered instead.
                if (result == GizWifiErrorCode.GIZ_SDK_CONNECTION_ERROR) {
                    receiveBroadcastTag = 0;
                } else {
                    if (deviceData == null) {
                        // The callback's sn is passed through on both the failure and the success
                        // paths.
                        listener.onFailure(result_, sn);
                    } else {
                        if (TextUtils.isEmpty(result_)) {
                            listener.onDidReceiveData(result, device, deviceData, sn);
                        } else {
                            listener.onFailure(result_, sn);
                        }
                    }
                }
            }
        });
    }

    /**
     * 设备解绑
     *
     * @param uid
     * @param token
     * @param did
     * @param receiveBroadcast
     * @param listener
     */
    public static void unbindDevice(String uid, String token, String did,
                                    boolean receiveBroadcast, GizListener.didUnbindDevice listener) {
        receiveBroadcastTag = 0;
        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        if (listener == null) {
            return;
        }
        if (gizWifiSDK == null) {
            listener.onFailure(AppUtil.getString(R.string.security_is_null), -1);
            return;
        }

        gizWifiSDK.unbindDevice(uid, token, did);
        gizWifiSDK.setListener(new GizWifiSDKListener() {
            @Override
            public void didUnbindDevice(GizWifiErrorCode result, String did) {
                super.didUnbindDevice(result, did);
                if (receiveBroadcast) {
                    receiveBroadcastTag = 0;
                }
                if (receiveBroadcastTag != 0) {
                    return;
                }

                // The gate closes before the code is examined. A DEVICE_NOT_READY result therefore
                // produces no callback, yet still blocks later ones.
                receiveBroadcastTag++;
                if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
                    //解绑回调
                    listener.onDidUnbindDevice(result);
                } else if (GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result) {
                    listener.onFailure(filterResult(result), -1);
                }
            }
        });
    }

    /**
     * 发送数据点 MAP
     *
     * @param device
     * @param hashMap
     * @param receiveBroadcast
     * @param listener
     */
    public static void writeByDataMap(GizWifiDevice device, ConcurrentHashMap<String, Object> hashMap,
                                      boolean receiveBroadcast, GizListener.didReceiveData listener) {
        // 强制云端发送
        GizWifiSDK gizWifiSDK = GizController.getInstance().getGizWifiSDK();
        // LAN control is switched off on the shared SDK before the null checks run. Nothing in
        // this class switches it back on, so the setting stays for later calls too.
        gizWifiSDK.disableLAN(true);
        receiveBroadcastTag = 0;
        if (listener == null) {
            return;
        }

        if (device == null) {
            listener.onFailure(AppUtil.getString(R.string.security_is_null), -1);
            return;
        }
        device.write(hashMap, 6666);
        device.setListener(new GizWifiCentralControlDeviceListener() {
            @Override
            public void didReceiveData(GizWifiErrorCode result, GizWifiDevice device,
                                       ConcurrentHashMap<String, Object> dataMap, int sn) {
                super.didReceiveData(result, device, dataMap, sn);
                // The converted data is logged before the gate check, so every callback is logged
                // even when it is not delivered.
                GizDeviceData deviceData = SecurityUtils.filterDeviceData(dataMap);
                if (deviceData != null) {
                    SysLog.e(TAG, "text123 API 属性修改  deviceData.ReadNum_1_100_1 = " + deviceData.ReadNum_1_100_1);
                } else {
                    SysLog.e(TAG, "text123 API 属性修改  deviceData.ReadNum_1_100_1 = " + -1);
                }

                if (receiveBroadcast) {
                    receiveBroadcastTag = 0;
                }

                SysLog.e(TAG, "text123 API 属性修改  receiveBroadcastTag = " + receiveBroadcastTag);
                if (receiveBroadcastTag != 0) {
                    return;
                }

                receiveBroadcastTag++;
                //是否为空
                String result_ = filterResult(result);
                // As in getDeviceStatus, null converted data is a failure. Unlike there, a
                // connection error has no special case here: it closes the gate and is reported.
                if (deviceData == null) {
                    listener.onFailure(result_, sn);
                } else {
                    if (TextUtils.isEmpty(result_)) {
                        listener.onDidReceiveData(result, device, deviceData, sn);
                    } else {
                        listener.onFailure(result_, sn);
                    }
                }
            }
        });
    }

    /**
     * 设置设备型号
     *
     * @param dremark
     * @param device
     * @param listener
     */
    public static void setCustomInfo(String dremark, GizWifiDevice device,
                                     GizListener.didSetCustomInfo listener) {
        // A null listener returns silently and a null device is reported. Unlike the other
        // GizListener methods, this one never touches the shared gate, so every didSetCustomInfo
        // callback is forwarded.
        if (listener == null) {
            return;
        }

        if (device == null) {
            listener.onFailure(AppUtil.getString(R.string.security_is_null), -1);
            return;
        }
        // null goes in the name position and dremark in the remark position.
        device.setCustomInfo(null, dremark);
        device.setListener(new GizWifiCentralControlDeviceListener() {
            @Override
            public void didSetCustomInfo(GizWifiErrorCode result, GizWifiDevice device) {
                super.didSetCustomInfo(result, device);
                if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
                    listener.onDidSetCustomInfo(result);
                } else if (GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result) {
                    listener.onFailure(filterResult(result), -1);
                }
            }
        });
    }

    /**
     * 获取子设备列表
     *
     * @param device
     * @param receiveBroadcast
     * @param listener
     */
    public static void getChildDevs(GizWifiDevice device, boolean receiveBroadcast,
                                    GizListener.didChildDiscovered listener) {
        receiveBroadcastTag = 0;
        if (listener == null) {
            return;
        }

        // device must be a GizWifiCentralControlDevice, because it is cast before sub-devices are
        // requested. Any other device type throws ClassCastException there.
        if (device == null) {
            listener.onFailure(AppUtil.getString(R.string.security_is_null), -1);
            return;
        }

        ((GizWifiCentralControlDevice) device).getSubDevices();
        device.setListener(new GizWifiCentralControlDeviceListener() {
            @Override
            public void didDiscovered(GizWifiErrorCode result, GizWifiCentralControlDevice device,
                                      List<GizWifiSubDevice> deviceList) {
                super.didDiscovered(result, device, deviceList);
                SysLog.e(TAG, "text123 获取子设备列表");
                if (receiveBroadcast) {
                    receiveBroadcastTag = 0;
                }
                if (receiveBroadcastTag != 0) {
                    return;
                }

                receiveBroadcastTag++;
                // A null or empty sub-device list is a failure whatever the code. On success, that
                // failure carries filterResult's null message.
                if (deviceList != null && deviceList.size() > 0) {
                    if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
                        listener.onDidDiscovered(result, deviceList);
                    } else if (GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result) {
                        listener.onFailure(filterResult(result), -1);
                    }
                } else {
                    listener.onFailure(filterResult(result), -1);
                }
            }
        });
    }

    /**
     * 写入具体0x06 + 数据
     *
     * @param address  address 0x06
     * @param text     text
     * @param device
     * @param listener
     */
    public static void writeByBinary(byte address, String text, GizWifiDevice device,
                                     boolean receiveBroadcast, GizListener.didReceiveData listener) {
        // The text is packed with the same frame as alterBytes(byte, String) and handed to the
        // gated private write, which installs a didReceiveData listener.
        byte[] src = alterBytes(address, text);
        write(src, device, receiveBroadcast, listener);
    }

    /**
     * 写入具体0x06 + 数据
     *
     * @param address
     * @param text
     * @param device
     * @param listener
     */
    public static void writeByBinary(byte address, String text, GizWifiDevice device, GizWifiDeviceListener listener) {
        // The ungated variant writes the frame and leaves every reply to the given device
        // listener.
        byte[] src = alterBytes(address, text);
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<>();
        /* 用户需要发送的binary类型 */
        hashMap.put("binary", src);
        device.write(hashMap, 6666);
        device.setListener(listener);
    }

    /**
     * 写入透传
     *
     * @param data
     * @param device
     * @param receiveBroadcast
     * @param listener
     */
    private static void write(byte[] data, GizWifiDevice device, boolean receiveBroadcast,
                              GizListener.didReceiveData listener) {
        // The shared gate is reset before the checks, as in the public gated methods.
        receiveBroadcastTag = 0;
        if (listener == null) {
            return;
        }
        if (device == null) {
            listener.onFailure(AppUtil.getString(R.string.security_is_null), -1);
            return;
        }
        ConcurrentHashMap<String, Object> hashMap = new ConcurrentHashMap<String, Object>();
        /* 用户需要发送的binary类型 */
        hashMap.put("binary", data);
        device.write(hashMap, 6666);
        device.setListener(new GizWifiCentralControlDeviceListener() {
             @Override
             public void didReceiveData(GizWifiErrorCode result,
                                        GizWifiDevice device, ConcurrentHashMap<String, Object> dataMap, int sn) {
                 super.didReceiveData(result, device, dataMap, sn);
                 SysLog.e(TAG, "text123 API 透传数据 result = " + result);

                 if (receiveBroadcast) {
                     receiveBroadcastTag = 0;
                 }
                 if (receiveBroadcastTag != 0) {
                     return;
                 }
                 receiveBroadcastTag++;

                 // On success, the converted data is passed on even if filterDeviceData returned
                 // null; unlike writeByDataMap, a missing conversion is not turned into a failure.
                 // DEVICE_NOT_READY is dropped after the gate has already closed.
                 if (GizWifiErrorCode.GIZ_SDK_SUCCESS == result) {
                     listener.onDidReceiveData(result, device,
                             SecurityUtils.filterDeviceData(dataMap), sn);
                 } else {
                     if (GizWifiErrorCode.GIZ_SDK_DEVICE_NOT_READY != result) {
                         listener.onFailure(filterResult(result), -1);
                     }
                 }
             }
        });
    }

}
