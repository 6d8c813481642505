package com.syvero.toon.message.utils;

import java.util.concurrent.Executors;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The threads of the message module.
 */
public final class IMThreadPool {

    /** One background thread for the chat screens' store reads, so they run in order. */
    public static final Scheduler mUIExecutor = Schedulers.from(Executors.newSingleThreadExecutor());

    private IMThreadPool() {
    }
}
