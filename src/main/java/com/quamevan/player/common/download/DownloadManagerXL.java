/*
 * Holds DownloadRawTask, the description of one download that DownloadTaskHttp reads.
 */
package com.quamevan.player.common.download;

/**
 * The download manager.
 */
public class DownloadManagerXL {

    /**
     * One download as it is asked for: where it comes from and where it goes.
     */
    public static class DownloadRawTask {
        public String mInitUrl;
        /**
         * DownloadTaskHttp fetches mStrUrl and writes to mFileName under mSavePath; the other
         * fields travel with the task.
         */
        public String mStrUrl;
        public int mTaskMode;
        public long mAutoID;
        public int mCreateMode;
        public String mSavePath;
        public String mFileName;
    }
}
