package com.syvero.homepage.business.homepage.view;

import android.view.View;
import android.widget.FrameLayout;

import com.syvero.toon.common.base.BaseFragment;

/**
 * The newer home page. The main screen forwards permission results to it when it is the current
 * tab; in this build it is not one of the tabs, so it shows an empty page.
 */
public class NewHomePageFragment extends BaseFragment {

    @Override
    protected View onCreateContentView() {
        return new FrameLayout(getActivity());
    }
}
