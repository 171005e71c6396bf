/*
 * Serializable so the push payload can be put into an Intent or Bundle.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

/**
 * 网关报警推送的附加数据
 */
public class GizPushInfo implements Serializable {
    public String did;
    public String mac;
}
