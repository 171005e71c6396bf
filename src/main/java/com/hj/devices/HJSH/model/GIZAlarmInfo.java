package com.hj.devices.HJSH.model;

/**
 * 报警信息 / 操作记录的一行
 * type 0 操作记录，1 报警信息，其它 网关上下线消息
 */
public class GIZAlarmInfo {
    public int type;
    public String time;
    public String handle;
    public String handler;
    public String village_name;
    public String title;
    public String mac;
}
