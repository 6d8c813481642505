package com.syvero.content.config;

/**
 * Settings of the content (trends) module.
 */
public class TrendsConfig {

    /**
     * Domain of the content server; IPGroupMgr maps it to the host that serves it.
     */
    public static final String DOMAIN = "api.content.example";
}
