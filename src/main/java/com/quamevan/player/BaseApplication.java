/*
 * Tracks the app's live activities and tears the process down on exit or on an uncaught exception.
 * Activities enter and leave a static list of weak references through addActivity and
 * removeActivity, called directly or through the _addActivity and _removeActivity interface
 * methods. exit() finishes every activity still reachable from that list and then ends the
 * process. uncaughtException reports the error and, outside debug builds, calls exit(). restart()
 * uses a stored flag to decide whether to schedule a relaunch, and it returns early until onCreate
 * has set the static appContext.
 */
package com.quamevan.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quamevan.player.common.LogUtil;
import com.quamevan.player.common.SharedPreferencesUtil;
import com.quamevan.player.common.UtilBase;
import com.quamevan.player.common.ad.controller.AdBaseController;
import com.quamevan.player.common.ad.util.AdManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Application
 */
public class BaseApplication extends Application implements Thread.UncaughtExceptionHandler, BaseApplicationInterface {
    private static final String TAG = "BaseApplication";
    public static Context appContext;//全局Application

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    private void initAdvertiseState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdManager.initAdState();
            }
        }).start();
    }

    /**
     * Weak references let a finished Activity be collected even if removeActivity is never called.
     * Entries whose Activity was collected stay in the list, and every loop below skips them.
     */
    private static List<WeakReference<Activity>> wmsActivityList = new ArrayList<>();

    public static void addActivity(final Activity a) {
        // The match is by identity, so adding the same Activity twice keeps a single entry.
        Iterator<WeakReference<Activity>> iterator = wmsActivityList.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityWeakReference = iterator.next();
            if (activityWeakReference != null && activityWeakReference.get() != null &&
                    activityWeakReference.get() == a) {
                return;
            }
        }
        wmsActivityList.add(new WeakReference<>(a));
    }

    public static void removeActivity(Activity a) {
        Iterator<WeakReference<Activity>> iterator = wmsActivityList.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> activityWeakReference = iterator.next();
            if (activityWeakReference != null && activityWeakReference.get() != null && activityWeakReference.get() == a) {
                // Removing through the list while iterating works here only because the method
                // returns right after the removal.
                wmsActivityList.remove(activityWeakReference);
                return;
            }
        }
    }

    public static void exit() {
        // Ad controller shutdown runs first. Then each still-reachable Activity is finished and
        // the list is emptied.
        AdBaseController.Companion.exit();
        for (WeakReference<Activity> activityWeakReference : wmsActivityList) {
            if (activityWeakReference != null && activityWeakReference.get() != null) {
                activityWeakReference.get().finish();
            }
        }
        wmsActivityList.clear();

        // System.exit and killProcess run on an RxJava timer 500 ms later, which leaves a window
        // after the finish calls above.
        Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        MobclickAgent.reportError(appContext, ex);
        LogUtil.e(ex);
        // In debug builds the exception is only reported and logged, and the process keeps
        // running.
        if (!UtilBase.isDebug()) {
            exit();
        }
    }

    public static void restart() {
        if (appContext == null) return;
        LogUtil.d("App restart");
        // The CrashTimes flag alternates between calls. With no flag stored (read as 0), it is set
        // to 1 and a launch of the app's launch intent is scheduled 500 ms ahead through
        // AlarmManager. If a later call finds 1, it only removes the key and schedules nothing, so
        // the call after that schedules again.
        int crashTimes = SharedPreferencesUtil.instance("CrashRestart").getData(
                appContext, "CrashTimes", 0);
        if (crashTimes > 0) {
            SharedPreferencesUtil.instance("CrashRestart").removeKey(appContext, "CrashTimes");
        } else {
            SharedPreferencesUtil.instance("CrashRestart").saveData(appContext, "CrashTimes", 1);
            Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(
                    appContext.getPackageName()
            );
            PendingIntent restartIntent = PendingIntent.getActivity(
                    appContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent);
        }
    }

    @Override
    public void _addActivity(Activity activity) {
        addActivity(activity);
    }

    @Override
    public void _removeActivity(Activity activity) {
        removeActivity(activity);
    }

    public static void watch(Object object) {
        // Does nothing until setLeakWatcher supplies a watcher, and null objects are ignored.
        if (leakWatcher != null && object != null) {
            leakWatcher.watch(object);
        }
    }

    public static LeakWatcher leakWatcher = null;

    public static void setLeakWatcher(LeakWatcher watcher) {
        leakWatcher = watcher;
    }
}
