/*
 * Data holder for one saved remote, pairing server-side ids with the SDK's RemoteControl model.
 */
package com.hj.devices.HJSH.Infrared;

import com.yaokantv.yaokansdk.model.RemoteControl;

/**
 * 用户保存在遥看中心下的一个遥控器
 */
public class MyRemoteControl {
	/** 服务器上的遥控器id; "-1" 表示添加按钮或尚未保存 */
	public String newId;
	public String newName;
	/** 遥控器码组id */
	public String newRid;
	/** 遥控类型id */
	public String newTid;
	public String tvCode;
	public String CurrentOrder;
	public String data;
	public String id;
	public String type;
	public RemoteControl remoteControl;

	@Override
	public String toString() {
		// Prints only the four new* fields, so remoteControl, data and the other fields never
		// appear in log output.
		return "MyRemoteControl{newId=" + newId + ", newName=" + newName + ", newRid=" + newRid + ", newTid=" + newTid + "}";
	}
}
