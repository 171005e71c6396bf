// Stand-in for ShareSDK's ShareSDK entry (cn.sharesdk), not served here.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
