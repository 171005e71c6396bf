// Stand-in for the Gizwits SDK (com.gizwits.gizwifisdk.enumration.GizWifiErrorCode): result codes of SDK callbacks.
package com.gizwits.gizwifisdk.enumration;

/**
 * Has only nine result codes; the SDK's enum defines many more.
 */
public enum GizWifiErrorCode {
    GIZ_SDK_SUCCESS(0),
    GIZ_SDK_CONNECTION_ERROR(8021),
    GIZ_SDK_REQUEST_TIMEOUT(8023),
    GIZ_SDK_DEVICE_NOT_READY(8024),
    GIZ_SDK_DEVICE_NOT_SUBSCRIBED(8029),
    GIZ_SDK_PARAM_INVALID(8006),
    GIZ_OPENAPI_DEVICE_NOT_FOUND(9014),
    GIZ_OPENAPI_DEVICE_NOT_BOUND(9017),
    GIZ_OPENAPI_TOKEN_INVALID(9004);

    private final int result;

    GizWifiErrorCode(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }
}
