/*
 * Describes a server by its host and builds a new OkHttpClient for it on each call, which forces
 * that host, sets the app's User-Agent and adds logging.
 */
package com.sohu.kuaizhan.wrapper.sdk.api;

import com.sohu.kuaizhan.wrapper.sdk.core.OkHttpService;
import com.sohu.kuaizhan.wrapper.utils.NetworkUtils;
import com.squareup.okhttp.OkHttpClient;

/**
 * 一个服务端: 它的 host 与访问它的 OkHttpClient
 */
public abstract class BaseApi {

    public OkHttpClient getDefaultClient() {
        return new OkHttpService.Builder().addHost(getHost()).addUserAgent(NetworkUtils.getUserAgent())
                .addLogSupport().build();
    }

    public abstract String getHost();
}
