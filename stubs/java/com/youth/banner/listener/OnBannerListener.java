/*
 * Stands in for com.youth.banner (the "banner" library, 1.4.x, not served on Maven Central):
 * the tap listener of a banner page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
