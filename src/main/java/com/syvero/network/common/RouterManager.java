package com.syvero.network.common;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of the host routing (which address each domain the app names goes to, IPGroupMgr).
 * Listeners added while routing is ready are told at once.
 */
public class RouterManager {

    public enum Status {
        Loading, Ok, Failed
    }

    public interface RouterPrepareListener {
        void onSuccess();

        void onFailed();
    }

    private static final List<RouterPrepareListener> sListeners = new ArrayList<>();

    /** Ok once the domains resolve; here the one setting (IPGroupMgr) is read at once. */
    public static Status getStatus() {
        return IPGroupMgr.getInstance() != null ? Status.Ok : Status.Failed;
    }

    public static void addRouterListener(RouterPrepareListener listener) {
        Status status = getStatus();
        if (status == Status.Ok) {
            listener.onSuccess();
        } else if (status == Status.Failed) {
            listener.onFailed();
        } else {
            synchronized (sListeners) {
                sListeners.add(listener);
            }
        }
    }
}
