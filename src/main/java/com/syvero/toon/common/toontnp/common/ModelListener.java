package com.syvero.toon.common.toontnp.common;

/**
 * Result of a model call that answers later.
 */
public interface ModelListener<T> {

    void onSuccess(T data);

    void onFail(int errorCode, String errorStr);
}
