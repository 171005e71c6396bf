// Stand-in for the Gizwits SDK (com.gizwits.gizwifisdk.enumration.GizWifiDeviceNetStatus): a device's network state.
package com.gizwits.gizwifisdk.enumration;

public enum GizWifiDeviceNetStatus {
    GizDeviceOffline, GizDeviceOnline, GizDeviceControlled
}
