/*
 * Reuses CreateCardNewPresenter unchanged except that it sets firstCreateIndex to 2 after the
 * parent constructor has run.
 */
package com.syvero.toon.business.basicmodule.card.presenter;

import com.syvero.toon.common.base.IBaseView;

public class BJCreateCardNewPresenter extends CreateCardNewPresenter{
    public BJCreateCardNewPresenter(IBaseView view) {
        super(view);
        firstCreateIndex = 2;
    }
}
