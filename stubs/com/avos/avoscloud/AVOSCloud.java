/*
 * Stand-in for the push service SDK's entry point (com.avos.avoscloud): it keeps the app id, key and
 * log switch that the app hands it. No push server is reached.
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
    static String sAppId;
    static String sAppKey;
    static boolean sDebugLog;

    public static void initialize(Context context, String appId, String appKey) {
        sAppId = appId;
        sAppKey = appKey;
    }

    public static void setDebugLogEnabled(boolean enabled) {
        sDebugLog = enabled;
    }
}
