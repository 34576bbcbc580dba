/*
 * Lazily creates one shared HttpClient for the club host. It is synchronized so concurrent first
 * callers get the same instance. KZWebActivity uses it for WeChat login.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.sdk.core.HttpClient;

/**
 * 社区接口(微信登录)
 */
public class ClubApi extends BaseApi {
    private static final String CLUB_HOST = "club.site-builder.example";

    private static HttpClient mHttpClient;

    public static synchronized HttpClient getHttpClient() {
        if (null == mHttpClient) {
            mHttpClient = new HttpClient(new ClubApi());
        }
        return mHttpClient;
    }

    @Override
    public String getHost() {
        return CLUB_HOST;
    }
}
