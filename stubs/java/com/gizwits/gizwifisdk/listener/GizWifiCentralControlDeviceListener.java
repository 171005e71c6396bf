// Stand-in for the Gizwits SDK (com.gizwits.gizwifisdk.listener.GizWifiCentralControlDeviceListener): adds the sub-device list callback.
package com.gizwits.gizwifisdk.listener;

import com.gizwits.gizwifisdk.api.GizWifiCentralControlDevice;
import com.gizwits.gizwifisdk.api.GizWifiSubDevice;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

import java.util.List;

public class GizWifiCentralControlDeviceListener extends GizWifiDeviceListener {
    public void didDiscovered(GizWifiErrorCode result, GizWifiCentralControlDevice device, List<GizWifiSubDevice> deviceList) {
    }
}
