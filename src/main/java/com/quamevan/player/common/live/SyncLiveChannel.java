/*
 * Keeps the application Context in a static field for the live channel sync.
 */
package com.quamevan.player.common.live;

import android.content.Context;

/**
 * Syncs the live channels.
 */
public class SyncLiveChannel {
    private static Context appContext;

    /**
     * Keeps the application context for the sync.
     */
    public static void init(Context context) {
        // getApplicationContext stops a passed Activity from being held by the static field.
        appContext = context.getApplicationContext();
    }
}
