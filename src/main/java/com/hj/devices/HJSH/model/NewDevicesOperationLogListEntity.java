package com.hj.devices.HJSH.model;

import java.util.Map;

/**
 * 操作记录分页返回，resultList 每项 {createDate,content,operationName,communityName}
 */
public class NewDevicesOperationLogListEntity extends NewDevicesPageEntity<Map<String, String>> {
}
