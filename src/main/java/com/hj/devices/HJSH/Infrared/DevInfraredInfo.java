package com.hj.devices.HJSH.Infrared;

/**
 * 本地保存的一条红外遥控记录
 */
public class DevInfraredInfo {
	/** 遥控器id (rid) */
	public String id;
	/** 当前指令 */
	public String order;
	/** 开关状态 "on"/"off" */
	public String data;
	/** 遥控器数据 (RemoteControl 的 JSON) */
	public String control;
	/** 电视切换码 */
	public String tvCode;
	public String type;
}
