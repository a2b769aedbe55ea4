/*
 * Checks the app's push wiring and UtilBase's channel-detail callback. Notification clicks are fed
 * straight into the app's notificationClickHandler with a built UMessage, and the started intent
 * is read back from the shadow application. With no task running, a click opens UpdateDBActivity
 * carrying cmd and filmId. With HomeActivity in a running task, it opens VideoPlayActivity with
 * filmId and stageIndex. The channel-detail callback must take two Longs and ignore arguments of
 * any other type.
 */
package com.quamevan.player;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.quamevan.player.activity.ChannelDetailActivity;
import com.quamevan.player.activity.HomeActivity;
import com.quamevan.player.activity.UpdateDBActivity;
import com.quamevan.player.activity.VideoPlayActivity;
import com.quamevan.player.common.States;
import com.quamevan.player.common.UtilBase;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push registration, a click on a push notification, and the channel detail interactive.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private SuperPlayerAPP app;
    private ShadowApplication shadowApp;

    @Before
    public void setUp() {
        // The cast makes every test fail early if the manifest's Application class is not
        // SuperPlayerAPP.
        app = (SuperPlayerAPP) RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
    }

    /**
     * Builds a message with only the cmd and filmId extras; the test that needs stageIndex adds it
     * itself.
     */
    private UMessage message(String cmd, String filmId) {
        UMessage msg = new UMessage();
        msg.extra.put("cmd", cmd);
        msg.extra.put("filmId", filmId);
        return msg;
    }

    @Test
    public void theRegisteredDeviceTokenIsKept() {
        // Start-up must have registered and stored the token it got back, and that token must
        // equal the one PushAgent still reports.
        assertNotNull(States.strDeviceToken);
        assertEquals(PushAgent.getInstance(app).getRegistrationId(), States.strDeviceToken);
    }

    @Test
    public void aClickWhileNoScreenRunsOpensUpdateDB() {
        // No running tasks have been set, so the handler sees an empty task list.
        app.notificationClickHandler.dealWithCustomAction(app, message("play", "42"));

        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(UpdateDBActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("play", started.getStringExtra("cmd"));
        assertEquals("42", started.getStringExtra("filmId"));
        // The message had no stageIndex, so none may be added on this path.
        assertNull(started.getStringExtra("stageIndex"));
    }

    @Test
    public void aClickWhileTheAppRunsOpensThePlayScreen() {
        // A single task whose base and top activity are both HomeActivity puts the app in the
        // ActivityManager's running task list.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, HomeActivity.class);
        task.topActivity = task.baseActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        UMessage msg = message("play", "42");
        // stageIndex is sent as a String and must reach the play screen unchanged as "3".
        msg.extra.put("stageIndex", "3");

        app.notificationClickHandler.dealWithCustomAction(app, msg);

        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("filmId"));
        assertEquals("3", started.getStringExtra("stageIndex"));
    }

    @Test
    public void channelDetailTakesTwoLongsSwapped() {
        // The arguments are taken as (sub channel id, channel id), so 5 and 9 arrive as channel 9
        // with sub channel 5.
        UtilBase.getShowChannelDetailInteractive().doSomething(5L, 9L);

        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(ChannelDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(9L, started.getLongExtra(ChannelDetailActivity.EXTRA_CHANNEL_ID, 0));
        assertEquals(5L, started.getLongExtra(ChannelDetailActivity.EXTRA_SUB_CHANNEL_ID, 0));
        // The intent must carry NEW_TASK, which Android needs when an activity is started from a
        // context that is not an activity.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Strings in place of Longs must be ignored, so nothing is started.
        UtilBase.getShowChannelDetailInteractive().doSomething("5", "9");
        assertNull(shadowApp.getNextStartedActivity());
    }
}
