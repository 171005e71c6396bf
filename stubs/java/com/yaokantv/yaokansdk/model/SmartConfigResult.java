// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): result of a hub's Wi-Fi configuration.
package com.yaokantv.yaokansdk.model;

public class SmartConfigResult {
    private final boolean result;
    private final String did;
    private final String mac;

    public SmartConfigResult(boolean result, String did, String mac) {
        this.result = result;
        this.did = did;
        this.mac = mac;
    }

    public boolean isResult() { return result; }

    public String getDid() { return did; }

    public String getMac() { return mac; }

    @Override
    public String toString() {
        return "SmartConfigResult{result=" + result + ", did=" + did + ", mac=" + mac + "}";
    }
}
