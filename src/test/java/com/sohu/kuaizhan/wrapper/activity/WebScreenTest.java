/*
 * Checks which page MainActivity's web view loads and how its menus act. webView() takes the first
 * child of the web container, and loaded() reads that view's last loaded URL from its shadow.
 * Plain start loads HOME, while an ad-URL or target-URL extra wins over it, including a target
 * sent later through newIntent. The floating menu's last button shows refresh, which reloads once
 * and then hides. Away from home, the toolbar menu has a fourth item that goes back home. Going
 * home from an ad page builds a new web view, and refresh still works on it.
 */
package com.sohu.kuaizhan.wrapper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sohu.kuaizhan.wrapper.AppTestBase;
import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.R;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** MainActivity on Cordova. */
public class WebScreenTest extends AppTestBase {
    static final String HOME = "http://m.site-builder.example/";
    static final String TARGET = "http://m.site-builder.example/target";

    /**
     * Read again on each call, because the screen can swap in a new web view, as the last test
     * shows.
     */
    static WebView webView(MainActivity main) {
        return (WebView) ((ViewGroup) main.findViewById(R.id.web_container)).getChildAt(0);
    }

    static String loaded(MainActivity main) {
        return shadowOf(webView(main)).getLastLoadedUrl();
    }

    @Test
    public void loadsHomeAndServesBothMenus() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HOME, loaded(main));
        assertEquals(HOME, main.getCurUrl());

        ViewGroup menu = (ViewGroup) main.findViewById(R.id.multiple_actions);
        // The last child of the floating menu reveals the refresh button.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.refresh).getVisibility());
        main.findViewById(R.id.refresh).performClick();
        // The shadow counts reload calls: exactly one per refresh click.
        assertEquals(1, shadowOf(webView(main)).getReloadInvocations());
        assertEquals(View.GONE, main.findViewById(R.id.refresh).getVisibility());

        main.loadUrl(TARGET);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Once off the home page, the toolbar menu holds four items. The fourth is the one that
        // goes home.
        assertEquals(4, toolbar.getMenu().size());
        assertEquals("回到首页", toolbar.getMenu().getItem(3).getTitle().toString());
        // Performs the item with id 3, which must load HOME again.
        toolbar.getMenu().performIdentifierAction(3, 0);
        assertEquals(HOME, loaded(main));
    }

    @Test
    public void adLinkAndTargetWinOverHome() {
        Intent ad = new Intent().putExtra(Constants.EXTRA_AD_URL, "http://m.site-builder.example/ad");
        // The ad URL extra replaces home as the first page.
        assertEquals("http://m.site-builder.example/ad", loaded(Robolectric.buildActivity(MainActivity.class, ad).setup().get()));
        Intent target = new Intent().putExtra("INTENT_KEY_TARGET_URL", TARGET);
        assertEquals(TARGET, loaded(Robolectric.buildActivity(MainActivity.class, target).setup().get()));
    }

    @Test
    public void targetArrivingLaterIsLoaded() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A target arriving at a running screen is loaded at once.
        controller.newIntent(new Intent().putExtra("INTENT_KEY_TARGET_URL", TARGET));
        assertEquals(TARGET, loaded(controller.get()));
    }

    @Test
    public void homeAfterAdPageMakesNewWebViewAndMenuStillWorks() {
        Intent ad = new Intent().putExtra(Constants.EXTRA_AD_URL, "http://m.site-builder.example/ad");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, ad).setup().get();
        WebView adView = webView(main);
        main.findViewById(R.id.home).performClick();
        // Going home from the ad page must build a new web view rather than reuse the ad's.
        assertNotSame(adView, webView(main));
        assertEquals(HOME, loaded(main));
        main.findViewById(R.id.refresh).performClick();
        // The refresh button must reach the new view: its own reload count is 1.
        assertEquals(1, shadowOf(webView(main)).getReloadInvocations());
    }
}
