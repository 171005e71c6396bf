// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): a whole air-conditioner state to send.
package com.yaokantv.yaokansdk.model;

public class AirOrder {
    private final String mode, speed, temp, ver, hor;

    public AirOrder(String mode, String speed, String temp, String ver, String hor) {
        this.mode = mode;
        this.speed = speed;
        this.temp = temp;
        this.ver = ver;
        this.hor = hor;
    }

    public String getMode() { return mode; }

    public String getSpeed() { return speed; }

    public String getTemp() { return temp; }

    @Override
    public String toString() {
        return mode + "_" + speed + "_" + temp + "_" + ver + "_" + hor;
    }
}
