/*
 * Shows a splash dialog built from loading-screen settings cached on disk, and refreshes that
 * cache from the server for a later launch. showLoading reads the stored wrapper, starts an async
 * fetch of the current settings, and shows the dialog only if a stored wrapper existed, so new
 * settings take effect on a later call. For the GIF type, LoadingGifTask first downloads the image
 * to the cache directory and then stores the wrapper with its local path. A one-second
 * CountDownTimer dismisses the dialog unless hideLoading cancels it first.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.LoadingInfo;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit.Call;

public class LoadingUtils {

    private static LoadingUtils mLoadingUtils;
    private static ACache mCache;
    public static LoadingUtils getInstance() {
        if (null != mLoadingUtils) {
            return mLoadingUtils;
        } else {
            return mLoadingUtils = new LoadingUtils();
        }
    }
    /**
     * Falls back to the ACache named "loading" when mCache is unset; both storing and loading call
     * this with the application instance.
     */
    public ACache getCache(Context context) {
        if (null != mCache) {
            return mCache;
        } else {
            return ACache.get(context, "loading");
        }
    }

    private static final long ONE_SECOND                  = 1000;
    private static final long LOADING_DURATION            = ONE_SECOND;

    private LoadingInfoWrapper mLoadingInfo;
    private View mContentView;
    private Dialog mLoadingDialog;
    /**
     * Duration equals the interval, so this acts as a one-shot timer: onTick does nothing and
     * onFinish dismisses the dialog after 1000 ms.
     */
    CountDownTimer mCountDownTimer = new CountDownTimer(LOADING_DURATION, ONE_SECOND) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    };

    public void showLoading(Context context) {
        // The cached settings are read before the network call, so this launch uses what an
        // earlier run stored.
        mLoadingInfo = getLoadingInfoFromStore();
        ApplicationService appService = FSApi.getHttpClient().getService(ApplicationService.class);
        Call<LoadingInfo> loadingInfoCall = appService.getLoadingInfo(KZApplication.getInstance().getSiteId());
        loadingInfoCall.enqueue(new ResultCallback<LoadingInfo>() {
            @Override
            public void onSuccess(LoadingInfo data) {
                // type 1 is a gif that has to be downloaded first
                if (data.type != 1) {
                    // Non-GIF settings need no file, so they are stored at once without a local
                    // path.
                    LoadingInfoWrapper loadingInfo = new LoadingInfoWrapper();
                    loadingInfo.loadingInfo = data;
                    putLoadingInfoToStore(loadingInfo);
                } else {
                    // The download runs off the main thread, and its result replaces the stored
                    // wrapper unless the download failed.
                    new LoadingGifTask().execute(data);
                }
            }

            // Failures are ignored, and whatever settings were stored earlier stay in place.
            @Override
            protected void onNetworkFailure(NetworkFailure failure) {
            }

            @Override
            protected void onRequestFailure(RequestFailure failure) {

            }

            @Override
            protected void onInterfaceFailure(InterfaceFailure failure) {

            }
        });

        // On the first run nothing is stored yet, so no dialog is shown at all.
        if (null != mLoadingInfo) {
            doShowDialog(context);
        }
    }

    private class LoadingGifTask extends AsyncTask<LoadingInfo, Void, LoadingInfoWrapper> {
        @Override
        protected LoadingInfoWrapper doInBackground(LoadingInfo... params) {
            LoadingInfoWrapper loadingInfoWrapper = null;
            // Without a pic URL there is nothing to download, so null is returned and
            // onPostExecute keeps the stored settings.
            if (params[0] == null || TextUtils.isEmpty(params[0].pic)) {
                return loadingInfoWrapper;
            }

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(params[0].pic).build();

            try {
                Response response = client.newCall(request).execute();
                // The body is closed whatever the code, so its connection is released.
                try (ResponseBody body = response.body()) {
                    // Only a 200 response produces a wrapper; any other code, or any exception,
                    // leaves it null.
                    if (response.code() == 200) {
                        // The file name never changes, so each download replaces the previous GIF.
                        File loadingGif = new File(KZApplication.getInstance().getCacheDir(), "loading.gif");
                        try (BufferedSink sink = Okio.buffer(Okio.sink(loadingGif))) {
                            sink.writeAll(body.source());
                        }

                        loadingInfoWrapper = new LoadingInfoWrapper();
                        loadingInfoWrapper.loadingInfo = params[0];
                        loadingInfoWrapper.localPath = loadingGif.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return loadingInfoWrapper;
        }

        @Override
        protected void onPostExecute(LoadingInfoWrapper loadingInfo) {
            super.onPostExecute(loadingInfo);
            // Runs on the main thread and updates the in-memory copy as well as the disk cache; a
            // failed download keeps the settings stored earlier.
            if (loadingInfo != null) {
                mLoadingInfo = loadingInfo;
                putLoadingInfoToStore(loadingInfo);
            }
        }
    }


    public void hideLoading() {
        if (mLoadingDialog != null) {
            // hide keeps the dialog for reuse, and cancelling the timer drops the pending dismiss.
            mLoadingDialog.hide();
            mCountDownTimer.cancel();
        }
    }


    private void doShowDialog(Context context) {
        // The dialog and its content view are created once and reused on later calls, bound to the
        // context of the first call.
        if (mLoadingDialog == null) {
            mLoadingDialog = new Dialog(context, R.style.dialog);
            mContentView = View.inflate(context, R.layout.loading_layout, null);
        }

        // The timer also starts for type 2, where no dialog is shown, so onFinish then dismisses a
        // dialog that never appeared.
        mCountDownTimer.start();

        // type 2: no loading screen
        if (mLoadingInfo.loadingInfo.type == 2) {
            return;
        }

        // Type 0 uses the built-in loading view; a type other than 0, 1 or 2 shows nothing.
        if (null == mLoadingInfo.loadingInfo || mLoadingInfo.loadingInfo.type == 0) {
            showDefault();
            return;
        }

        if (mLoadingInfo.loadingInfo.type == 1) {
            showCustom();
        }
    }


    private void showDefault() {
        mContentView.findViewById(R.id.default_loading).setVisibility(View.VISIBLE);
        mContentView.findViewById(R.id.gif_loading).setVisibility(View.GONE);
        mLoadingDialog.setContentView(mContentView);
        mLoadingDialog.show();
    }

    private void showCustom() {
        mContentView.findViewById(R.id.default_loading).setVisibility(View.GONE);
        GifImageView gifImageView = (GifImageView)mContentView.findViewById(R.id.gif_loading);
        gifImageView.setVisibility(View.VISIBLE);
        try {
            // Reads the GIF saved by LoadingGifTask; if the file is missing or unreadable, the
            // IOException is swallowed and no dialog appears.
            GifDrawable gifDrawable = new GifDrawable(new File(mLoadingInfo.localPath));
            gifImageView.setImageDrawable(gifDrawable);
            mLoadingDialog.setContentView(mContentView);
            mLoadingDialog.show();

        } catch (IOException e) {

        }
    }


    private void putLoadingInfoToStore(LoadingInfoWrapper loadingInfo) {
        Gson gson = new Gson();
        getCache(KZApplication.getInstance())
                .put("loading_info", gson.toJson(loadingInfo));
    }

    private LoadingInfoWrapper getLoadingInfoFromStore() {
        LoadingInfoWrapper loadingInfoWrapper = null;
        String rawStr = getCache(KZApplication.getInstance())
                .getAsString("loading_info");
        if (rawStr == null) {
            return loadingInfoWrapper;
        }

        Gson gson = new Gson();
        try {
            // A parse failure leaves the result null, the same as an empty cache.
            loadingInfoWrapper = gson.getAdapter(LoadingInfoWrapper.class).fromJson(rawStr);
        } catch (IOException ioException) {

        }
        return  loadingInfoWrapper;
    }

    /**
     * Serialized to JSON as a whole: the server settings plus, for the GIF type, the absolute path
     * of the downloaded file.
     */
    public static class LoadingInfoWrapper {
        LoadingInfo loadingInfo;
        String localPath;
    }





}
