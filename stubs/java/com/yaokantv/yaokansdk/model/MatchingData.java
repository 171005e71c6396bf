// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): one candidate code set of a brand.
package com.yaokantv.yaokansdk.model;

public class MatchingData {
    private String rid;
    private String name;
    private String rmodel;
    private int be_rc_type;

    public MatchingData(String rid, String name, String rmodel, int be_rc_type) {
        this.rid = rid;
        this.name = name;
        this.rmodel = rmodel;
        this.be_rc_type = be_rc_type;
    }

    public String getRid() { return rid; }

    public String getName() { return name; }

    public String getRmodel() { return rmodel; }

    public int getBe_rc_type() { return be_rc_type; }
}
