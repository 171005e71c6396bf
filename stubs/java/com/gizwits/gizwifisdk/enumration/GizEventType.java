// Stand-in for the Gizwits SDK (com.gizwits.gizwifisdk.enumration.GizEventType): kinds of didNotifyEvent.
package com.gizwits.gizwifisdk.enumration;

public enum GizEventType {
    GizEventSDK, GizEventDevice, GizEventM2MService, GizEventToken
}
