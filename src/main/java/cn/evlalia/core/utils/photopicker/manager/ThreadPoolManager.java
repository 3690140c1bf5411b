/*
 * Runs submitted jobs on a fixed pool of two threads, created with the singleton on the first
 * getInstance. At most two scans run at once, and further ones wait in the pool's queue.
 */
package cn.evlalia.core.utils.photopicker.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background threads the media pickers scan the device's pictures and videos on.
 */
public class ThreadPoolManager {

    /**
     * volatile makes the double-checked creation in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile ThreadPoolManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
