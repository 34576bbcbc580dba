/*
 * Sends web pages to WeChat through one static IWXAPI. register must run before share, because
 * share uses the api that register creates. register builds it from the application context and
 * the config's wxId, so the static field holds no activity. share copies a ShareContent's title,
 * description and url into one request, and picks either the chat scene or the timeline scene.
 */
package com.sohu.kuaizhan.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeixinShareUtil {

    public static IWXAPI mWeixinApi;

    public static void register(Context context, ShareConfig config) {
        mWeixinApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), config.wxId);
    }

    /**
     * 以网页消息分享, timeline 为 true 时分享到朋友圈
     */
    public static void share(ShareContent shareContent, boolean timeline) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.title = shareContent.title;
        req.description = shareContent.description;
        req.webpageUrl = shareContent.url;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mWeixinApi.sendReq(req);
    }

    public static byte[] bmpToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return output.toByteArray();
    }
}
