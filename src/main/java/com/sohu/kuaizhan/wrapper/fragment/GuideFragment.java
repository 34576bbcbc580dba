/*
 * Fragment with a plain factory and a listener for the start and end of a guide.
 */
package com.sohu.kuaizhan.wrapper.fragment;

/**
 * 引导页, 目前不展示
 */
public class GuideFragment extends BaseFragment {

    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    public interface OnGuideListener {
        void onGuideStart();

        void onGuideEnd();
    }
}
