/*
 * Default outcome handler for DownloadTaskHttp that logs each result under its own tag; both
 * methods run on the download thread.
 */
package com.quamevan.player.common.download;

import com.quamevan.player.common.LogUtil;

import java.io.File;

/**
 * Receives the outcome of a download task. It only logs; callers that act on the outcome
 * override it.
 */
public class TaskCookFeedback {
    private static final String TAG = "TaskCookFeedback";

    public void onTaskSuccess(DownloadManagerXL.DownloadRawTask task, File file) {
        LogUtil.d(TAG, "downloaded " + task.mStrUrl + " to " + file);
    }

    public void onTaskFailure(DownloadManagerXL.DownloadRawTask task, Exception e) {
        LogUtil.d(TAG, "download of " + task.mStrUrl + " failed: " + e);
    }
}
