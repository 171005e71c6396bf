package com.hj.devices.HJSH.Infrared.fragment;

/**
 * 遥控DVD面板
 */
public class RemoteDvd extends RemoteKeyPanel {
}
