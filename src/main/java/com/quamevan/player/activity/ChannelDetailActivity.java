/*
 * Opens the channel detail screen, passing a channel id and a sub-channel id as extras.
 */
package com.quamevan.player.activity;

import android.content.Context;
import android.os.Bundle;

import com.quamevan.player.common.UtilBase;

public class ChannelDetailActivity extends BaseActivity {
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_SUB_CHANNEL_ID = "sub_channel_id";

    /**
     * Both ids are unboxed by putLong, so neither may be null; newTask must be true when context
     * is not an Activity.
     */
    public static void show(Context context, Long channelId, Long subChannelId, boolean newTask) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXTRA_CHANNEL_ID, channelId);
        bundle.putLong(EXTRA_SUB_CHANNEL_ID, subChannelId);
        UtilBase.startActivity(context, ChannelDetailActivity.class, bundle, newTask);
    }
}
