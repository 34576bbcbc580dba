/*
 * Wraps one Retrofit instance built from a BaseApi. The base URL is the scheme, the api's host and
 * a trailing slash. The client is the api's default client, and bodies go through Gson. getService
 * returns Retrofit proxies of service interfaces.
 */
package com.sohu.kuaizhan.wrapper.sdk.core;

import com.sohu.kuaizhan.wrapper.sdk.api.BaseApi;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * Retrofit services on an api's host, through the api's client
 */
public class HttpClient {
    private final Retrofit mRetrofit;

    public HttpClient(BaseApi api) {
        this(api, "http://");
    }

    protected HttpClient(BaseApi api, String scheme) {
        mRetrofit = new Retrofit.Builder()
                .baseUrl(scheme + api.getHost() + "/")
                .client(api.getDefaultClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public <T> T getService(Class<T> service) {
        return mRetrofit.create(service);
    }
}
