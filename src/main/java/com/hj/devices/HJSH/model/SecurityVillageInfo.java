package com.hj.devices.HJSH.model;

/**
 * 绑定网关时可选的小区
 */
public class SecurityVillageInfo {
}
