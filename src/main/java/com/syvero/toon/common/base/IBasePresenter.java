package com.syvero.toon.common.base;

/**
 * The presenter side of an MVP contract (V: its view; the user screens use it raw).
 */
public interface IBasePresenter<V> {

    /**
     * Drops the view and stops pending work when the screen goes away.
     */
    void onDestroyPresenter();
}
