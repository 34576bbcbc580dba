/*
 * Asks the fs server for the latest version of this site's app. When the returned versionCode is
 * higher than the installed one, it shows a dialog whose update button opens the download URL.
 * Failures only reach ResultCallback's logging hooks.
 */
package com.sohu.kuaizhan.wrapper.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.Version;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;

public class VersionUtils {

    /**
     * 查询最新版本, 比当前 versionCode 新时提示下载
     *
     * @param manual 用户手动检查; 目前只有每日的自动检查(false)
     */
    public static void checkVersion(final Context context, boolean manual) {
        ApplicationService appService = FSApi.getHttpClient().getService(ApplicationService.class);
        appService.checkVersion(KZApplication.getInstance().getSiteId()).enqueue(new ResultCallback<Version>() {
            @Override
            public void onSuccess(final Version data) {
                // Equal counts as up to date: 12 from the server against 12 installed returns,
                // while 13 against 12 shows the dialog.
                if (data.versionCode <= KZApplication.getInstance().getVersionCode()) {
                    return;
                }
                // The dialog is built later, on the passed context, so that context must still be
                // able to show a window, such as an activity that is still running.
                new AlertDialog.Builder(context)
                        .setTitle("发现新版本")
                        .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the URL in whatever app handles ACTION_VIEW for it.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.downloadUrl)));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
        });
    }
}
