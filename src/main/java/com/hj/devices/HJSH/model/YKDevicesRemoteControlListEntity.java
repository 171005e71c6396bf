/*
 * Maps the paged remote-control list response: data holds a Page whose resultList carries the
 * controllers. Only data and resultList have getters, so the other fields stay internal.
 */
package com.hj.devices.HJSH.model;

import com.hj.devices.utils.YKDeviceRemoteControlEntity;

import java.util.List;

/**
 * 遥控器列表接口 (cont/page) 的返回
 */
public class YKDevicesRemoteControlListEntity {
	private String code;
	private String msg;
	private Page data;

	public Page getData() {
		return data;
	}

	public static class Page {
		private int pageNo;
		private int totalCount;
		private List<YKDeviceRemoteControlEntity> resultList;

		public List<YKDeviceRemoteControlEntity> getResultList() {
			return resultList;
		}
	}
}
