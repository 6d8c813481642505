package com.syvero.toon.common.base;

/**
 * The presenter side of an MVP contract.
 */
public interface IBasePresenter {

    /**
     * Drops the view and stops pending work when the screen goes away.
     */
    void onDestroyPresenter();
}
