/*
 * Builds an OkHttpClient by adding application interceptors to a single client. build returns that
 * same client, so interceptors added after build still change it. Interceptors run in the order
 * they were added. With addHost, then addUserAgent, then addLogSupport, the log shows the request
 * with its rewritten host and its User-Agent already set.
 */
package com.sohu.kuaizhan.wrapper.sdk.core;

import com.sohu.kuaizhan.wrapper.BuildConfig;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import java.io.IOException;

public class OkHttpService {

    public static class Builder {
        private final OkHttpClient mClient = new OkHttpClient();

        /** Every request of the client goes to this host. */
        public Builder addHost(final String host) {
            mClient.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    return chain.proceed(request.newBuilder()
                            .url(request.httpUrl().newBuilder().host(host).build()).build());
                }
            });
            return this;
        }

        public Builder addUserAgent(final String userAgent) {
            mClient.interceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // header() replaces any User-Agent already set instead of adding a second one.
                    return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build());
                }
            });
            return this;
        }

        /** Logs each request and response in debug builds. */
        public Builder addLogSupport() {
            // The interceptor is added in every build; in release builds level NONE makes it pass
            // requests through without logging.
            mClient.interceptors().add(new HttpLoggingInterceptor().setLevel(BuildConfig.DEBUG
                    ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE));
            return this;
        }

        public OkHttpClient build() {
            return mClient;
        }
    }
}
