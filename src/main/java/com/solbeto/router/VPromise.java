package com.solbeto.router;

import com.solbeto.router.interfaces.IMirror;
import com.solvotec.logger.log.ToonLog;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A lazy router call. Nothing runs until call or getValue: then the mirror of the host
 * (com.solbeto.router.module.Mirror_scheme_host) invokes the provider method of the path on the
 * caller's thread. A provider that takes a VPromise settles it itself, possibly later; otherwise
 * its return value resolves it. A host or path that nothing serves rejects it.
 */
public class VPromise {

    private static final String TAG = "VPromise";
    private static final String MIRROR_PACKAGE = "com.solbeto.router.module.Mirror_";
    private static final Map<String, IMirror> MIRRORS = new HashMap<>();

    private final String scheme;
    private final String host;
    private final String path;
    private final Map<String, Object> params;
    private final List<Object> positional;

    private Resolve resolve;
    private Reject reject;
    private Object value;

    VPromise(String scheme, String host, String path, Map<String, Object> params, List<Object> positional) {
        this.scheme = scheme;
        this.host = host == null ? "" : host.toLowerCase(Locale.US);
        this.path = path == null ? "" : path.toLowerCase(Locale.US);
        this.params = params;
        this.positional = positional;
    }

    public void call() {
        call(null, null);
    }

    public void call(Resolve resolve) {
        call(resolve, null);
    }

    public void call(Reject reject) {
        call(null, reject);
    }

    public void call(Resolve resolve, Reject reject) {
        this.resolve = resolve;
        this.reject = reject;
        execute();
    }

    public Object getValue() {
        return getValue(null);
    }

    /**
     * Runs the call and returns what it resolved with so far: null when it was rejected or
     * settles later.
     */
    public Object getValue(Reject reject) {
        this.reject = reject;
        value = null;
        execute();
        return value;
    }

    @SuppressWarnings("unchecked")
    public void resolve(Object data) {
        value = data;
        if (resolve != null) {
            resolve.call(data);
        }
    }

    public void reject(Exception e) {
        if (reject != null) {
            reject.call(e);
        } else {
            ToonLog.log_e(TAG, scheme + "://" + host + path + " rejected: " + e);
        }
    }

    private void execute() {
        try {
            mirror().invoke(path, new ParamsWrapper(params, positional, this));
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            reject(cause instanceof Exception ? (Exception) cause : new RuntimeException(cause));
        } catch (Exception e) {
            reject(e);
        }
    }

    private IMirror mirror() throws Exception {
        String name = MIRROR_PACKAGE + scheme + "_" + host;
        synchronized (MIRRORS) {
            IMirror mirror = MIRRORS.get(name);
            if (mirror == null) {
                Class<?> c;
                try {
                    c = Class.forName(name);
                } catch (ClassNotFoundException e) {
                    throw new ClassNotFoundException("no provider for " + scheme + "://" + host, e);
                }
                mirror = (IMirror) c.newInstance();
                MIRRORS.put(name, mirror);
            }
            return mirror;
        }
    }
}
