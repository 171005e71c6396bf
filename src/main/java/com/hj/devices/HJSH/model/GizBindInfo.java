/*
 * Plain holder for the two parts split from a scanned code; nothing here checks their lengths.
 */
package com.hj.devices.HJSH.model;

/**
 * 二维码内容：前两位设备类型，后十二位 MAC
 */
public class GizBindInfo {
    public String type;
    public String mac;
}
