package com.syvero.toon.common.base;

import android.content.Context;

/**
 * The view side of an MVP contract.
 */
public interface IBaseView<P> {

    void setPresenter(P presenter);

    Context getContext();
}
