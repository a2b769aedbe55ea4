/*
 * Checks text for null or empty, and looks up string resources through the application context set
 * in UtilBase.
 */
package com.quamevan.player.common;

public class TextUtil {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String getString(int resId) {
        return UtilBase.getAppContext().getString(resId);
    }
}
