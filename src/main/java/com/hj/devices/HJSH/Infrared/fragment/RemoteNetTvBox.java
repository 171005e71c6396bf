package com.hj.devices.HJSH.Infrared.fragment;

/**
 * 遥控网络机顶盒面板
 */
public class RemoteNetTvBox extends RemoteKeyPanel {
}
