// Stand-in for the Gizwits SDK (com.gizwits.gizwifisdk.api.GizWifiSubDevice): a zone or remote paired with a gateway; its data
// points (name, num2_1_255_2 delay, bool1, bool2 permanent, bool3) are read and written through the gateway.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public class GizWifiSubDevice extends GizWifiDevice {
    private static final String[] KEYS = {"wired", "wireless", "remote"};
    private static final String[] NAMES = {"有线安防", "无线安防", "无线遥控器"};
    private final GizWifiCentralControlDevice gateway;
    private final String subDid;
    private final int group;

    GizWifiSubDevice(GizWifiCentralControlDevice gateway, String subDid, String name, int group) {
        super(gateway.getMacAddress() + "_" + subDid, gateway.getDid() + "_" + subDid);
        this.gateway = gateway;
        this.subDid = subDid;
        this.group = group;
        this.alias = name;
        dataPoints.put("name", name);
        dataPoints.put("num2_1_255_2", 0);
        dataPoints.put("bool1", false);
        dataPoints.put("bool2", false);
        dataPoints.put("bool3", false);
    }

    public String getSubDid() {
        return subDid;
    }

    public String getSubProductKey() {
        return KEYS[group];
    }

    public String getSubProductName() {
        return NAMES[group];
    }

    @Override
    public boolean isBind() {
        return gateway.isBind();
    }

    @Override
    public boolean isSubscribed() {
        return gateway.isSubscribed();
    }

    @Override
    GizWifiErrorCode ready() {
        return gateway.ready();
    }

    @Override
    protected void onDataPoint(String name, Object value) {
        super.onDataPoint(name, value);
        if ("name".equals(name)) alias = String.valueOf(value);
    }
}
