/*
 * Stand-in for the push service's subscriptions (com.avos.avoscloud): each channel is kept, with the
 * activity that its pushes open, in the shared preferences "avos_push_subscriptions".
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
    public static final String SUBSCRIPTIONS = "avos_push_subscriptions";

    public static void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        context.getSharedPreferences(SUBSCRIPTIONS, Context.MODE_PRIVATE).edit()
                .putString(channel, cls.getName()).apply();
    }
}
