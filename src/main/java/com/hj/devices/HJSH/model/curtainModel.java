/*
 * Serializable plain holder for one curtain in a scene, with public fields and no methods.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

/**
 * 场景中的窗帘设备。deviceAllKeyChoosed 表示加入场景，deviceStatus 为目标位置（0~100）。
 */
public class curtainModel implements Serializable {
    public int deviceId;
    public String deviceName;
    public boolean deviceAllKeyChoosed;
    public int deviceStatus;
}
