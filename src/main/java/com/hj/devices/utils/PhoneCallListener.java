/*
 * Logs each call-state change at error level once registered with TelephonyManager.listen for call
 * state: off-hook, ringing with the number, and back to idle. Any other state value falls to
 * default and is ignored.
 */
package com.hj.devices.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * 拨打电话时监听通话状态
 */
public class PhoneCallListener extends PhoneStateListener {
    private static final String TAG = "PhoneCallListener";

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        super.onCallStateChanged(state, phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                SysLog.e(TAG, "通话中：" + phoneNumber);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                SysLog.e(TAG, "来电：" + phoneNumber);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                SysLog.e(TAG, "通话结束");
                break;
            default:
                break;
        }
    }
}
