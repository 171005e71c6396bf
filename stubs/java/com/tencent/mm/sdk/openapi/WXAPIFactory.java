// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk, billing), not served here. WeChat pay is played
// in memory: sendReq(PayReq) answers through the app's <package>.wxapi.WXPayEntryActivity as WeChat does, with
// errCode -2 (cancelled, unpaid). Only a test's own call of answerNextPayAsPaid() makes the next payment answer paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String EXTRA_TYPE = "_wxapi_command_type";
    private static final String EXTRA_CODE = "_wxapi_baseresp_errcode";
    private static final String EXTRA_STR = "_wxapi_baseresp_errstr";
    private static final String EXTRA_PREPAY = "_wxapi_payresp_prepayid";
    private static boolean nextPaid;

    /** For tests only: the next payment answers paid (errCode 0). */
    public static synchronized void answerNextPayAsPaid() {
        nextPaid = true;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
                registered = id;
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true in this stub, unlike the WeChat SDK, which reports whether WeChat is
                // actually installed on the device.
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq) || registered == null || !registered.equals(((PayReq) req).appId)) {
                    return false;
                }
                boolean paid = takePaid();
                // No WeChat screen opens: the app's own entry activity is started at once with the
                // made-up answer.
                Intent intent = new Intent();
                intent.setClassName(app.getPackageName(), app.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TYPE, req.getType());
                intent.putExtra(EXTRA_CODE, paid ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL);
                intent.putExtra(EXTRA_STR, paid ? "" : "用户取消");
                intent.putExtra(EXTRA_PREPAY, ((PayReq) req).prepayId);
                app.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                // Always a PayResp whatever the command type, where the WeChat SDK picks the
                // response class by type.
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_CODE, BaseResp.ERR_COMM);
                resp.errStr = intent.getStringExtra(EXTRA_STR);
                resp.prepayId = intent.getStringExtra(EXTRA_PREPAY);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
