package com.solbeto.router;

/**
 * Receives the value a router call resolves with.
 */
public interface Resolve<T> {
    void call(T data);
}
