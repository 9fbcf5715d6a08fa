/*
 * Holds one executor backed by a single thread, so submitted tasks run one at a time in submission
 * order.
 */
package com.daldanor.diarynote.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors shared by the list adapters: one background thread for the list diffs.
 */
public class AppExecutors {
    private final Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public Executor backgroundExecutor() {
        return backgroundExecutor;
    }
}
