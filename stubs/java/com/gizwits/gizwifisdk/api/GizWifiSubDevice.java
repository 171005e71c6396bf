// Stand-in for the Gizwits SDK (com.gizwits.gizwifisdk.api.GizWifiSubDevice): a zone or remote paired with a gateway; its data
// points (name, num2_1_255_2 delay, bool1, bool2 permanent, bool3) are read and written through the gateway.
package com.gizwits.gizwifisdk.api;

import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;

public class GizWifiSubDevice extends GizWifiDevice {
    private final GizWifiCentralControlDevice gateway;
    private final String subDid;

    GizWifiSubDevice(GizWifiCentralControlDevice gateway, String subDid, String name) {
        super(gateway.getMacAddress() + "_" + subDid, gateway.getDid() + "_" + subDid);
        this.gateway = gateway;
        this.subDid = subDid;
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
