// Stand-in for Huawei HMS Agent: its ThreadUtil, which runs tasks on a background thread pool.
package com.huawei.android.hms.agent.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadUtil {

    public static final ThreadUtil INST = new ThreadUtil();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    private ThreadUtil() {
    }

    public void excute(Runnable runnable) {
        executor.execute(runnable);
    }
}
