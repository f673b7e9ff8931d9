package com.belrevex.access.open.fastaccess.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's worker threads: a cached pool for short jobs, and one ordered worker for jobs that must
 * run one after another.
 */
public final class ThreadPoolManager {
    public static final ExecutorService CACHED_EXECUTOR = Executors.newCachedThreadPool();
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private ThreadPoolManager() {
    }
}
