package com.sohu.kuaizhan.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sohu.kuaizhan.wrapper.AppTestBase;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.utils.ACache;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pl.droidsonroids.gif.GifDrawable;

/** The loading dialog of the web screen, from the settings an earlier launch stored. */
public class LoadingTest extends AppTestBase {

    /**
     * Fetched again from the current test's application on each call, because every test gets its
     * own application. The tests use it both to seed the settings and to poll for them.
     */
    private static ACache cache() {
        return ACache.get(RuntimeEnvironment.getApplication(), "loading");
    }

    /**
     * setup() runs create, start and resume. The result is the newest dialog ShadowDialog
     * recorded, or null when the launch showed none.
     */
    private static Dialog launch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void gifStoredByFirstLaunchShowsOnSecondUntilPageFinishes() throws Exception {
        answer("/app/config/loading/" + SITE, "{\"type\":1,\"pic\":\"http://img.site-builder.example/loading.gif\"}");
        ANSWERS.put("/loading.gif", image("gif"));
        // With nothing stored yet, the first launch shows no dialog. In the background it fetches
        // the loading config and the GIF, which the await below waits for.
        assertNull(launch());
        // String.valueOf turns a missing entry into the text "null", which holds no "loading.gif",
        // so polling goes on instead of throwing.
        await(() -> String.valueOf(cache().getAsString("loading_info")).contains("loading.gif"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.default_loading).getVisibility());
        assertTrue(((ImageView) dialog.findViewById(R.id.gif_loading)).getDrawable() instanceof GifDrawable);
        WebView webView = WebScreenTest.webView(main);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Robolectric's WebView loads nothing, so the client's page callbacks are called by hand,
        // start then finish.
        client.onPageStarted(webView, WebScreenTest.HOME, null);
        client.onPageFinished(webView, WebScreenTest.HOME);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void builtInViewShowsForOneSecond() throws Exception {
        cache().put("loading_info", "{\"loadingInfo\":{\"type\":0}}");
        Dialog dialog = launch();
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.default_loading).getVisibility());
        // Advances exactly 1000 ms of the fake clock, so the built-in view must be gone by the end
        // of that second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noneAndUnreadableSettingsShowNothing() throws Exception {
        cache().put("loading_info", "{\"loadingInfo\":{\"type\":2}}");
        assertNull(launch());
        // Same key overwritten with text that is not JSON: the launch must still come up and show
        // no dialog.
        cache().put("loading_info", "not json");
        assertNull(launch());
    }
}
