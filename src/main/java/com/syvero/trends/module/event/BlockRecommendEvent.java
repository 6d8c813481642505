package com.syvero.trends.module.event;

/**
 * A kind of recommended card (its showType) was blocked: those cards leave the trends lists.
 */
public class BlockRecommendEvent {
    public int showType;
}
