// Stand-in for the ajb Bluetooth door controller SDK (com.ajb.opendoor), not served here.
package com.ajb.opendoor;

public interface UnLockCallBack {
    void onUnlockResult(int code);
}
