// Stand-in for ShareSDK's WeChat platform (cn.sharesdk), not served here.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
