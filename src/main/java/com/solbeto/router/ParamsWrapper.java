package com.solbeto.router;

import java.util.List;
import java.util.Map;

/**
 * The arguments of one router call, by name or by position, and the promise that carries its
 * result.
 */
public class ParamsWrapper {

    private final Map<String, Object> named;
    private final List<Object> positional;
    private final VPromise promise;

    public ParamsWrapper(Map<String, Object> named, List<Object> positional, VPromise promise) {
        this.named = named;
        this.positional = positional;
        this.promise = promise;
    }

    /**
     * The argument called name, or at index when the call passed a list.
     */
    public Object get(String name, int index) {
        if (positional != null) {
            return index < positional.size() ? positional.get(index) : null;
        }
        return named != null ? named.get(name) : null;
    }

    public VPromise getPromise() {
        return promise;
    }
}
