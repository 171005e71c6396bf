package com.hj.devices.HJSH.Infrared.fragment;

/**
 * 遥控电视面板
 */
public class RemoteTv extends RemoteKeyPanel {
}
