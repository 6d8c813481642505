package com.syvero.toongine.aewebview.jsbridge;

/**
 * Gets the data a bridge message comes back with.
 */
public interface ICallBackFunction {
    void onCallBack(String data);
}
