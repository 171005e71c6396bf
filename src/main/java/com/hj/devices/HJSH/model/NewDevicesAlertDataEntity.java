package com.hj.devices.HJSH.model;

/**
 * 报警记录分页返回
 */
public class NewDevicesAlertDataEntity extends NewDevicesPageEntity<NewDevicesAlertEntity> {
}
