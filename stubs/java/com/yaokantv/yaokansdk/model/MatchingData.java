// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): one candidate code set of a brand.
package com.yaokantv.yaokansdk.model;

public class MatchingData {
    private String rid;
    private int be_rc_type;

    public MatchingData(String rid, int be_rc_type) {
        this.rid = rid;
        this.be_rc_type = be_rc_type;
    }

    public String getRid() { return rid; }

    public int getBe_rc_type() { return be_rc_type; }
}
