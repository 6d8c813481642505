package com.syvero.toon.common.utils;

import android.view.View;

/**
 * A click listener that passes on at most one click per 650 ms (per listener).
 */
public abstract class OnClickListenerThrottle implements View.OnClickListener {

    private static final long CLICK_SLEEP_TIME = 650;
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        if (mLastClickTime == 0 || now - mLastClickTime >= CLICK_SLEEP_TIME) {
            mLastClickTime = now;
            onClickBack(v);
        }
    }

    public abstract void onClickBack(View v);
}
