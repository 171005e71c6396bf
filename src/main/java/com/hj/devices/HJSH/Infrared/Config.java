package com.hj.devices.HJSH.Infrared;

/**
 * 遥看红外: 各界面共用的当前状态
 */
public class Config {
	/** 当前遥看中心的设备id */
	public static String DID;
	/** 当前遥看中心的MAC地址 */
	public static String MAC;
	/** 正在添加的遥控类型名称, 如 "空调" */
	public static String curTName;
	/** 正在添加的遥控品牌名称, 如 "格力" */
	public static String curBName;
}
