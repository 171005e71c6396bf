package com.hj.devices.bus.event;

/**
 * 有新消息的事件（首页收到后通知H5刷新消息）
 */
public class PayEvent {
}
