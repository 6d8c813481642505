package com.syvero.topline.widget.ptr;

import android.view.View;

/**
 * Decides whether a pull down may start a refresh and runs the refresh.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
