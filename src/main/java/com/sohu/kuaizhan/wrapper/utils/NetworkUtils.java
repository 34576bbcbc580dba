package com.sohu.kuaizhan.wrapper.utils;

import android.os.Build;

import com.sohu.kuaizhan.wrapper.KZApplication;

public class NetworkUtils {

    /** The app's name and version, and the Android release. */
    public static String getUserAgent() {
        KZApplication app = KZApplication.getInstance();
        return app.getAppname() + "/" + app.getVersionName() + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
