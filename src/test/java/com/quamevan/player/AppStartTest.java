/*
 * Boots the app under Robolectric, checks the state its Application leaves behind, then builds
 * whichever activity the manifest marks as launcher and checks that its window is shown.
 */
package com.quamevan.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quamevan.player.common.ad.util.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's start: also the README's start command, which prints the screen it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appBootsAndOpensTheLauncherScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SuperPlayerAPP);

        // AdManager only hands back what start-up installed, so getAdConstants() must not be null
        // here. A known key must map to the build's splash id, and an unknown key must give null.
        assertEquals(BuildConfig.adSplash, AdManager.getAdConstants().getAdId("ad_flash_open"));
        assertNull(AdManager.getAdConstants().getAdId("ad_unknown_open"));
        // The default of 0 makes this fail if start-up never wrote the render setting.
        assertEquals(2, app.getSharedPreferences("setting_attribute", Context.MODE_PRIVATE).getInt("render", 0));

        // The launcher is resolved through the package manager, so the test follows whatever
        // activity the manifest names; launch is null, and the next line throws, if the manifest
        // has no launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the decor view is
        // attached and can be shown.
        Activity opened = Robolectric.buildActivity(screen, launch).setup().get();
        System.out.println("Opened " + opened.getClass().getName());
        assertTrue(opened.getWindow().getDecorView().isShown());
    }
}
