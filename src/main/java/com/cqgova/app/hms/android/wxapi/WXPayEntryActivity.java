package com.cqgova.app.hms.android.wxapi;

/**
 * 另一个包名版本的微信支付结果页，与 com.hj.devices.wxapi.WXPayEntryActivity 相同
 */
public class WXPayEntryActivity extends com.hj.devices.wxapi.WXPayEntryActivity {
}
