/*
 * Read-only record of one remote control with a controllerId, name, rid, tid and mac; mac has no
 * getter and appears only in toString.
 */
package com.hj.devices.utils;

/**
 * 服务器上保存的一个遥看遥控器
 */
public class YKDeviceRemoteControlEntity {
	private String controllerId;
	private String name;
	private String rid;
	private String tid;
	private String mac;

	public String getControllerId() {
		return controllerId;
	}

	public String getName() {
		return name;
	}

	public String getRid() {
		return rid;
	}

	public String getTid() {
		return tid;
	}

	@Override
	public String toString() {
		return "YKDeviceRemoteControlEntity{controllerId=" + controllerId + ", name=" + name + ", rid=" + rid + ", tid=" + tid + ", mac=" + mac + "}";
	}
}
