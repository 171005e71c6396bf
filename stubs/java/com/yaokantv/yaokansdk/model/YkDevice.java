// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): an IR hub (did, mac, name, online).
package com.yaokantv.yaokansdk.model;

public class YkDevice {
    private String did;
    private String mac;
    private String name;
    private boolean online;

    public YkDevice(String did, String mac, String name) {
        this.did = did;
        this.mac = mac;
        this.name = name;
        this.online = true;
    }

    public String getDid() { return did; }

    public String getMac() { return mac; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public boolean isOnline() { return online; }

    public void setOnline(boolean online) { this.online = online; }

    @Override
    public String toString() {
        return "YkDevice{did=" + did + ", mac=" + mac + ", name=" + name + ", online=" + online + "}";
    }
}
