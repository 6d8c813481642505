/*
 * Pairs two ToplineBean headlines so that one marquee item can show them on two lines.
 */
package com.syvero.toonlib.business.homepageround.bean;

/**
 * Two headlines shown together in one marquee item.
 */
public class ToplineTwoBean {
    private ToplineBean toplineTop;
    /**
     * The headline shown under toplineTop; null until set.
     */
    private ToplineBean toplineBotoom;

    public ToplineBean getToplineTop() {
        return toplineTop;
    }

    public void setToplineTop(ToplineBean toplineTop) {
        this.toplineTop = toplineTop;
    }

    public ToplineBean getToplineBotoom() {
        return toplineBotoom;
    }

    public void setToplineBotoom(ToplineBean toplineBotoom) {
        this.toplineBotoom = toplineBotoom;
    }
}
