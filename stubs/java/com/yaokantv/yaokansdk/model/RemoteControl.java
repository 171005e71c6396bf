// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): the older remote model (type id and rid), read by Gson.
package com.yaokantv.yaokansdk.model;

public class RemoteControl {
    private int tId;
    private String rid;

    public int gettId() { return tId; }

    public String getRid() { return rid; }
}
