/*
 * Shares a web page to QQ or WeChat friends through ShareSDK by filling Platform.ShareParams and
 * handing them to the platform. The outcome goes to the caller's listener.
 */
package com.hj.devices.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * ShareSDK分享：QQ、微信好友
 */
public class ShareUtil {
    private static final String TAG = "ShareUtil";
    public ShareUtil(Context context) {
    }

    /**
     * 分享网页到QQ
     */
    public void qqShareUrl(String title, String link, String imgUrl, String desc, PlatformActionListener listener) {
        SysLog.e(TAG, "分享到QQ：" + title + " " + link);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        // QQ takes the click-through link through setTitleUrl, while WeChat needs SHARE_WEBPAGE
        // plus setUrl, so the two methods set different fields.
        sp.setTitleUrl(link);
        sp.setText(desc);
        sp.setImageUrl(imgUrl);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(listener);
        qq.share(sp);
    }

    /**
     * 分享网页到微信好友
     */
    public void wxShareUrl(String title, String imgUrl, String desc, String link, PlatformActionListener listener) {
        // The parameter order differs from qqShareUrl: here the link comes last, after imgUrl and
        // desc.
        SysLog.e(TAG, "分享到微信：" + title + " " + link);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(desc);
        sp.setImageUrl(imgUrl);
        sp.setUrl(link);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(listener);
        wechat.share(sp);
    }
}
