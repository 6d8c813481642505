/*
 * Stands in for cn.cloudwalk.libproject.callback.NoDoubleClickListener (CloudWalk face SDK,
 * proprietary): a click listener that lets one tap through per second.
 */
package cn.cloudwalk.libproject.callback;

import android.os.SystemClock;
import android.view.View;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL = 1000;
    private long lastClick = -MIN_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - lastClick >= MIN_INTERVAL) {
            lastClick = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
