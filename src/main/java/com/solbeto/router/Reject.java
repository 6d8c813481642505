package com.solbeto.router;

/**
 * Receives the failure of a router call.
 */
public interface Reject {
    void call(Exception e);
}
