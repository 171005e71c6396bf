/*
 * Drives a row of four icon and label pairs as a single choice of delay in seconds: 0, 30 and 45
 * map to the first three pairs, and any other value maps to the fourth, whose label shows the
 * number.
 */
package com.hj.devices.HJSH.smarthome.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 延时选择：前三项是 0 / 30 / 45 秒，其它的值显示在第四项
 */
public class SecurityTimeSelect {
    private ImageView[] ivs;
    private TextView[] tvs;
    private int[] presets = {0, 30, 45};
    /**
     * 当前选中的延时（秒）
     */
    public int time;

    public SecurityTimeSelect(ImageView iv0, TextView tv0, ImageView iv1, TextView tv1, ImageView iv2, TextView tv2, ImageView iv3, TextView tv3) {
        ivs = new ImageView[]{iv0, iv1, iv2, iv3};
        tvs = new TextView[]{tv0, tv1, tv2, tv3};
    }

    public void selectTime(int s) {
        time = s;
        // Example: 30 selects pair 1 and leaves the fourth label as it was; 60 keeps index 3 and
        // sets the fourth label to "60秒".
        int index = 3;
        for (int i = 0; i < presets.length; i++) {
            if (presets[i] == s) {
                index = i;
            }
        }
        if (index == 3) {
            tvs[3].setText(s + "秒");
        }
        for (int i = 0; i < ivs.length; i++) {
            ivs[i].setSelected(i == index);
            tvs[i].setSelected(i == index);
        }
    }
}
