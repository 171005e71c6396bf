/*
 * Plain holder pairing a remote type id with its display name.
 */
package com.hj.devices.HJSH.Infrared;

/**
 * 遥控类型: 类型id和名称
 */
public class DeviceTypeZJG {
	public int tid;
	public String name;

	public DeviceTypeZJG(int tid, String name) {
		this.tid = tid;
		this.name = name;
	}
}
