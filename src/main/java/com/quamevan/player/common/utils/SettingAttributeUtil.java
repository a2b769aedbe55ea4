/*
 * Stores player settings in the preferences file setting_attribute through SharedPreferencesUtil,
 * using UtilBase's application context.
 */
package com.quamevan.player.common.utils;

import android.content.Context;

import com.quamevan.player.common.SharedPreferencesUtil;
import com.quamevan.player.common.UtilBase;

/**
 * The player settings, kept in preferences.
 */
public class SettingAttributeUtil {
    private static final String PREFERENCES_NAME = "setting_attribute";
    private static final String KEY_RENDER = "render";

    /**
     * Stores the render unless one is stored already, so a render the user chose stays.
     */
    public static void setDefaultRender(int render) {
        Context context = UtilBase.getAppContext();
        SharedPreferencesUtil preferences = SharedPreferencesUtil.instance(PREFERENCES_NAME);
        // For example, setDefaultRender(1) on a fresh install stores 1; a later
        // setDefaultRender(2) finds the key already there and leaves 1.
        if (!preferences.isContainsKey(context, KEY_RENDER)) {
            preferences.saveData(context, KEY_RENDER, render);
        }
    }
}
