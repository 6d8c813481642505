package com.syvero.toongine.utils.event;

/**
 * Gets the events a subscriber registered for.
 */
public interface ICallback<T> {
    void call(T t);
}
