/*
 * Supplies the OkHttp client setup for page-view requests and hands out HttpClient and HttpsClient
 * wrappers around the single PV_API instance. getDefaultClient builds a client bound to getHost,
 * with the device user agent, logging, and a cookie manager that keeps cookies in
 * PersistentCookieStore. The two static getters use double-checked locking on volatile fields, so
 * each wrapper is created at most once per process.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.core.HttpClient;
import com.sohu.kuaizhan.wrapper.sdk.core.HttpsClient;
import com.sohu.kuaizhan.wrapper.sdk.core.OkHttpService;
import com.sohu.kuaizhan.wrapper.sdk.core.PersistentCookieStore;
import com.sohu.kuaizhan.wrapper.utils.NetworkUtils;
import com.squareup.okhttp.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class PvApi extends BaseApi {
    private static final String KUAIZHAN_HOST = "pv.site-builder.example";
    private static final String T1_HOST = "pv.site-builder-test.example";

    /**
     * Shared instance given to both wrappers, so they read the same host and client configuration.
     */
    static final PvApi PV_API = new PvApi();

    @Override
    public OkHttpClient getDefaultClient() {
        OkHttpService.Builder builder = new OkHttpService.Builder();
        builder.addHost(getHost()).addUserAgent(NetworkUtils.getUserAgent()).addLogSupport();

        OkHttpClient client = builder.build();
        // Cookies the server sets are kept across app restarts by the persistent store, and
        // ACCEPT_ALL takes every cookie whatever its origin.
        client.setCookieHandler(new CookieManager(new PersistentCookieStore(KZApplication.getInstance()),
                CookiePolicy.ACCEPT_ALL));

        return client;
    }

    volatile static HttpClient mHttpClient;
    volatile static HttpsClient mHttpsClient;
    public static HttpClient getHttpClient() {
        if (null == mHttpClient) {
            // The lock is ClubApi's class object, so creation here is serialized with any other
            // code that locks on that class.
            synchronized (ClubApi.class) {
                if (null == mHttpClient) {
                    mHttpClient = new HttpClient(PV_API);
                }
            }
        }
        return mHttpClient;
    }

    public static HttpsClient getHttpsClient() {
        if (null == mHttpsClient) {
            synchronized (ClubApi.class) {
                if (null == mHttpsClient) {
                    mHttpsClient = new HttpsClient(PV_API);
                }
            }
        }
        return mHttpsClient;
    }

    @Override
    public String getHost() {
        return KUAIZHAN_HOST;
    }
}
