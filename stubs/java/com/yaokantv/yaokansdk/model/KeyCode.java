// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): one key of a remote (IR code and shown name).
package com.yaokantv.yaokansdk.model;

public class KeyCode {
    private String srcCode;
    private String kn;

    public KeyCode(String srcCode, String kn) {
        this.srcCode = srcCode;
        this.kn = kn;
    }

    public String getSrcCode() { return srcCode; }

    public String getKn() { return kn; }
}
