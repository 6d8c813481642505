package com.syvero.content.event;

import android.os.Handler;
import android.os.Looper;

import com.solvotec.logger.log.ToonLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The content module's event bus: handlers register for one event class and receive the events
 * posted of that class on the main thread, until they unregister.
 */
public class EventDispatcher {

    private static final String TAG = "EventDispatcher";
    private static final Map<com.syvero.content.EventDispatcher.EventHandler<?>, Class<?>> HANDLERS = new LinkedHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static synchronized <T> void register(Class<T> eventClass, com.syvero.content.EventDispatcher.EventHandler<T> handler) {
        if (eventClass != null && handler != null) {
            HANDLERS.put(handler, eventClass);
        }
    }

    public static synchronized void unregister(com.syvero.content.EventDispatcher.EventHandler<?> handler) {
        HANDLERS.remove(handler);
    }

    /**
     * Logs the handlers still registered: after a screen is gone, any left over is a leak.
     */
    public static synchronized void checkRegistration() {
        for (Map.Entry<com.syvero.content.EventDispatcher.EventHandler<?>, Class<?>> entry : HANDLERS.entrySet()) {
            ToonLog.log_d(TAG, "still registered for " + entry.getValue().getSimpleName() + ": " + entry.getKey());
        }
    }

    /**
     * Hands the event to every handler registered for its class, on the main thread.
     */
    @SuppressWarnings("unchecked")
    public static void post(final Object event) {
        if (event == null) {
            return;
        }
        final List<com.syvero.content.EventDispatcher.EventHandler<Object>> targets = new ArrayList<>();
        synchronized (EventDispatcher.class) {
            for (Map.Entry<com.syvero.content.EventDispatcher.EventHandler<?>, Class<?>> entry : HANDLERS.entrySet()) {
                if (entry.getValue().isInstance(event)) {
                    targets.add((com.syvero.content.EventDispatcher.EventHandler<Object>) entry.getKey());
                }
            }
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (com.syvero.content.EventDispatcher.EventHandler<Object> handler : targets) {
                    boolean registered;
                    synchronized (EventDispatcher.class) {
                        registered = HANDLERS.containsKey(handler);
                    }
                    if (registered) {
                        handler.onEvent(event);
                    }
                }
            }
        });
    }
}
