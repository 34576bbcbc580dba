/*
 * Runs the app's launch sequence. onCreate puts the splash-and-ads fragment into R.id.root. When
 * that fragment reports its end, the activity either swaps in the guide fragment or opens
 * MainActivity and finishes. The guide decision comes from shouldShowGuidePage, which records each
 * launch in shared preferences and, as written, returns false every time, so the activity goes
 * straight to MainActivity.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.fragment.GuideFragment;
import com.sohu.kuaizhan.wrapper.fragment.SplashAndAdsFragment;
import com.sohu.kuaizhan.wrapper.utils.SharedPreferencesUtils;

/**
 * App的启动页面
 */
public class LaunchActivity extends BaseActivity implements SplashAndAdsFragment.OnSplashListener, GuideFragment.OnGuideListener {

    /**
     * True only between onResume and onPause; shouldShowGuidePage reads it together with the
     * computed guide flag.
     */
    boolean mIsVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        startLaunch();
    }

    @Override
    protected void onResume() {
        mIsVisible = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        mIsVisible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void startLaunch() {
        doShowPage(new Page<>(SplashAndAdsFragment.newInstance()));
    }

    @Override
    public void onSplashAndAdsStart() {
    }

    /**
     * Called by SplashAndAdsFragment when its timer ends, its image load fails, it has no ad to
     * show, or it is told to end.
     */
    @Override
    public void onSplashAndAdsEnd() {
        if (shouldShowGuidePage()) {
            doShowPage(new Page<>(GuideFragment.newInstance()));
        } else {
            jumpToMain();
        }
    }

    @Override
    public void onGuideStart() {
    }

    @Override
    public void onGuideEnd() {
        jumpToMain();
    }

    private void jumpToMain() {
        goActivityAndFinish(MainActivity.class);
    }

    /**
     * replace removes the fragment currently in R.id.root, so showing the guide also tears down
     * the splash fragment.
     */
    private void doShowPage(Page<?> page) {
        getFragmentManager().beginTransaction().replace(R.id.root, page.page).commit();
    }

    private static class Page<T extends Fragment> {
        T page;

        public Page(T page) {
            this.page = page;
        }
    }


    /**
     * The guide is wanted on a first launch or when the stored version differs from the current
     * one. For example, stored 5 and current 6 gives true. Both preferences are rewritten on every
     * call, so the next launch at version 6 stores 6 and gives false.
     */
    private boolean shouldShowGuidePage() {
        // 根据version与sp计算是否需要引导页, 并记录本次启动
        boolean firstIn = SharedPreferencesUtils.getBoolean(this, Constants.KEY_FIRST_IN, true);

        int preVersion = SharedPreferencesUtils.getInt(this, Constants.KEY_PRE_VERSION, -1);
        int version = KZApplication.getInstance().getVersionCode();

        boolean shouldShowGuide = firstIn || (preVersion < 0) || (preVersion != version);

        SharedPreferencesUtils.putBoolean(this, Constants.KEY_FIRST_IN, false);
        SharedPreferencesUtils.putInt(this, Constants.KEY_PRE_VERSION, version);

        if (shouldShowGuide && mIsVisible) {
            // 引导页目前不展示
        }
        // The computed flag is not returned, so onSplashAndAdsEnd always takes the jumpToMain
        // branch.
        return false;
    }
}
