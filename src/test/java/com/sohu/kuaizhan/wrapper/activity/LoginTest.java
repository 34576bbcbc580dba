/*
 * Drives WeChat's login result through the app. A SendAuth response is written into intent extras
 * and handed to WXEntryActivity, which must finish and forward to MainActivity. The web screen
 * then posts the code to the site's login endpoint and reloads home. That forwarded intent works
 * both when it builds a new screen and when it arrives through newIntent on a running one. A
 * denied login posts nothing. Each case first waits for the screen to register with WeChat.
 */
package com.sohu.kuaizhan.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.sohu.kuaizhan.share.WeixinShareUtil;
import com.sohu.kuaizhan.wrapper.AppTestBase;
import com.sohu.kuaizhan.z2707558330.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** WeChat's login result, through WXEntryActivity, to the site's login endpoint. */
public class LoginTest extends AppTestBase {
    static final String LOGIN = "/club/apiv1/union/app-wx-login";

    @BeforeClass
    public static void site() {
        // The share config supplies the wxId that registration with WeChat needs.
        answer("/app/config/share/" + SITE, "{\"qqId\":\"q1\",\"wxId\":\"wx1\",\"weiboKey\":\"wb1\"}");
        answer(LOGIN, "\"ok\"");
    }

    /** The web screen, once it has registered with WeChat. */
    private static ActivityController<MainActivity> webScreen() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // resetApp clears mWeixinApi after every test, so this waits for this test's own
        // registration.
        await(() -> WeixinShareUtil.mWeixinApi != null);
        return controller;
    }

    /** WeChat's auth response handed to WXEntryActivity; what it starts. */
    private static Intent authResult(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "C1";
        Bundle extras = new Bundle();
        // Writes the response into the extras in the form WXEntryActivity reads them.
        resp.toBundle(extras);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(extras)).setup().get();
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void codeReachesLoginEndpointAndPageReloads() throws Exception {
        // One screen registers with WeChat. A second screen, built from the forwarded intent, does
        // the login.
        webScreen();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, authResult(BaseResp.ErrCode.ERR_OK)).setup().get();
        await(() -> !requests(LOGIN).isEmpty());
        // Form-encoded body carrying the site id and the code from the response, for example
        // "site_id=2707558330&code=C1".
        assertEquals("site_id=" + SITE + "&code=C1", requests(LOGIN).get(0).getBody().readUtf8());
        // The reload after login makes the current URL the home page.
        await(() -> main.getCurUrl() != null);
        assertEquals(WebScreenTest.HOME, main.getCurUrl());
    }

    @Test
    public void resultArrivingWhileScreenRunsIsPosted() throws Exception {
        webScreen().newIntent(authResult(BaseResp.ErrCode.ERR_OK));
        await(() -> !requests(LOGIN).isEmpty());
        // Exactly one post, so the result is handled once even though it arrives at a running
        // screen.
        assertEquals(1, requests(LOGIN).size());
    }

    @Test
    public void deniedLoginPostsNothing() throws Exception {
        webScreen().newIntent(authResult(BaseResp.ErrCode.ERR_AUTH_DENIED));
        // Gives any post time to reach the server before checking that none came.
        settle();
        assertTrue(requests(LOGIN).isEmpty());
    }
}
