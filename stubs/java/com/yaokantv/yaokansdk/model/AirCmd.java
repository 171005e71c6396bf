// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): the air-conditioner part of a remote (modes, attributes).
package com.yaokantv.yaokansdk.model;

public class AirCmd {
    private String[] mode;
    private AirAttributes attributes;

    public AirCmd(String[] mode, AirAttributes attributes) {
        this.mode = mode;
        this.attributes = attributes;
    }

    public String[] getMode() { return mode; }

    public AirAttributes getAttributes() { return attributes; }
}
