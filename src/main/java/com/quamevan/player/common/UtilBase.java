/*
 * Static holder that the application fills at startup with the application Context, the
 * BaseApplicationInterface that tracks screens, the screen classes to open and a channel-detail
 * callback. Screens and helpers read these values back without holding the application itself.
 * setAppContext must run first, because getAppContext, detectDeviceInfo and the helpers built on
 * them all work from that field. Screen reports go to the interface only once
 * setApplicationInterface has run; until then they are dropped. screenWidth, screenHeight and
 * density stay 0 until detectDeviceInfo runs.
 */
package com.quamevan.player.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.quamevan.player.BaseApplicationInterface;
import com.quamevan.player.BuildConfig;
import com.quamevan.player.activity.BaseActivity;

/**
 * What the whole app shares: the application context, the screens registered by the application,
 * the device's screen and small helpers.
 */
public class UtilBase {
    /**
     * Null until setAppContext runs; TextUtil, ToastUtils, SettingAttributeUtil and
     * PromoteAppHelper read it through getAppContext.
     */
    private static Context appContext;
    /**
     * Null until setApplicationInterface runs; until then addActivity and removeActivity do
     * nothing.
     */
    private static BaseApplicationInterface applicationInterface;
    /**
     * Null until setShowChannelDetailInteractive runs.
     */
    private static BaseActivity.BaseInteractive showChannelDetailInteractive;

    /**
     * Screen classes supplied by the application, each null until its setter runs; PushUtils opens
     * playActivityClass through getPlayActivityClass.
     */
    private static Class<? extends Activity> playActivityClass;
    private static Class<? extends Activity> purePlayerActivityClass;
    private static Class<? extends Activity> auditActivityClass;
    private static Class<? extends Activity> webActivityClass;
    private static Class<? extends Activity> downloadHistoryActivityClass;
    private static Class<? extends Activity> playHistoryActivityClass;
    private static Class<? extends Activity> searchByKeywordsActivityClass;
    private static Class<? extends Activity> videoCacheActivityClass;
    private static Class<? extends Activity> aboutActivityClass;
    private static Class<? extends Activity> disclaimerActivityClass;
    private static Class<? extends Activity> settingsActivityClass;
    private static Class<? extends Activity> appActivityClass;
    private static Class<? extends Activity> channelDetailActivityClass;
    private static Class<? extends Activity> homeActivityClass;
    private static Class<? extends Activity> myFavoriteActivityClass;
    private static Class<? extends Activity> filterActivityClass;
    private static Class<? extends Activity> clinkActivityClass;
    private static Class<? extends Activity> downloadFilmSeriesClass;
    private static Class<? extends Activity> discoveryDetailActivity;
    private static Class<? extends Activity> myUpdateActivityClass;
    private static Class<? extends Activity> updateActivityClass;
    private static Class<? extends Activity> channelDisDetailActivityClass;

    /**
     * Measured in pixels by detectDeviceInfo.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Pixels per dp: at a density of 3.0, a 100 dp view takes 300 px.
     */
    public static float density;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static boolean isDebug() {
        // BuildConfig.DEBUG is fixed at build time, so this answer never changes while the app
        // runs.
        return BuildConfig.DEBUG;
    }

    /**
     * The application's manifest meta-data of that name as text, or null when it is absent.
     */
    public static String getMetaData(Context context, String name) {
        try {
            // GET_META_DATA is required; without it metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no entries, and a missing name also
            // gives null.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            // A manifest value given as a number comes back as text, so 5 becomes "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, and this branch answers null just as an
            // absent entry does.
            return null;
        }
    }

    public static String getChannel(Context context) {
        // Returns null when the manifest has no CHANNEL_NAME entry.
        return getMetaData(context, "CHANNEL_NAME");
    }

    public static void setApplicationInterface(BaseApplicationInterface applicationInterface) {
        UtilBase.applicationInterface = applicationInterface;
    }

    /**
     * Reports an opened screen to the application's registry.
     */
    public static void addActivity(Activity activity) {
        if (applicationInterface != null) {
            applicationInterface._addActivity(activity);
        }
    }

    /**
     * Counterpart of addActivity, called from BaseActivity.onDestroy.
     */
    public static void removeActivity(Activity activity) {
        if (applicationInterface != null) {
            applicationInterface._removeActivity(activity);
        }
    }

    /**
     * Returns null until setShowChannelDetailInteractive has run, so callers must check for null.
     */
    public static BaseActivity.BaseInteractive getShowChannelDetailInteractive() {
        return showChannelDetailInteractive;
    }

    public static void setShowChannelDetailInteractive(BaseActivity.BaseInteractive interactive) {
        showChannelDetailInteractive = interactive;
    }

    public static Class<? extends Activity> getPlayActivityClass() {
        return playActivityClass;
    }

    /**
     * Must run before PushUtils.respondReceiverPush, which opens this class.
     */
    public static void setPlayActivityClass(Class<? extends Activity> cls) {
        playActivityClass = cls;
    }

    public static void setPurePlayerActivityClass(Class<? extends Activity> cls) {
        purePlayerActivityClass = cls;
    }

    public static void setAuditActivityClass(Class<? extends Activity> cls) {
        auditActivityClass = cls;
    }

    public static void setWebActivityClass(Class<? extends Activity> cls) {
        webActivityClass = cls;
    }

    public static void setDownloadHistoryActivityClass(Class<? extends Activity> cls) {
        downloadHistoryActivityClass = cls;
    }

    public static void setPlayHistoryActivityClass(Class<? extends Activity> cls) {
        playHistoryActivityClass = cls;
    }

    public static void setSearchByKeywordsActivityClass(Class<? extends Activity> cls) {
        searchByKeywordsActivityClass = cls;
    }

    public static void setVideoCacheActivityClass(Class<? extends Activity> cls) {
        videoCacheActivityClass = cls;
    }

    public static void setAboutActivityClass(Class<? extends Activity> cls) {
        aboutActivityClass = cls;
    }

    public static void setDisclaimerActivityClass(Class<? extends Activity> cls) {
        disclaimerActivityClass = cls;
    }

    public static void setSettingsActivityClass(Class<? extends Activity> cls) {
        settingsActivityClass = cls;
    }

    public static void setAppActivityClass(Class<? extends Activity> cls) {
        appActivityClass = cls;
    }

    public static void setChannelDetailActivityClass(Class<? extends Activity> cls) {
        channelDetailActivityClass = cls;
    }

    public static void setHomeActivityClass(Class<? extends Activity> cls) {
        homeActivityClass = cls;
    }

    public static void setMyFavoriteActivityClass(Class<? extends Activity> cls) {
        myFavoriteActivityClass = cls;
    }

    public static void setFilterActivityClass(Class<? extends Activity> cls) {
        filterActivityClass = cls;
    }

    public static void setClinkActivityClass(Class<? extends Activity> cls) {
        clinkActivityClass = cls;
    }

    public static void setDownloadFilmSeriesClass(Class<? extends Activity> cls) {
        downloadFilmSeriesClass = cls;
    }

    public static void setDiscoveryDetailActivity(Class<? extends Activity> cls) {
        discoveryDetailActivity = cls;
    }

    public static void setMyUpdateActivityClass(Class<? extends Activity> cls) {
        myUpdateActivityClass = cls;
    }

    public static void setUpdateActivityClass(Class<? extends Activity> cls) {
        updateActivityClass = cls;
    }

    public static void setChannelDisDetailActivityClass(Class<? extends Activity> cls) {
        channelDisDetailActivityClass = cls;
    }

    /**
     * Reads the screen size and density from the application context's display metrics.
     */
    public static void detectDeviceInfo() {
        // Needs setAppContext to have run. The values follow the current orientation, so width and
        // height swap if the screen has rotated before this is called again.
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        density = metrics.density;
    }

    /**
     * A null bundle adds no extras.
     */
    public static void startActivity(Context context, Class<?> cls, Bundle bundle, boolean newTask) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (newTask) {
            // A Context that is not an Activity, such as the application's or a receiver's, can
            // start a screen only with this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details, since only whether the package is known matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
