package com.syvero.toongine.aewebview.jsbridge;

import java.util.HashMap;
import java.util.Map;

/**
 * The bridge's bookkeeping: callbacks waiting for the page's answer (by callback id) and the
 * handlers that answer the page's own calls (by handler name).
 */
public class ManageMessage {

    private final Map<String, ICallBackFunction> dispatchCallbacks = new HashMap<>();
    private final Map<String, ICallBackFunction> registerHandlers = new HashMap<>();

    public Map<String, ICallBackFunction> getDispatchCallbacks() {
        return dispatchCallbacks;
    }

    public Map<String, ICallBackFunction> getRegisterHandlers() {
        return registerHandlers;
    }
}
