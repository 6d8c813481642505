/*
 * Drops any click that arrives within 650 ms of the last accepted one; because the timestamp is
 * static, every subclass instance shares one window.
 */
package com.syvero.user.login.listener;

import android.view.View;

public abstract class OnClickListenerThrottle implements View.OnClickListener {
    private static long upClickTime = 0;
    private static long clickSleepTime = 650;

    @Override
    public void onClick(View v) {
        //在650毫秒后才可以再次点击
        if (System.currentTimeMillis() - upClickTime >= clickSleepTime) {
            onClickBack(v);
            upClickTime = System.currentTimeMillis();
        }

    }

    public abstract void onClickBack(View v);
}
