// Stand-in for the Yaokan SDK (com.yaokantv.yaokansdk): per-mode data and swing kind of an air conditioner.
package com.yaokantv.yaokansdk.model;

public class AirAttributes {
    private int verticalIndependent;
    private int horizontalIndependent;
    private Mode auto, cold, hot, wind, dry;

    public AirAttributes(int verticalIndependent, int horizontalIndependent, Mode auto, Mode cold, Mode hot, Mode wind, Mode dry) {
        this.verticalIndependent = verticalIndependent;
        this.horizontalIndependent = horizontalIndependent;
        this.auto = auto;
        this.cold = cold;
        this.hot = hot;
        this.wind = wind;
        this.dry = dry;
    }

    public int getVerticalIndependent() { return verticalIndependent; }

    public int getHorizontalIndependent() { return horizontalIndependent; }

    public Mode getAuto() { return auto; }

    public Mode getCold() { return cold; }

    public Mode getHot() { return hot; }

    public Mode getWind() { return wind; }

    public Mode getDry() { return dry; }

    /** 按模式名取 */
    public Mode get(String mode) {
        if ("auto".equals(mode)) return auto;
        if ("cold".equals(mode)) return cold;
        if ("hot".equals(mode)) return hot;
        if ("wind".equals(mode)) return wind;
        if ("dry".equals(mode)) return dry;
        return null;
    }
}
