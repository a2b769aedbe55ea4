/*
 * UtilBase forwards each screen's creation and destruction to the application through these two
 * calls.
 */
package com.quamevan.player;

import android.app.Activity;

/**
 * What the application offers to code that only sees UtilBase: the registry of open screens.
 */
public interface BaseApplicationInterface {
    void _addActivity(Activity activity);

    void _removeActivity(Activity activity);
}
