package com.syvero.toon.common.base;

/**
 * A view that can also show a loading dialog and an empty-data page.
 */
public interface IBaseExtraView<P> extends IBaseView<P> {

    void showLoadingDialog(boolean cancelable);

    void dismissLoadingDialog();

    void showNoDataView(int imageRes, String text, int textColor, int backgroundColor);

    void dismissNoDataView();
}
