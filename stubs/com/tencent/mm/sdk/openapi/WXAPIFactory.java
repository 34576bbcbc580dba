/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk): sendReq starts an intent (ACTION_SEND_REQ)
 * carrying the app id and the request; handleIntent turns a result intent, one with a "wx_err_code"
 * extra, into a SendAuth.Resp (when it holds "wx_auth_code") or a BaseResp for the handler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static final String ACTION_SEND_REQ = "com.tencent.mm.action.SEND_REQ";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(BaseReq req) {
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                context.startActivity(new Intent(ACTION_SEND_REQ).putExtras(bundle).putExtra("wx_app_id", appId)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle bundle = intent.getExtras();
                if (bundle == null || !bundle.containsKey("wx_err_code")) {
                    return false;
                }
                handler.onResp(bundle.containsKey("wx_auth_code") ? new SendAuth.Resp(bundle) : new BaseResp(bundle));
                return true;
            }
        };
    }
}
