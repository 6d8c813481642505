package com.syvero.toon.common.interfaces;

/**
 * The tab host: sets the unread badge of the notices tab; a negative count asks it to read the
 * count itself.
 */
public interface OnRefreshCornerListener {

    void onRefreshCorner(long unReadCount);
}
