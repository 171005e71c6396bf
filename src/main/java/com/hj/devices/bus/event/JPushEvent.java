/*
 * An immutable event that carries either a notification-click jump or an alarm, and it can be
 * built only through the two factories.
 */
package com.hj.devices.bus.event;

/**
 * 极光推送事件：点击通知（跳转H5页面）或报警消息（弹出报警框）
 */
public class JPushEvent {
    /**
     * True for jump events and false for alarms; the other kind's fields stay null, so readers
     * should check this flag first.
     */
    private final boolean notification;
    private String optionsStr;
    private String msgGroupId;
    private String warningId;
    private String message;

    /**
     * The constructor is private so every event comes from jump or alarm with the matching flag.
     */
    private JPushEvent(boolean notification) {
        this.notification = notification;
    }

    /**
     * 点击通知后跳转的事件
     */
    public static JPushEvent jump(String optionsStr, String msgGroupId) {
        JPushEvent event = new JPushEvent(true);
        event.optionsStr = optionsStr;
        event.msgGroupId = msgGroupId;
        return event;
    }

    /**
     * 报警消息事件
     */
    public static JPushEvent alarm(String warningId, String message) {
        JPushEvent event = new JPushEvent(false);
        event.warningId = warningId;
        event.message = message;
        return event;
    }

    public boolean isNotification() {
        return notification;
    }

    public String getOptionsStr() {
        return optionsStr;
    }

    public String getMsgGroupId() {
        return msgGroupId;
    }

    public String getWarningId() {
        return warningId;
    }

    public String getMessage() {
        return message;
    }
}
