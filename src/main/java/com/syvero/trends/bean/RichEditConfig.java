package com.syvero.trends.bean;

/**
 * How the rich editor was opened. sourceCannel: 1 a forum post, else a trend.
 */
public class RichEditConfig {
    private final int sourceCannel;

    public RichEditConfig(int sourceCannel) {
        this.sourceCannel = sourceCannel;
    }

    public int getSourceCannel() {
        return sourceCannel;
    }
}
