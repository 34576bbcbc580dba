/*
 * Shows a splash image while an advertisement is requested in the background. After
 * SPLASH_DURATION a posted runnable either shows the ad, if one arrived and is within its time
 * window, or ends the sequence. A loaded ad image shows a countdown of ADS_DURATION before ending.
 * Tapping an ad with a link opens MainActivity with that link and finishes the host. The host is
 * reached only through OnSplashListener. onAttach must set mListener and mMainHandler before
 * onCreateView calls init, and onDetach clears both and cancels the timer.
 */
package com.sohu.kuaizhan.wrapper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.kuaizhan.wrapper.Constants;
import com.sohu.kuaizhan.wrapper.KZApplication;
import com.sohu.kuaizhan.wrapper.R;
import com.sohu.kuaizhan.wrapper.activity.MainActivity;
import com.sohu.kuaizhan.wrapper.sdk.ResultCallback;
import com.sohu.kuaizhan.wrapper.sdk.api.FSApi;
import com.sohu.kuaizhan.wrapper.sdk.model.Advertise;
import com.sohu.kuaizhan.wrapper.sdk.service.ApplicationService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import retrofit.Call;

/**
 * 闪屏页与广告页
 */
public class SplashAndAdsFragment extends BaseFragment {
    private static final long ONE_SECOND = 1000;

    // 闪屏页时间 2s
    private static final long SPLASH_DURATION = 2000;

    // 广告页时间 3s
    private static final long ADS_DURATION = 3000;

    /**
     * Written by the network callback and read once by the delayed runnable; if the response comes
     * after SPLASH_DURATION, it is never shown.
     */
    Advertise mAdvertise;

    private ImageView mIvContentPic;
    private TextView mTvCountDown;

    private OnSplashListener mListener;

    /**
     * Main-looper handler created in onAttach. doShowAds treats null as detached and skips the
     * image load.
     */
    private Handler mMainHandler;

    public static SplashAndAdsFragment newInstance() {
        SplashAndAdsFragment fragment = new SplashAndAdsFragment();
        return fragment;
    }

    public SplashAndAdsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_splash_and_ads, container, false);

        mIvContentPic = (ImageView) root.findViewById(R.id.splash_and_ads);
        mTvCountDown = (TextView) root.findViewById(R.id.ads_count_down);

        mIvContentPic.setImageResource(R.drawable.splash);

        // Relies on onAttach having run, since init calls mListener and mMainHandler directly.
        init();

        return root;
    }

    /**
     * The ad request is enqueued first so it has the full SPLASH_DURATION to return before the
     * runnable checks mAdvertise.
     */
    private void init() {
        // 去获取广告
        getAdsInfo();

        // 准备计时器
        mCountDownTimer = new CountDownTimer(ADS_DURATION, ONE_SECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2400 ms left shows "2".
                mTvCountDown.setText(String.valueOf(millisUntilFinished / ONE_SECOND));
            }

            @Override
            public void onFinish() {
                endAdsAndSplash();
            }
        };

        // 准备Target
        mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                mIvContentPic.setImageBitmap(bitmap);
                mTvCountDown.setVisibility(View.VISIBLE);
                // Shows "3" right away, before the timer's first tick.
                mTvCountDown.setText(String.valueOf(ADS_DURATION / ONE_SECOND));

                // 开始计时；
                mCountDownTimer.start();

                // The click handler is added only for a non-empty link. Cancelling the timer first
                // stops onFinish from also calling endAdsAndSplash while MainActivity starts.
                if (!TextUtils.isEmpty(mAdvertise.adLink)) {
                    mIvContentPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mCountDownTimer.cancel();

                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.putExtra(Constants.EXTRA_AD_URL, mAdvertise.adLink);

                            startActivity(intent);
                            getActivity().finish();
                        }
                    });
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                // A failed download skips the countdown and ends at once.
                endAdsAndSplash();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        mListener.onSplashAndAdsStart();
        // 闪屏结束后, 若已取到广告则展示广告
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs once; after detach mListener is null, so endAdsAndSplash does nothing.
                if (mAdvertise != null) {
                    doShowAds(mAdvertise);
                } else {
                    endAdsAndSplash();
                }
            }
        }, SPLASH_DURATION);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mMainHandler = new Handler(Looper.getMainLooper());
        try {
            // A host without OnSplashListener fails at attach time with a ClassCastException.
            mListener = (OnSplashListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling these makes later endAdsAndSplash calls no-ops and stops doShowAds from loading,
        // which covers callbacks and runnables still pending.
        mMainHandler = null;
        mListener = null;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private void getAdsInfo() {
        ApplicationService adService = FSApi.getHttpClient().getService(ApplicationService.class);
        Call<Advertise> adCall = adService.getAdvertise(KZApplication.getInstance().getSiteId());

        // Only the success path is handled; on failure mAdvertise stays null and the runnable ends
        // the sequence.
        adCall.enqueue(new ResultCallback<Advertise>() {
            @Override
            public void onSuccess(Advertise data) {
                mAdvertise = data;
            }
        });
    }

    /**
     * Public and null-guarded, so calls after onDetach have no effect.
     */
    public void endAdsAndSplash() {
        if (mListener != null)
            mListener.onSplashAndAdsEnd();
    }

    /**
     * 展示广告页
     *
     * @param advertise 广告详情
     */
    private void doShowAds(Advertise advertise) {
        // The ad is shown only with an image URL and when the current millisecond time lies in
        // [startTime, endTime], both ends included.
        long curTime = System.currentTimeMillis();
        if (advertise != null
                && !TextUtils.isEmpty(advertise.adUrl)
                && curTime >= advertise.startTime && curTime <= advertise.endTime) {

            // 下载图片, 展示等等工作
            if (mMainHandler != null && mListener != null) {
                // The result goes to mTarget, whose callbacks start the countdown or end the
                // sequence. The field keeps the Target referenced while Picasso loads.
                Picasso.with(getActivity()).load(advertise.adUrl).into(mTarget);
            } else {
                endAdsAndSplash();
            }
        } else {
            endAdsAndSplash();
        }
    }

    /**
     * Both are created in init; mCountDownTimer is null-checked in onDetach because init may not
     * have run.
     */
    Target mTarget;
    CountDownTimer mCountDownTimer;


    /**
     * Implemented by the hosting activity; onSplashAndAdsEnd is reached through endAdsAndSplash.
     */
    public interface OnSplashListener {
        void onSplashAndAdsStart();

        void onSplashAndAdsEnd();
    }
}
