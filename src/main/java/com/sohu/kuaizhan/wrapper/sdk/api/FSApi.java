/*
 * Holds one lazily made HttpClient for the fs host, created under the class lock so racing first
 * callers share it. It is used for share, version and site-info requests.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.sdk.core.HttpClient;

/**
 * 站点配置接口(广告, 版本, 分享, loading, 站点信息)
 */
public class FSApi extends BaseApi {
    private static final String FS_HOST = "fs.site-builder.example";

    private static HttpClient mHttpClient;

    public static synchronized HttpClient getHttpClient() {
        if (null == mHttpClient) {
            mHttpClient = new HttpClient(new FSApi());
        }
        return mHttpClient;
    }

    @Override
    public String getHost() {
        return FS_HOST;
    }
}
