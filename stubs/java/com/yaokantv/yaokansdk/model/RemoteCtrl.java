// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): a remote's code set (rid, type, keys, air data) as kept by the SDK.
package com.yaokantv.yaokansdk.model;

import java.util.LinkedHashMap;

public class RemoteCtrl {
    private String uuid;
    private String rid;
    private String name;
    private String rmodel;
    private int tid;
    private int be_rc_type;
    private String air_status_index;
    private LinkedHashMap<String, KeyCode> rc_command = new LinkedHashMap<>();
    private AirCmd airCmd;

    public RemoteCtrl(String rid, String name, String rmodel, int tid) {
        this.rid = rid;
        this.name = name;
        this.rmodel = rmodel;
        this.tid = tid;
        this.be_rc_type = tid;
    }

    /** 复制一份 (SDK 数据库里存的是独立的副本) */
    public RemoteCtrl copy() {
        RemoteCtrl c = new RemoteCtrl(rid, name, rmodel, tid);
        c.uuid = uuid;
        c.be_rc_type = be_rc_type;
        c.air_status_index = air_status_index;
        c.rc_command = new LinkedHashMap<>(rc_command);
        c.airCmd = airCmd;
        return c;
    }

    public String getUuid() { return uuid; }

    public void setUuid(String uuid) { this.uuid = uuid; }

    public String getRid() { return rid; }

    public String getName() { return name; }

    public String getRmodel() { return rmodel; }

    public int getTid() { return tid; }

    public int getBe_rc_type() { return be_rc_type; }

    public void setAir_status_index(String air_status_index) { this.air_status_index = air_status_index; }

    public LinkedHashMap<String, KeyCode> getRcCommand() { return rc_command; }

    public AirCmd getAirCmd() { return airCmd; }

    public void setAirCmd(AirCmd airCmd) { this.airCmd = airCmd; }

    @Override
    public String toString() {
        return "RemoteCtrl{uuid=" + uuid + ", rid=" + rid + ", name=" + name + ", rmodel=" + rmodel + ", tid=" + tid + "}";
    }
}
