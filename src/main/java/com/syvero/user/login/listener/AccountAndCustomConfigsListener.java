package com.syvero.user.login.listener;

/**
 * Told when LoginUtils.getListConfigs has stored the account and custom configs, or failed to.
 */
public interface AccountAndCustomConfigsListener {
    void loadSuccess();

    void loadFail();
}
