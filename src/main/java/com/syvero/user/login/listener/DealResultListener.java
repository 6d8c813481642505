package com.syvero.user.login.listener;

/**
 * Told whether an opened login flow was dealt with.
 */
public interface DealResultListener {
    void dealStatus(boolean isSuccess);
}
