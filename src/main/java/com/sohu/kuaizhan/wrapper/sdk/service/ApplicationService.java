/*
 * Declares the Retrofit endpoints for per-site app configuration: advertising, version check,
 * share info and share settings, loading screen and general site info, plus a statistics counter
 * post and a login exchange. Each method returns a Call that the caller executes or enqueues, and
 * the base URL comes from whichever client builds the service.
 */
package com.sohu.kuaizhan.wrapper.sdk.service;

import com.sohu.kuaizhan.share.ShareConfig;
import com.sohu.kuaizhan.share.ShareInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.Advertise;
import com.sohu.kuaizhan.wrapper.sdk.model.LoadingInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.Version;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ApplicationService {
    @GET("/app/config/ad/{site_id}")
    Call<Advertise> getAdvertise(@Path("site_id") String siteId);

    @GET("/app/{site_id}/check-site-version")
    Call<Version> checkVersion(@Path("site_id") String siteId);

    @GET("/app/config/share-info/{site_id}")
    Call<ShareInfo> getShareInfo(@Path("site_id") String siteId);

    @GET("/app/config/share/{site_id}")
    Call<ShareConfig> getShareConfig(@Path("site_id") String siteId, @Query("share") String shareKey);

    @GET("/app/config/loading/{site_id}")
    Call<LoadingInfo> getLoadingInfo(@Path("site_id") String siteId);

    @GET("/app/{site_id}/general-app")
    Call<SiteInfo> getSiteInfo(@Path("site_id") String siteId);

    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it relative to
     * the base URL's path rather than the host root.
     */
    @FormUrlEncoded
    @POST("newInc")
    public Call<Void> postStatics(@Field("traceId") String type, @Field("traceKey") String key);

    /**
     * Sends the site id and an authorization code as form fields and reads the response body as a
     * plain string.
     */
    @FormUrlEncoded
    @POST("/club/apiv1/union/app-wx-login")
    public Call<String> loginFromWX(@Field("site_id") String siteId, @Field("code") String code);
}
