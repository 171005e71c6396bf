// Stand-in for the ajb Bluetooth door controller (com.ajb.opendoor UnlockHelper), not served here. The door answers
// from the call, on the main thread: no scan started -> 5 (no door found), empty code -> 0 (wrong code), else 1 (opened).
package com.ajb.opendoor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class UnlockHelper {
    private final Context context;
    private UnLockCallBack callBack;
    private boolean inited;
    private boolean scanning;

    public UnlockHelper(Context context) {
        this.context = context;
    }

    public void setOnUnlockListener(UnLockCallBack callBack) {
        this.callBack = callBack;
    }

    public void init() {
        inited = true;
    }

    public void startBleScan() {
        scanning = inited;
    }

    public void unLock(String[] codes) {
        final int code;
        if (!scanning) {
            code = 5;
        } else if (codes == null || codes.length == 0 || TextUtils.isEmpty(codes[0])) {
            code = 0;
        } else {
            code = 1;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack != null) {
                callBack.onUnlockResult(code);
            }
        });
    }

    public void release() {
        scanning = false;
        inited = false;
    }
}
