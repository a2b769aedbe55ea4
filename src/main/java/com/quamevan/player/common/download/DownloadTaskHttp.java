/*
 * Runs one HTTP download per task on DownloadUtils' executor and reports the result to a
 * TaskCookFeedback. CreateTask returns at once. The worker builds the target file from the task,
 * streams the response into it and calls onTaskSuccess; on any IOException it deletes the file and
 * calls onTaskFailure instead. DownloadUtils.startDownloadServices must have run first, because
 * the executor is null until then.
 */
package com.quamevan.player.common.download;

import android.content.Context;

import com.quamevan.player.download.DownloadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a task's url over HTTP into its save path and file name, on the download engine's
 * threads. The JVM's proxy settings apply to the connection.
 */
public class DownloadTaskHttp {
    /**
     * Each task carries its own url, save path and file name, so nothing here is kept.
     */
    public DownloadTaskHttp(Context context, String savePath, String id) {
    }

    public void CreateTask(final DownloadManagerXL.DownloadRawTask task, final TaskCookFeedback feedback) {
        // The feedback methods are called on the executor's thread, not the main thread.
        DownloadUtils.getDownloadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(task.mSavePath, task.mFileName);
                try {
                    download(task.mStrUrl, file);
                    feedback.onTaskSuccess(task, file);
                } catch (IOException e) {
                    // Deletes a partly written file so a failed download leaves nothing behind; a
                    // bad url raises MalformedURLException, which is an IOException and so also
                    // lands here.
                    file.delete();
                    feedback.onTaskFailure(task, e);
                }
            }
        });
    }

    /**
     * Only a 200 answer is written to the file; any other status is an IOException.
     */
    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request. A 404, for example, becomes the IOException "HTTP
            // 404 for <url>" before any file is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            File folder = file.getParentFile();
            // Creates the save folder on first use; failing to create it is reported the same way
            // as a network failure.
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("cannot make " + folder);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                // Reads in 8 KB chunks. read can return fewer bytes than the buffer holds and
                // returns -1 at end of stream, so only the bytes actually read are written.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // The streams close even when copying throws, and disconnect runs after them in
                // the outer finally.
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
