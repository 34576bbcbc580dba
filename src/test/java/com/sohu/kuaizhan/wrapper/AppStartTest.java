/*
 * Robolectric tests of what KZApplication does on start, run against canned HTTP responses keyed
 * by path. site() registers them: site info for SITE, a statistics reply that sets a pv cookie,
 * and five extra site ids whose answers drive each ResultCallback branch. The tests check
 * settings, push subscriptions, the home page, statistics and its daily limit, cookie persistence,
 * and how outcomes are sorted.
 */
package com.sohu.kuaizhan.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.avos.avoscloud.PushService;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.core.PersistentCookieStore;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.statistics.StatisticsHelper;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import java.net.HttpCookie;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** KZApplication as the manifest starts it. */
public class AppStartTest extends AppTestBase {
    static final String PRIVATE_URL = "http://private.site-builder.example/";

    @BeforeClass
    public static void site() {
        answer("/app/" + SITE + "/general-app", "{\"siteName\":\"Demo\",\"siteUrl\":\"http://m.site-builder.example/s\","
                + "\"privateSiteUrl\":\"" + PRIVATE_URL + "\",\"logo\":\"http://img.site-builder.example/logo.png\"}");
        // The Set-Cookie reply lets the test follow a cookie into the persistent store.
        ANSWERS.put("/newInc", new MockResponse().addHeader("Set-Cookie", "pv=abc; Max-Age=86400"));
        answer("/app/ok/general-app", "{\"siteName\":\"Demo\"}");
        // unreadable returns HTML instead of JSON, error a 500, empty a 204 with no body, and down
        // drops the connection after the request.
        answer("/app/unreadable/general-app", "<html>");
        ANSWERS.put("/app/error/general-app", new MockResponse().setResponseCode(500));
        ANSWERS.put("/app/empty/general-app", new MockResponse().setResponseCode(204));
        ANSWERS.put("/app/down/general-app", new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST));
    }

    @Test
    public void startReadsSettingsSubscribesFetchesSiteInfoAndPostsStatistics() throws Exception {
        final KZApplication app = (KZApplication) RuntimeEnvironment.getApplication();
        assertEquals(SITE, app.getSiteId());
        assertEquals("master", app.getMasterPushChannel());
        assertEquals("token", app.getRequestToken());
        assertEquals("1.5", app.getJsVersion());
        SharedPreferences push = app.getSharedPreferences(PushService.SUBSCRIPTIONS, Context.MODE_PRIVATE);
        // Startup subscribes MainActivity to both the site channel ("w" plus the site id) and the
        // master channel.
        assertEquals(MainActivity.class.getName(), push.getString("w" + SITE, null));
        assertEquals(MainActivity.class.getName(), push.getString("master", null));

        // Site info arrives asynchronously, so the test waits for the home page before checking
        // that it was also saved under home_url.
        await(() -> PRIVATE_URL.equals(app.getHomePage()));
        assertEquals(PRIVATE_URL, SharedPreferencesUtils.getString(app, "home_url"));

        RecordedRequest statistics = requests("/newInc").get(0);
        // The statistics body carries the site id as traceKey, and the User-Agent starts with the
        // app's name and version.
        assertTrue(statistics.getBody().readUtf8().contains("traceKey=" + SITE));
        assertTrue(statistics.getHeader("User-Agent").startsWith("Site/1.0.0"));
        // A fresh store is built each time, so the cookie must have been saved to preferences and
        // reloaded, not only held in memory.
        await(() -> !new PersistentCookieStore(app).getCookies().isEmpty());
        HttpCookie cookie = new PersistentCookieStore(app).getCookies().get(0);
        assertEquals("pv=abc", cookie.getName() + "=" + cookie.getValue());
    }

    @Test
    public void statisticsArePostedAtMostOnceADay() throws Exception {
        KZApplication app = (KZApplication) RuntimeEnvironment.getApplication();
        // Waiting for the startup post ensures the saved time is set before the helper runs again.
        await(() -> requests("/newInc").size() == 1);
        // Less than a day has passed since that post, so this call sends nothing.
        new StatisticsHelper().onApplicationCreate();
        // Moving the saved time ONE_DAY + 1 ms back makes the gap larger than a day, so the next
        // call posts.
        SharedPreferencesUtils.putLong(app, Constants.KEY_LAST_TIME_STATISTICS,
                System.currentTimeMillis() - Constants.ONE_DAY - 1);
        new StatisticsHelper().onApplicationCreate();
        await(() -> requests("/newInc").size() > 1);
        // After settling, a count of exactly 2 shows that no further post followed.
        settle();
        assertEquals(2, requests("/newInc").size());
    }

    @Test
    public void siteInfoWithoutLogoChangesNothing() throws Exception {
        KZApplication app = (KZApplication) RuntimeEnvironment.getApplication();
        await(() -> PRIVATE_URL.equals(app.getHomePage()));
        SiteInfo info = new SiteInfo();
        info.siteName = "Other";
        info.siteUrl = "http://other.site-builder.example/";
        // Site info without a logo; the test expects neither the home page nor the site name to
        // change.
        app.setSiteInfo(info);
        assertEquals(PRIVATE_URL, app.getHomePage());
        assertEquals("Demo", app.getSiteName());
    }

    @Test
    public void resultCallbackSortsEachOutcome() throws Exception {
        // ok reaches onSuccess, a 500 onRequestFailure, an unreadable body or a 204
        // onInterfaceFailure, and a dropped connection onNetworkFailure.
        assertEquals("success Demo", outcome("ok"));
        assertEquals("request 500", outcome("error"));
        assertEquals("interface", outcome("unreadable"));
        assertEquals("interface", outcome("empty"));
        assertEquals("network", outcome("down"));
    }

    private static String outcome(String siteId) throws Exception {
        // A one-element array lets the anonymous callback store a result that the method can read.
        final String[] got = new String[1];
        ApplicationService service = FSApi.getHttpClient().getService(ApplicationService.class);
        service.getSiteInfo(siteId).enqueue(new ResultCallback<SiteInfo>() {
            @Override
            public void onSuccess(SiteInfo data) {
                got[0] = "success " + data.siteName;
            }

            @Override
            protected void onNetworkFailure(NetworkFailure failure) {
                got[0] = "network";
            }

            @Override
            protected void onRequestFailure(RequestFailure failure) {
                got[0] = "request " + failure.code;
            }

            @Override
            protected void onInterfaceFailure(InterfaceFailure failure) {
                got[0] = "interface";
            }
        });
        // The callback runs later, so wait until it has recorded an outcome.
        await(() -> got[0] != null);
        return got[0];
    }
}
