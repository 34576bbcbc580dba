/*
 * Checks the version check that each MainActivity start may run against CHECK. start() sets the
 * newest version the site reports, builds the screen, and waits for the request and its reply.
 * Version 7 brings up a dialog whose positive button opens the download URL. Version 6, which the
 * tests treat as the installed one, shows nothing. A check stamped one second ago stops a second
 * request.
 */
package com.sohu.kuaizhan.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sohu.kuaizhan.wrapper.AppTestBase;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The daily version check that MainActivity starts. */
public class VersionTest extends AppTestBase {
    static final String CHECK = "/app/" + SITE + "/check-site-version";

    /**
     * The answer is set before the build because the check begins during setup.
     */
    private static MainActivity start(int newestVersion) throws Exception {
        answer(CHECK, "{\"versionCode\":" + newestVersion + ",\"downloadUrl\":\"http://dl.site-builder.example/app.apk\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the request to arrive, then settles so the reply reaches the main looper.
        await(() -> !requests(CHECK).isEmpty());
        settle();
        return main;
    }

    @Test
    public void newerVersionIsOfferedForDownload() throws Exception {
        MainActivity main = start(7);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The positive button opens the download URL as an ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://dl.site-builder.example/app.apk", view.getDataString());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        start(6);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void checkedAtMostOnceADay() throws Exception {
        start(6);
        // Stamps the last check one second ago, well inside a day. The second launch must not ask
        // again, leaving the count at 1.
        SharedPreferencesUtils.putLong(RuntimeEnvironment.getApplication(), "check_time", System.currentTimeMillis() - 1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(1, requests(CHECK).size());
    }
}
