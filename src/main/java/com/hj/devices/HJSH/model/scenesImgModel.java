/*
 * Pairs an image resource id with its selection flag, which starts false.
 */
package com.hj.devices.HJSH.model;

/**
 * 场景图片，isImgChoosed 表示被选中（单选）。
 */
public class scenesImgModel {
    public int imgResId;
    public boolean isImgChoosed;

    public scenesImgModel(int imgResId) {
        this.imgResId = imgResId;
    }
}
