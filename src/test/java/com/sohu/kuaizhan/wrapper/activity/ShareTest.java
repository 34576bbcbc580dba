/*
 * Exercises the web screen's share button on three platforms. The site info supplies the title and
 * page URL, the share settings supply the app ids, and the share-info supplies the description and
 * a PNG image. shareTo waits for the site name and for WeChat registration, lets pending answers
 * settle, then picks a platform by its index in the share dialog's list. QQ is index 0 and gets an
 * activity-for-result intent with a saved image file. WeChat is index 2, and its result returns
 * through WXEntryActivity. Weibo is index 4, and its result returns through newIntent. Each
 * successful result ends in the same toast.
 */
package com.sohu.kuaizhan.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.WeiboShareAPI;
import com.sohu.kuaizhan.share.WeixinShareUtil;
import com.sohu.kuaizhan.wrapper.AppTestBase;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.z2707558330.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The web screen's share(), to each platform's stand-in, and each platform's result. */
public class ShareTest extends AppTestBase {
    /**
     * The path of the share-info answer: a description and an image URL served below as
     * /share.png.
     */
    static final String SHARE_INFO = "/app/config/share-info/" + SITE;

    @BeforeClass
    public static void site() throws Exception {
        // siteName and siteUrl become the share's title and target URL in the assertions below.
        answer("/app/" + SITE + "/general-app", "{\"siteName\":\"Demo\",\"siteUrl\":\"http://m.site-builder.example/s\","
                + "\"logo\":\"http://img.site-builder.example/logo.png\"}");
        answer("/app/config/share/" + SITE, "{\"qqId\":\"q1\",\"wxId\":\"wx1\",\"weiboKey\":\"wb1\"}");
        answer(SHARE_INFO, "{\"description\":\"desc\",\"image\":\"http://img.site-builder.example/share.png\"}");
        ANSWERS.put("/share.png", image("png"));
    }

    /** The web screen, once the site info and the share settings have come; share chosen on the given platform. */
    private static ActivityController<MainActivity> shareTo(int platform) throws Exception {
        // The site name sits on the application singleton. Waiting for it first means the screen
        // is built with the site info already present.
        await(() -> KZApplication.getInstance().getSiteName() != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> WeixinShareUtil.mWeixinApi != null);
        // Lets the share-info answer and its image reach the main looper before the share is
        // chosen.
        settle();
        controller.get().findViewById(R.id.share).performClick();
        // Picks a list item by its index: 0, 2 or 4 in these tests.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(platform);
        return controller;
    }

    @Test
    public void qqFriendGetsPageWithSavedImageAndResultIsShown() throws Exception {
        final MainActivity main = shareTo(0).get();
        // QQ's request is started only once the image has been fetched, so this polls rather than
        // reading at once.
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Tencent.ACTION_SHARE, sent.intent.getAction());
        assertEquals(Tencent.REQUEST_QQ_SHARE, sent.requestCode);
        Bundle request = sent.intent.getExtras();
        assertEquals("q1", request.getString("appid"));
        assertEquals("Demo", request.getString("title"));
        assertEquals("http://m.site-builder.example/s", request.getString("targetUrl"));
        assertEquals("desc", request.getString("summary"));
        // The image was downloaded and saved to a local file before the request was sent.
        assertTrue(new File(request.getString("imageLocalUrl")).isFile());

        // Feeds a RESULT_OK back for the same intent, which the screen turns into the success
        // toast.
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weixinGetsWebPageAndResultComesThroughEntryActivity() throws Exception {
        shareTo(2);
        // The WeChat send is read from the application's shadow, not the activity's.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXAPIFactory.ACTION_SEND_REQ, sent.getAction());
        assertEquals("wx1", sent.getStringExtra("wx_app_id"));
        assertEquals("http://m.site-builder.example/s", sent.getStringExtra("wx_webpage_url"));
        // Scene 0 is the value this share is expected to carry.
        assertEquals(0, sent.getIntExtra("wx_scene", -1));

        // A plain OK BaseResp handed to WXEntryActivity must show the toast and finish that
        // activity.
        BaseResp resp = new BaseResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle result = new Bundle();
        resp.toBundle(result);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(result)).setup().get();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weiboGetsPageAndResultComesThroughNewIntent() throws Exception {
        ActivityController<MainActivity> controller = shareTo(4);
        Intent sent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(WeiboShareAPI.ACTION_SHARE, sent.getAction());
        assertEquals("http://m.site-builder.example/s", sent.getStringExtra("wb_url"));

        // A "wb_err_code" of 0 equals BaseResponse.ERR_OK, which handleWeiboResponse reports as
        // success.
        controller.newIntent(new Intent().putExtra("wb_err_code", 0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
