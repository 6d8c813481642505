/*
 * Routes an openFrameByObj request to FrameActivity, copying the bean's two feed ids and its back
 * title into the intent.
 */
package com.syvero.toon.business.frame.provider;

import android.content.Intent;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.interfaces.IRouter;
import com.syvero.toon.bean.OpenFrameBean;
import com.syvero.toon.business.frame.view.FrameActivity;

/**
 * The frame module's router face (toon://frameProvider).
 */
@RouterModule(host = "frameProvider", scheme = "toon")
public class FrameProvider implements IRouter {

    /**
     * Opens the frame (card page) of the visited feed from the bean's activity.
     */
    @RouterPath("/openFrameByObj")
    public void openFrameByObj(OpenFrameBean openFrameBean) {
        // Without a bean or a starting activity there is nothing to launch from, so the call does
        // nothing.
        if (openFrameBean == null || openFrameBean.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(openFrameBean.getActivity(), FrameActivity.class);
        // The keys are FrameActivity's constants, which FrameFragment reads back from its
        // arguments.
        intent.putExtra(FrameActivity.EXTRA_VISIT_FEED_ID, openFrameBean.getVisitFeedId());
        intent.putExtra(FrameActivity.EXTRA_BE_VISIT_FEED_ID, openFrameBean.getBeVisitFeedId());
        intent.putExtra(FrameActivity.EXTRA_BACK_TITLE, openFrameBean.getBackTitle());
        openFrameBean.getActivity().startActivity(intent);
    }
}
