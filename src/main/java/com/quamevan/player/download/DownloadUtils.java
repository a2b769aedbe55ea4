/*
 * Lazily creates the one shared executor that DownloadTaskHttp submits downloads to.
 */
package com.quamevan.player.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The download engine: the threads that run the download tasks.
 */
public class DownloadUtils {
    private static ExecutorService downloadExecutor;

    /**
     * Starts the engine; a second call keeps the running one.
     */
    public static synchronized void startDownloadServices() {
        if (downloadExecutor == null) {
            // A cached pool starts a thread for each waiting task and reuses idle ones, so
            // downloads run side by side rather than queued.
            downloadExecutor = Executors.newCachedThreadPool();
        }
    }

    /**
     * Returns null until startDownloadServices has run; it is synchronized so that a caller sees
     * an executor created on another thread.
     */
    public static synchronized ExecutorService getDownloadExecutor() {
        return downloadExecutor;
    }
}
