/*
 * Empty common base for the app's fragments; GuideFragment extends it.
 */
package com.sohu.kuaizhan.wrapper.fragment;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
