/*
 * Tells whether this app has tasks running by scanning ActivityManager's running tasks, and opens
 * the registered play screen for a push command. isLauncherRunnig matches only tasks whose root is
 * the launcher screen, while isRun accepts any task whose top or root screen belongs to this
 * package.
 */
package com.quamevan.player.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quamevan.player.common.UtilBase;

import java.util.List;

/**
 * Handles push commands and tells whether the app is running.
 */
public class PushUtils {

    /**
     * True when one of this app's tasks was started from its launcher screen.
     */
    public static boolean isLauncherRunnig(Context context) {
        // Null when the package has no launcher screen, and then no task can match.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent == null) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo task : runningTasks(context)) {
            // baseActivity is the task's root, so a task rooted at another screen, such as one
            // started by respondReceiverPush, does not count.
            if (launchIntent.getComponent().equals(task.baseActivity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any of this app's screens is in a running task.
     */
    public static boolean isRun(Context context) {
        for (ActivityManager.RunningTaskInfo task : runningTasks(context)) {
            // Either end of the task belonging to this package counts; screens in the middle are
            // not checked.
            if (isOwn(context, task.topActivity) || isOwn(context, task.baseActivity)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isOwn(Context context, ComponentName component) {
        // Null components are skipped.
        return component != null && context.getPackageName().equals(component.getPackageName());
    }

    private static List<ActivityManager.RunningTaskInfo> runningTasks(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are examined.
        return manager.getRunningTasks(100);
    }

    /**
     * Opens the play screen registered in UtilBase with the push's extras.
     */
    public static void respondReceiverPush(Context context, String cmd, String filmId, String stageIndex) {
        // The extras are stored under the keys cmd, filmId and stageIndex, and null values are
        // stored as null.
        Bundle bundle = new Bundle();
        bundle.putString("cmd", cmd);
        bundle.putString("filmId", filmId);
        bundle.putString("stageIndex", stageIndex);
        // newTask is true because a push arrives on a non-Activity context; setPlayActivityClass
        // must already have run.
        UtilBase.startActivity(context, UtilBase.getPlayActivityClass(), bundle, true);
    }
}
