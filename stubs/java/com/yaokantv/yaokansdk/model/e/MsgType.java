// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): kinds of answers the SDK delivers.
package com.yaokantv.yaokansdk.model.e;

public enum MsgType {
    Init, DeviceOnline, DeviceOffline, SendToDevice, StartSmartConfig, WifiNotFind, SmartConfigResult,
    RemoteInfo, Brands, Matching, MpeBindResult
}
