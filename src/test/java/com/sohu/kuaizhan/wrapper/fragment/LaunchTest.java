/*
 * Checks LaunchActivity's SplashAndAdsFragment with the site's ad. The ad config carries an image
 * URL, a link and a start and end time in milliseconds. launch() sets that config and waits until
 * the fragment has parsed it into mAdvertise. Inside its time window, the ad image shows a
 * countdown of 3, 2, 1, one per fake second. After that the web screen opens without an ad URL,
 * and the first-start flag and the stored version are written. A tap opens the web screen with the
 * ad link instead. An ad outside its window, or one whose image fails, still leads on to the web
 * screen.
 */
package com.sohu.kuaizhan.wrapper.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.AppTestBase;
import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.activity.LaunchActivity;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

/** LaunchActivity with the splash and the site's ad. */
public class LaunchTest extends AppTestBase {
    /**
     * One hour in milliseconds, 3,600,000, held as a long so sums with currentTimeMillis stay
     * long.
     */
    static final long HOUR = 3600 * 1000L;

    @BeforeClass
    public static void adImage() throws Exception {
        // Only /ad.png is served. Every other image path gets the dispatcher's 404.
        ANSWERS.put("/ad.png", image("png"));
    }

    /** Starts the launch with the given ad and waits until its answer has reached the fragment. */
    private LaunchActivity launch(long start, long end, String image) throws Exception {
        answer("/app/config/ad/" + SITE, "{\"adUrl\":\"http://img.site-builder.example" + image + "\","
                + "\"adLink\":\"http://m.site-builder.example/ad\",\"startTime\":" + start + ",\"endTime\":" + end + "}");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The fragment is looked up in the platform fragment manager under R.id.root.
        final SplashAndAdsFragment fragment = (SplashAndAdsFragment) launch.getFragmentManager().findFragmentById(R.id.root);
        // mAdvertise is set once the ad answer has been parsed, so each test starts with the ad
        // known.
        await(() -> fragment.mAdvertise != null);
        return launch;
    }

    /**
     * Waits for the next start, checks that it is MainActivity, and checks that the launch is
     * finishing.
     */
    private static Intent awaitStarted(final LaunchActivity launch) throws Exception {
        await(() -> shadowOf(launch).peekNextStartedActivity() != null);
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
        return next;
    }

    @Test
    public void adCountsDownThenOpensWebScreen() throws Exception {
        long now = System.currentTimeMillis();
        LaunchActivity launch = launch(now - HOUR, now + HOUR, "/ad.png");
        final TextView countDown = (TextView) launch.findViewById(R.id.ads_count_down);
        // The countdown becomes visible only after the ad image has loaded.
        await(() -> countDown.getVisibility() == View.VISIBLE);
        assertEquals("3", countDown.getText().toString());
        // Each 1000 ms of the fake clock takes the number down by one: 3 to 2, then 2 to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2", countDown.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("1", countDown.getText().toString());
        // Still running at "1". The hand-off comes only after the countdown ends.
        assertFalse(launch.isFinishing());
        Intent next = awaitStarted(launch);
        // Letting the countdown run out passes no ad URL.
        assertEquals(null, next.getStringExtra(Constants.EXTRA_AD_URL));
        assertFalse(SharedPreferencesUtils.getBoolean(launch, Constants.KEY_FIRST_IN, true));
        // The launch stores 6 as the previous version and marks the first start as done.
        assertEquals(6, SharedPreferencesUtils.getInt(launch, Constants.KEY_PRE_VERSION, -1));
    }

    @Test
    public void tapOnAdOpensItsLink() throws Exception {
        long now = System.currentTimeMillis();
        LaunchActivity launch = launch(now - HOUR, now + HOUR, "/ad.png");
        final TextView countDown = (TextView) launch.findViewById(R.id.ads_count_down);
        await(() -> countDown.getVisibility() == View.VISIBLE);
        // Tapping the ad area hands its link to the web screen.
        launch.findViewById(R.id.splash_and_ads).performClick();
        assertEquals("http://m.site-builder.example/ad", awaitStarted(launch).getStringExtra(Constants.EXTRA_AD_URL));
    }

    @Test
    public void adOutsideItsWindowIsSkipped() throws Exception {
        long now = System.currentTimeMillis();
        // The window opens an hour from now, so the ad is skipped and its image is never
        // requested.
        awaitStarted(launch(now + HOUR, now + 2 * HOUR, "/late.png"));
        assertTrue(requests("/late.png").isEmpty());
    }

    @Test
    public void adImageThatFailsGoesOnToWebScreen() throws Exception {
        long now = System.currentTimeMillis();
        awaitStarted(launch(now - HOUR, now + HOUR, "/missing.png"));
        // /missing.png gets a 404. It is requested exactly once, and the launch still moves on.
        assertEquals(1, requests("/missing.png").size());
    }
}
