/*
 * Stand-in for the BJCA Signet SDK (cn.org.bjca.signet.sdk): the SDK instance of a CA app id.
 * The stand-in has one instance per non-empty app id and none (null) for an empty one.
 */
package cn.org.bjca.signet.sdk;

import java.util.HashMap;
import java.util.Map;

public class SignetSDKInstance {

    private static final Map<String, SignetSDKInstance> INSTANCES = new HashMap<>();

    private final String appId;

    private SignetSDKInstance(String appId) {
        this.appId = appId;
    }

    public static synchronized SignetSDKInstance getInstance(String appId) {
        if (appId == null || appId.isEmpty()) {
            return null;
        }
        SignetSDKInstance instance = INSTANCES.get(appId);
        if (instance == null) {
            instance = new SignetSDKInstance(appId);
            INSTANCES.put(appId, instance);
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }
}
