// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): speeds, temperatures and swings of one air mode.
package com.yaokantv.yaokansdk.model;

public class Mode {
    private int[] speed;
    private int[] temperature;
    private String[] swing;

    public Mode(int[] speed, int[] temperature, String[] swing) {
        this.speed = speed;
        this.temperature = temperature;
        this.swing = swing;
    }

    public int[] getSpeed() { return speed; }

    public int[] getTemperature() { return temperature; }

    public String[] getSwing() { return swing; }
}
