package com.syvero.content;

/**
 * Names the handler type of the content event bus (com.syvero.content.event.EventDispatcher).
 */
public class EventDispatcher {

    /**
     * Receives the events of one type on the main thread.
     */
    public interface EventHandler<T> {
        void onEvent(T event);
    }
}
