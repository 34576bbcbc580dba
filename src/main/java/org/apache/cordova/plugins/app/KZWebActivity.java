/*
 * Cordova activity that puts the web view in a layout with a toolbar and a floating menu. It shows
 * the loading page until a page finishes. It also fetches the share config and share info in the
 * background. The config's arrival registers QQ, WeChat and Weibo; until then share() does
 * nothing. Results come back through onActivityResult for QQ, onNewIntent and onResponse for
 * Weibo, and onWXAuthResult for WeChat login.
 */
package org.apache.cordova.plugins.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareAPI;
import com.sohu.kuaizhan.share.QQShareUtil;
import com.sohu.kuaizhan.share.ShareConfig;
import com.sohu.kuaizhan.share.ShareContent;
import com.sohu.kuaizhan.share.ShareInfo;
import com.sohu.kuaizhan.share.WeixinShareUtil;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.ClubApi;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.sohu.kuaizhan.wrapper.temp.FloatingActionsMenu;
import com.sohu.kuaizhan.wrapper.utils.LoadingUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.plugins.app.module.KZPopMenu;

/**
 * 网页页面: 标题栏, Cordova 的 web view 与悬浮菜单; loading 页, 分享, 微信登录结果
 */
public class KZWebActivity extends CordovaActivity implements IWeiboHandler.Response {

    /** 当前页面的来源: 0 目标链接, 1 广告链接, 2 首页 */
    protected int mSource;

    /**
     * Null until createViews first runs; a non-null value marks the layout as inflated.
     */
    private KZToolBar mToolBar;
    private final QQShareUtil mQQShareUtil = new QQShareUtil();
    /**
     * Null until the share config arrives; share() and onNewIntent treat it as the sign that the
     * platforms are registered.
     */
    private WeiboShareAPI mWeiboApi;
    /**
     * Null until share info arrives; share() then sends no description or image.
     */
    private ShareInfo mShareInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cordova's init() builds the web view and calls createViews, so the layout exists before
        // the loading page is shown.
        init();
        LoadingUtils.getInstance().showLoading(this);

        ApplicationService appService = FSApi.getHttpClient().getService(ApplicationService.class);
        String siteId = KZApplication.getInstance().getSiteId();
        // The two requests run in parallel, may finish in either order, and on failure leave their
        // fields null.
        appService.getShareConfig(siteId, KZApplication.getInstance().getRequestToken())
                .enqueue(new ResultCallback<ShareConfig>() {
                    @Override
                    public void onSuccess(ShareConfig data) {
                        mQQShareUtil.register(KZWebActivity.this, data);
                        WeixinShareUtil.register(KZWebActivity.this, data);
                        mWeiboApi = new WeiboShareAPI(data.weiboKey);
                    }
                });
        appService.getShareInfo(siteId).enqueue(new ResultCallback<ShareInfo>() {
            @Override
            public void onSuccess(ShareInfo data) {
                mShareInfo = data;
            }
        });
    }

    /** The layout is set once; a later init() puts its new web view in the old one's place. */
    @Override
    protected void createViews() {
        if (mToolBar == null) {
            setContentView(R.layout.activity_web);
            mToolBar = (KZToolBar) findViewById(R.id.toolbar);
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.web_container);
        // Removing the old view first keeps a single web view in the container; the floating menu
        // is then attached so it collapses when this view scrolls.
        container.removeAllViews();
        container.addView(appView.getView());
        ((FloatingActionsMenu) findViewById(R.id.multiple_actions)).attachToWebView((SystemWebView) appView.getView());
    }

    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageFinished".equals(id)) {
            // Any finished page hides the loading page; the message still goes on to super for
            // Cordova's own handling.
            LoadingUtils.getInstance().hideLoading();
        }
        return super.onMessage(id, data);
    }

    public void loadHomePage() {
        loadUrl(KZApplication.getInstance().getHomePage());
    }

    public String getCurUrl() {
        return appView.getUrl();
    }

    public void configActionbar(KZPopMenu menu, boolean show) {
        mToolBar.setVisibility(show ? View.VISIBLE : View.GONE);
        // The activity itself is passed as the listener, so its runtime class must implement
        // KZToolbarListener or the cast fails.
        mToolBar.setPopMenu(menu, (KZToolBar.KZToolbarListener) this);
    }

    public void share() {
        if (mWeiboApi == null) {
            // 分享设置尚未取到
            return;
        }
        final String title = KZApplication.getInstance().getSiteName();
        final String url = getCurUrl();
        final String description = mShareInfo != null ? mShareInfo.description : null;
        final ShareContent content = new ShareContent.Builder().setTitle(title).setUrl(url)
                .setDescription(description).setImage(mShareInfo != null ? mShareInfo.image : null).build();
        // The chosen index picks the target: 0 QQ friend, 1 QZone, 2 WeChat chat, 3 WeChat
        // timeline, 4 Weibo.
        String[] platforms = {"QQ好友", "QQ空间", "微信好友", "微信朋友圈", "微博"};
        new AlertDialog.Builder(this).setItems(platforms, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    mQQShareUtil.shareToQQ(KZWebActivity.this, content);
                } else if (which == 1) {
                    mQQShareUtil.shareToQZone(KZWebActivity.this, content);
                } else if (which < 4) {
                    WeixinShareUtil.share(content, which == 3);
                } else {
                    // Weibo gets the title, description and url but no image.
                    mWeiboApi.shareWebpage(KZWebActivity.this, title, description, url);
                }
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result goes to Tencent's SDK first; super still runs so Cordova's plugins receive it
        // too.
        Tencent.onActivityResultData(requestCode, resultCode, intent, new QQShareUtil.BaseUiListener(this));
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mWeiboApi != null) {
            mWeiboApi.handleWeiboResponse(intent, this);
        }
    }

    @Override
    public void onResponse(BaseResponse response) {
        Toast.makeText(this, response.errCode == BaseResponse.ERR_OK ? "分享成功" : "分享失败",
                Toast.LENGTH_SHORT).show();
    }

    /** 微信登录结果: 成功时把 code 交给站点登录, 登录后重新加载当前页 */
    public void onWXAuthResult(Bundle bundle) {
        SendAuth.Resp resp = new SendAuth.Resp(bundle);
        // Any code other than ERR_OK, such as a cancelled login, ends here without a request.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        ApplicationService appService = ClubApi.getHttpClient().getService(ApplicationService.class);
        appService.loginFromWX(KZApplication.getInstance().getSiteId(), resp.code).enqueue(new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Reloads the current page, or the home page when the web view has no URL yet.
                loadUrl(getCurUrl() != null ? getCurUrl() : KZApplication.getInstance().getHomePage());
            }
        });
    }
}
