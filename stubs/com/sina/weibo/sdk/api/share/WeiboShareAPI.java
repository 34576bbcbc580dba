/*
 * Stand-in for the Weibo SDK's share API (com.sina.weibo.sdk): a share starts an intent (ACTION_SHARE)
 * carrying the app key and the page; an intent handed back with a "wb_err_code" extra becomes a
 * BaseResponse for the handler.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public class WeiboShareAPI {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.SHARE";

    private final String mAppKey;

    public WeiboShareAPI(String appKey) {
        mAppKey = appKey;
    }

    public void shareWebpage(Activity activity, String title, String description, String url) {
        activity.startActivity(new Intent(ACTION_SHARE).putExtra("wb_app_key", mAppKey)
                .putExtra("wb_title", title).putExtra("wb_description", description).putExtra("wb_url", url));
    }

    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra("wb_err_code")) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra("wb_err_code", BaseResponse.ERR_FAIL);
        response.errMsg = intent.getStringExtra("wb_err_msg");
        handler.onResponse(response);
        return true;
    }
}
