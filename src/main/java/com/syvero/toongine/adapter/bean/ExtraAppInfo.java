package com.syvero.toongine.adapter.bean;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The URL an outside app plugin hands in for an app id (toongineProvider /setOpenExtraAppInfo).
 * ToongineView polls it from a pool thread, so access is synchronized.
 */
public class ExtraAppInfo {

    public static final Map<String, Object> extraOpenInfoMap = Collections.synchronizedMap(new HashMap<String, Object>());
}
