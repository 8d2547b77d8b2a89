package com.hikvision.smarteyes.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared cached pool: the SDK's workers loop until their mode ends, so the pool must not be
 * bounded.
 */
public class ThreadPoolUtil {
    private static ThreadPoolUtil instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadPoolUtil getInstance() {
        if (instance == null) {
            instance = new ThreadPoolUtil();
        }
        return instance;
    }

    public void exe(Runnable runnable) {
        executor.execute(runnable);
    }
}
