/*
 * Receives WeChat SDK callbacks and turns them into app actions: an authorization response goes on
 * to MainActivity, and other responses show a share-result toast. Incoming intents, both at
 * creation and on reuse, are passed to the shared API held by WeixinShareUtil, which calls back
 * onReq or onResp. The activity finishes after either callback.
 */
package com.sohu.kuaizhan.z2707558330.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sohu.kuaizhan.share.WeixinShareUtil;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the API was never created, the intent is not handled and the activity stays open.
        if (null != WeixinShareUtil.mWeixinApi) {
            WeixinShareUtil.mWeixinApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, and that is the one handleIntent reads
        // below.
        setIntent(intent);

        if (null != WeixinShareUtil.mWeixinApi) {
            WeixinShareUtil.mWeixinApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp)resp;
            Bundle bundle = new Bundle();
            // The login result is packed into a Bundle under "auth_resp" so MainActivity can
            // rebuild it.
            authResp.toBundle(bundle);

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("auth_resp", bundle);
            // CLEAR_TOP finishes any activities above an existing MainActivity in the task instead
            // of stacking them under a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // Responses other than auth are treated as share results: success and denied each show
            // a toast, and other codes show nothing.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
        finish();
    }
}
