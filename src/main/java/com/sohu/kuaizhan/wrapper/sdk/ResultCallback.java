/*
 * Sorts each Retrofit outcome into exactly one hook. onResponse looks at the HTTP status first and
 * then the body. onFailure splits thrown errors by type. Subclasses must implement onSuccess. The
 * three failure hooks only log unless they are overridden. Each failure object carries what its
 * case knows: the IOException, the status code, or the cause, which may be null.
 */
package com.sohu.kuaizhan.wrapper.sdk;

import com.sohu.kuaizhan.wrapper.utils.LogUtils;

import java.io.IOException;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 把 Retrofit 的结果分为: 成功(有 body), 网络失败, 请求失败(HTTP 错误), 接口失败(body 无法解析或为空)
 */
public abstract class ResultCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        // Any status outside 2xx goes here, even when a body came back; a 500 becomes
        // RequestFailure with code 500.
        if (!response.isSuccess()) {
            onRequestFailure(new RequestFailure(response.code()));
        } else if (response.body() == null) {
            onInterfaceFailure(new InterfaceFailure(null));
        } else {
            onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(Throwable t) {
        // Only IOExceptions, such as a dropped connection, count as network failures; every other
        // throwable goes to onInterfaceFailure.
        if (t instanceof IOException) {
            onNetworkFailure(new NetworkFailure((IOException) t));
        } else {
            onInterfaceFailure(new InterfaceFailure(t));
        }
    }

    public abstract void onSuccess(T data);

    protected void onNetworkFailure(NetworkFailure failure) {
        LogUtils.d("network failure: " + failure.exception);
    }

    protected void onRequestFailure(RequestFailure failure) {
        LogUtils.d("request failure: HTTP " + failure.code);
    }

    protected void onInterfaceFailure(InterfaceFailure failure) {
        LogUtils.d("interface failure: " + failure.cause);
    }

    public static class NetworkFailure {
        public final IOException exception;

        NetworkFailure(IOException exception) {
            this.exception = exception;
        }
    }

    public static class RequestFailure {
        public final int code;

        RequestFailure(int code) {
            this.code = code;
        }
    }

    public static class InterfaceFailure {
        public final Throwable cause;

        InterfaceFailure(Throwable cause) {
            this.cause = cause;
        }
    }
}
