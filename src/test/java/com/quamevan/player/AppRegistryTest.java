/*
 * Robolectric tests drive BaseApplication's static API and check its effects through the registry
 * list, the CrashRestart preferences, the shadow alarm manager, log output and a recording
 * LeakWatcher. The registry is read by reflection on the static field wmsActivityList. Rx's
 * computation scheduler is swapped before each test and restored after it, so each test starts
 * from the default plugins.
 */
package com.quamevan.player;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.quamevan.player.activity.AboutActivity;
import com.quamevan.player.activity.HomeActivity;
import com.quamevan.player.activity.SettingsActivity;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseApplication's registry of open screens, exit, crash handling, crash restart and leak watch.
 * The computation scheduler never advances, so exit() does not end the test's process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRegistryTest {
    /**
     * It is never advanced, so work scheduled on it never runs.
     */
    private final TestScheduler neverAdvanced = new TestScheduler();

    @Before
    public void holdTheProcessExit() {
        // Every later request for the computation scheduler gets neverAdvanced.
        RxJavaPlugins.setComputationSchedulerHandler(new Function<Scheduler, Scheduler>() {
            @Override
            public Scheduler apply(Scheduler scheduler) {
                return neverAdvanced;
            }
        });
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so the replacement does not reach other test classes.
        RxJavaPlugins.reset();
    }

    @SuppressWarnings("unchecked")
    private static List<WeakReference<Activity>> registry() throws Exception {
        // The field is static, hence field.get(null); the tests fail with NoSuchFieldException if
        // it is renamed.
        Field field = BaseApplication.class.getDeclaredField("wmsActivityList");
        field.setAccessible(true);
        return (List<WeakReference<Activity>>) field.get(null);
    }

    @Test
    public void screensAreTrackedUntilDestroyedAndExitFinishesTheRest() throws Exception {
        // The static list outlives earlier tests, so it is emptied to make the counts exact.
        registry().clear();
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Both screens registered in onCreate, so this second add of about leaves the count at 2:
        // a screen already held is not added again.
        BaseApplication.addActivity(about);
        assertEquals(2, registry().size());

        // destroy runs BaseActivity.onDestroy, which removes settings through UtilBase.
        settings.pause().stop().destroy();
        assertEquals(1, registry().size());
        assertTrue(registry().get(0).get() == about);

        BaseApplication.exit();
        assertTrue(about.isFinishing());
        // settings left the registry when it was destroyed, so exit does not touch it.
        assertFalse(settings.get().isFinishing());
        assertEquals(0, registry().size());
    }

    @Test
    public void restartSchedulesTheLaunchOncePerTwoCalls() {
        Context app = RuntimeEnvironment.getApplication();
        // The preferences file and key that BaseApplication.restart uses for its counter.
        SharedPreferences flags = app.getSharedPreferences("CrashRestart", Context.MODE_PRIVATE);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        long before = System.currentTimeMillis();
        // First call: the counter goes to 1, and one alarm is set about 500 ms ahead to relaunch
        // HomeActivity.
        BaseApplication.restart();
        assertEquals(1, flags.getInt("CrashTimes", 0));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // Bounds the trigger time between the times just before and just after the call, each plus
        // 500 ms.
        assertTrue(alarm.getTriggerAtMs() >= before + 500 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 500);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Second call: the counter is removed and no alarm is added, so relaunches happen on
        // alternate calls.
        BaseApplication.restart();
        assertFalse(flags.contains("CrashTimes"));
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void anUncaughtExceptionIsReportedAndEndsTheApp() {
        // An open screen, used to check that the crash path finishes it.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        ((SuperPlayerAPP) RuntimeEnvironment.getApplication()).uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));

        List<ShadowLog.LogItem> analytics = ShadowLog.getLogsForTag("MobclickAgent");
        // The last MobclickAgent log line carries the exception message.
        assertTrue(analytics.get(analytics.size() - 1).msg.contains("boom"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void watchHandsObjectsToTheInstalledWatcher() {
        final List<Object> watched = new ArrayList<>();
        // No watcher is installed yet, so this object is dropped rather than held for later.
        BaseApplication.watch("before");
        BaseApplication.setLeakWatcher(new LeakWatcher() {
            @Override
            public void watch(Object object) {
                watched.add(object);
            }
        });

        BaseApplication.watch("screen");
        // Uninstalls the watcher so it does not receive objects from other tests.
        BaseApplication.setLeakWatcher(null);

        assertEquals(1, watched.size());
        assertEquals("screen", watched.get(0));
    }
}
