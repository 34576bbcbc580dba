/*
 * Hosts the main web screen on top of KZWebActivity. onCreate wires a floating action menu (home,
 * refresh, share) and a four-item popup menu. It runs a version check at most once per day, using
 * a timestamp kept in shared preferences. It then picks the first page from the intent: an ad URL,
 * then a target URL, then an "auth_resp" bundle, and otherwise the home page. Each choice sets
 * mSource (1 for ad, 0 for target, 2 for home). onNewIntent repeats only the target-URL and auth
 * branches for intents delivered to the running activity.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.temp.FloatingActionsMenu;
import com.sohu.kuaizhan.wrapper.utils.LogUtils;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;
import com.sohu.kuaizhan.wrapper.utils.VersionUtils;

import java.util.ArrayList;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.plugins.app.KZToolBar;
import org.apache.cordova.plugins.app.KZWebActivity;
import org.apache.cordova.plugins.app.module.KZPopMenu;
import org.apache.cordova.plugins.app.module.KZPopMenuItem;

public class MainActivity extends KZWebActivity implements KZToolBar.KZToolbarListener, IWeiboHandler.Response {

    /**
     * Shared-preferences key holding the millisecond time of the last version check; it defaults
     * to 0 when absent.
     */
    private static final String CHECK_SP = "check_time";

    /**
     * Menu ids set in initMenu and matched with equals in onKZPopupMenuItemClicked; the two places
     * must use the same strings.
     */
    private static String ID_MENU_SHARE = "menu_share";
    private static String ID_MENU_PERSONAL_CENTER = "menu_personal_center";
    private static String ID_MENU_REFRESH = "menu_refresh";
    private static String ID_MENU_GO_HOME = "menu_go_home";

    private FloatingActionsMenu fam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemWebView webView = (SystemWebView) appView.getView();
        fam = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        fam.attachToWebView(webView);
        initMenu();

        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fam.collapse();

                // init() runs again only when the current content did not come from the home page.
                // mSource is then set to 2, so repeated home taps skip init.
                if (mSource != 2) {
                    init();
                }
                mSource = 2;

                // 加载主页
                loadHomePage();
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fam.collapse();
                ((SystemWebView) appView.getView()).reload();
            }
        });

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fam.collapse();
                share();
            }
        });

        // With no stored time the difference is now minus 0, far above ONE_DAY, so the first
        // launch always checks. The new time is stored before checkVersion starts.
        long now = System.currentTimeMillis();
        if ((now - getCheckTime()) > Constants.ONE_DAY) {
            setCheckTime();
            VersionUtils.checkVersion(this, false);
        }

        // Order matters: an ad link from SplashAndAdsFragment wins over a target URL, which wins
        // over an auth bundle. The home page is loaded only when none of these is present.
        String adUrl = getIntent().getStringExtra(Constants.EXTRA_AD_URL);  // 查询附带的广告链接
        if (adUrl != null) {
            mSource = 1;
            loadUrl(adUrl);
        } else {
            String targetUrl = getIntent().getStringExtra("INTENT_KEY_TARGET_URL");
            if (targetUrl != null) {
                mSource = 0;
                loadUrl(targetUrl);
            } else if(getIntent().getExtras() != null && getIntent().getExtras().getBundle("auth_resp") != null){
                onWXAuthResult(getIntent().getExtras().getBundle("auth_resp"));
            } else {
                mSource = 2;
                loadHomePage();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // There is no ad or home fallback here; an intent carrying neither extra leaves the
        // current page as it is.
        String targetUrl = intent.getStringExtra("INTENT_KEY_TARGET_URL");
        if (targetUrl != null) {
            mSource = 0;
            loadUrl(targetUrl);
        } else if(intent.getExtras() != null && intent.getExtras().getBundle("auth_resp") != null){
            onWXAuthResult(intent.getExtras().getBundle("auth_resp"));
        }
    }

    private void setCheckTime() {
        SharedPreferencesUtils.putLong(this, CHECK_SP, System.currentTimeMillis());
    }

    private long getCheckTime() {
        return SharedPreferencesUtils.getLong(this, CHECK_SP, 0L);
    }

    /**
     * Builds four items in display order: share, personal center, refresh, go home.
     * configActionbar is given the menu with true.
     */
    private void initMenu() {
        KZPopMenu menu = new KZPopMenu();
        menu.menus = new ArrayList<>();

        KZPopMenuItem item1 = new KZPopMenuItem();
        item1.id = ID_MENU_SHARE;
        item1.name = "分享";
        item1.iconRes = R.drawable.kz_sdk_menu_item_share;

        KZPopMenuItem item2 = new KZPopMenuItem();
        item2.id = ID_MENU_PERSONAL_CENTER;
        item2.name = "个人中心";
        item2.iconRes = R.drawable.kz_sdk_menu_item_personal_center;

        KZPopMenuItem item3 = new KZPopMenuItem();
        item3.id = ID_MENU_REFRESH;
        item3.name = "刷新页面";
        item3.iconRes = R.drawable.kz_sdk_menu_item_refresh;

        KZPopMenuItem item4 = new KZPopMenuItem();
        item4.id = ID_MENU_GO_HOME;
        item4.name = "回到首页";
        item4.iconRes = R.drawable.kz_sdk_menu_item_home;


        menu.menus.add(item1);
        menu.menus.add(item2);
        menu.menus.add(item3);
        menu.menus.add(item4);

        configActionbar(menu, true);
    }

    /**
     * Each id is tested in its own if, so an unknown id does nothing. The personal-center item
     * only logs.
     */
    @Override
    public void onKZPopupMenuItemClicked(KZPopMenuItem item) {
        if (item.id.equals(ID_MENU_SHARE)) {
            LogUtils.d(ID_MENU_SHARE + " clicked");

            share();
        }

        if (item.id.equals(ID_MENU_PERSONAL_CENTER)) {
            LogUtils.d(ID_MENU_PERSONAL_CENTER + " clicked");
        }

        if (item.id.equals(ID_MENU_REFRESH)) {
            // Reloads the current URL through loadUrl and falls back to the home page when
            // getCurUrl is null. mSource is left unchanged.
            loadUrl(getCurUrl() != null ? getCurUrl() : KZApplication.getInstance().getHomePage());
            LogUtils.d(ID_MENU_REFRESH + " clicked");
        }

        if (item.id.equals(ID_MENU_GO_HOME)) {
            loadUrl(KZApplication.getInstance().getHomePage());
            LogUtils.d(ID_MENU_GO_HOME + " clicked");
        }
    }
}
