/*
 * Application subclass that reads site settings from manifest meta-data when it starts. It then
 * subscribes to push channels, starts statistics and fetches site info asynchronously. A static
 * instance and its getters expose these values to the rest of the app. The home page comes first
 * from shared preferences or the homeUrl meta-data. setSiteInfo replaces it and saves it once a
 * complete SiteInfo arrives, so the next launch reads the saved value. getLoadingInfo can fetch a
 * loading-screen image into the cache directory on a background task.
 */
package com.sohu.kuaizhan.wrapper;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.LoadingInfo;
import com.sohu.kuaizhan.wrapper.sdk.model.SiteInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.statistics.StatisticsHelper;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;

import okio.BufferedSink;
import okio.Okio;

import retrofit.Call;

public class KZApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null until that has run.
     */
    private static KZApplication mInstance;

    private SiteInfo mSiteInfo;
    private String mHomePage;
    private String mSiteId;
    private String mMasterPushChannel;
    private String mAppname;
    private String mCodeVersion;
    private String mJsVersion;

    private String mAespwd;
    private String mRequestToken;
    /**
     * Filled by getLoadingInfo's callback and read by LoadingGifTask for the image URL.
     */
    private LoadingInfo mLoadingInfo;

    private StatisticsHelper mStatisticsHelper;

    private String mLoadingFile;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything reached later in onCreate can already use getInstance.
        mInstance = this;

        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // A home_url saved by an earlier setSiteInfo wins over the manifest value; only a null
            // result falls back to it.
            mHomePage = SharedPreferencesUtils.getString(this,"home_url");
            if (mHomePage == null) {
                mHomePage = appInfo.metaData.getString("homeUrl");
            }
            // These meta-data values carry a one-character prefix that is stripped here
            mSiteId = appInfo.metaData.getString("siteId").substring(1);
            // siteId, masterPushChannel and requestToken must be present in the meta-data.
            // substring(1) on null throws NullPointerException, which the NameNotFoundException
            // catch below does not handle.
            mMasterPushChannel = appInfo.metaData.getString("masterPushChannel").substring(1);

            // aesPwd is kept as it is, without the prefix strip.
            mAespwd = appInfo.metaData.getString("aesPwd");
            mRequestToken = appInfo.metaData.getString("requestToken").substring(1);

            mAppname = appInfo.metaData.getString("appName");
            mCodeVersion = appInfo.metaData.getString("codeVersion");
            // jsVersion is read as a float, so a value such as 1.10 becomes "1.1". A missing key
            // gives 0.0f and so "0.0".
            mJsVersion = String.valueOf(appInfo.metaData.getFloat("jsVersion"));

        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, every field read above stays null.
            LogUtils.d("error for retrieve appInfo.");
        }

        AVOSCloud.initialize(this, "YOUR_AVOSCLOUD_APP_ID", "YOUR_AVOSCLOUD_APP_KEY");
        AVOSCloud.setDebugLogEnabled(true);

        // Subscribes to the per-site channel, which is siteId with a "w" prefix (siteId 123 gives
        // "w123"), and to the master channel. Both open MainActivity.
        PushService.subscribe(this, "w" + mSiteId, MainActivity.class);
        PushService.subscribe(this, mMasterPushChannel, MainActivity.class);

        mStatisticsHelper = new StatisticsHelper();
        mStatisticsHelper.onApplicationCreate();

        // Runs last, so mSiteId is already set. The result arrives later in the callback and may
        // replace mHomePage.
        getSiteInfo();
    }

    /**
     * Fetches the SiteInfo for mSiteId and hands it to setSiteInfo, which ignores incomplete
     * results.
     */
    private void getSiteInfo() {
        ApplicationService appService = FSApi.getHttpClient().getService(ApplicationService.class);
        appService.getSiteInfo(mSiteId).enqueue(new ResultCallback<SiteInfo>() {
            @Override
            public void onSuccess(SiteInfo data) {
                setSiteInfo(data);
            }
        });
    }

    /**
     * Stores the loading info even when it is null, and starts LoadingGifTask only when a pic URL
     * is present. All three failure hooks are overridden to do nothing.
     */
    private void getLoadingInfo() {
        ApplicationService appService = FSApi.getHttpClient().getService(ApplicationService.class);
        Call<LoadingInfo> loadingInfoCall = appService.getLoadingInfo(KZApplication.getInstance().getSiteId());
        loadingInfoCall.enqueue(new ResultCallback<LoadingInfo>() {
            @Override
            public void onSuccess(LoadingInfo data) {
                mLoadingInfo = data;
                if (data != null && data.pic != null) {
                    new LoadingGifTask().execute(data);
                }
            }

            @Override
            protected void onNetworkFailure(ResultCallback.NetworkFailure f) {
            }

            @Override
            protected void onRequestFailure(ResultCallback.RequestFailure f) {
            }

            @Override
            protected void onInterfaceFailure(ResultCallback.InterfaceFailure f) {
            }
        });
    }

    /**
     * Accepts only a SiteInfo with non-empty siteUrl, logo and siteName; anything else leaves all
     * state untouched. privateSiteUrl takes priority over siteUrl for the home page. The chosen
     * URL is saved under home_url, which onCreate reads first on the next start.
     */
    public void setSiteInfo(SiteInfo siteInfo) {
        if (siteInfo == null
                || TextUtils.isEmpty(siteInfo.siteUrl)
                || TextUtils.isEmpty(siteInfo.logo)
                || TextUtils.isEmpty(siteInfo.siteName)) {
            return;
        }
        mSiteInfo = siteInfo;
        if (!TextUtils.isEmpty(mSiteInfo.privateSiteUrl)) {
            mHomePage = siteInfo.privateSiteUrl;
        } else {
            mHomePage = mSiteInfo.siteUrl;
        }
        SharedPreferencesUtils.putString(this,"home_url",mHomePage);
    }

    public static KZApplication getInstance() {
        return mInstance;
    }

    /**
     * Null until a SiteInfo that passes setSiteInfo's checks has arrived.
     */
    public String getSiteName() {
        return mSiteInfo != null ? mSiteInfo.siteName : null;
    }

    public String getHomePage(){
        return mHomePage;
    }

    public String getSiteId(){
        return mSiteId;
    }

    public String getMasterPushChannel() {
        return mMasterPushChannel;
    }

    public String getAppname() {
        return mAppname;
    }

    public String getCodeVersion() {
        return mCodeVersion;
    }

    public String getJsVersion() {
        return mJsVersion;
    }

    public String getVersionName() {
        // "0.0.0" is returned only if the package lookup fails.
        String version = "0.0.0";
        try {
            PackageInfo packageInfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public int getVersionCode() {
        // -1 is returned only if the package lookup fails.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public String getAespwd() {
        return mAespwd;
    }

    public String getRequestToken() {
        return mRequestToken;
    }

    /**
     * Downloads mLoadingInfo.pic on a background thread and saves it as loading.gif in the cache
     * directory, overwriting any earlier file. It returns the path, or null on a non-200 status or
     * any exception. It reads the field rather than params, so it uses whatever mLoadingInfo holds
     * when it runs.
     */
    private class LoadingGifTask extends AsyncTask<LoadingInfo, Void, String> {
        @Override
        protected String doInBackground(LoadingInfo... params) {
            String filePath = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(mLoadingInfo.pic)
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.code() == 200) {
                    File file = new File(getCacheDir(), "loading.gif");
                    BufferedSink sink = Okio.buffer(Okio.sink(file));
                    // writeAll copies the whole response body into the file, and close flushes the
                    // buffer.
                    sink.writeAll(response.body().source());
                    sink.close();
                    filePath = file.getAbsolutePath();
                }
            } catch (Exception e) {
            }
            return filePath;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

}
