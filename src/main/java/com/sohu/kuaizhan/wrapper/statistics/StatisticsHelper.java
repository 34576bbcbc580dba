/*
 * Posts an app_start count with the site id through PvApi's client, but only when at least ONE_DAY
 * has passed since the last recorded send.
 */
package com.sohu.kuaizhan.wrapper.statistics;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.PvApi;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

/**
 * 每日统计: 启动时最多每天发送一次计数
 */
public class StatisticsHelper {
    private static final String TRACE_TYPE = "app_start";

    public void onApplicationCreate() {
        KZApplication app = KZApplication.getInstance();
        long now = System.currentTimeMillis();
        // With no saved time the default 0 makes the gap the whole current epoch time. A clock set
        // backwards gives a negative gap, and the send is skipped.
        if (now - SharedPreferencesUtils.getLong(app, Constants.KEY_LAST_TIME_STATISTICS, 0L) < Constants.ONE_DAY) {
            return;
        }
        // The time is stored before the request goes out, so a failed post still blocks another
        // one for a day.
        SharedPreferencesUtils.putLong(app, Constants.KEY_LAST_TIME_STATISTICS, now);

        ApplicationService appService = PvApi.getHttpClient().getService(ApplicationService.class);
        appService.postStatics(TRACE_TYPE, app.getSiteId()).enqueue(new ResultCallback<Void>() {
            // The result is not used; failures only reach the default logging hooks.
            @Override
            public void onSuccess(Void data) {
            }
        });
    }
}
