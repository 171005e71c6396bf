/*
 * Alert record filled by Gson from JSON keys that match the private field names; it has no
 * setters, so its values come only from deserialization.
 */
package com.hj.devices.HJSH.model;

import java.io.Serializable;

/**
 * 报警记录
 * status "0" 未处理 "1" 已处理 其它 处理中
 */
public class NewDevicesAlertEntity implements Serializable {
    private String id;
    /**
     * Kept as a string, so status values must be compared as text, for example "0".equals(status).
     */
    private String status;
    private String content;
    private String operationName;
    private String locationName;
    private String logContent;
    private String createTime;
    private String communityName;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getOperationName() {
        return operationName;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLogContent() {
        return logContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCommunityName() {
        return communityName;
    }

    @Override
    public String toString() {
        // Prints only id, status and logContent, keeping the other text fields out of log lines.
        return "NewDevicesAlertEntity{id=" + id + ", status=" + status + ", logContent=" + logContent + "}";
    }
}
