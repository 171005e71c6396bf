package com.hj.devices.HJSH.Infrared.activity;

/**
 * 电视、机顶盒等 (非空调) 的遥控匹配; AddTv/AddTvBox 以 DevAddRemoteMatched 为宿主, 故沿用其流程
 */
public class DevNewAddRemoteMatched extends DevAddRemoteMatched {
}
