package com.hj.devices.HJSH.Infrared.fragment;

/**
 * 遥控风扇面板
 */
public class RemoteFan extends RemoteKeyPanel {
}
