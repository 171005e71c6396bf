package com.hj.devices.HJSH.Infrared.fragment;

/**
 * 遥控投影仪面板
 */
public class RemoteProjector extends RemoteKeyPanel {
}
