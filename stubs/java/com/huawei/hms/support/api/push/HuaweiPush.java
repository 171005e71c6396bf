// Stand-in for Huawei push (not served here): only the API key object the app names.
package com.huawei.hms.support.api.push;

public class HuaweiPush {
    public static final Object PUSH_API = new Object();
}
