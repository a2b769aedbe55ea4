/*
 * Every screen extends this class so that the application's registry learns of it on creation and
 * forgets it on destruction, both through UtilBase. BaseInteractive is the callback shape that
 * UtilBase stores for showing a channel's detail.
 */
package com.quamevan.player.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quamevan.player.common.UtilBase;

/**
 * The base of the app's screens. Each screen reports itself to the application's registry
 * through UtilBase while it exists.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * A piece of work that code which only sees UtilBase can ask the app to do.
     */
    public interface BaseInteractive {
        /**
         * The arguments are untyped varargs, so caller and implementation must agree on their
         * count, order and types.
         */
        void doSomething(Object... objs);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows super.onCreate, so the registry only ever receives a screen that
        // the framework has already set up.
        UtilBase.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removal comes before super.onDestroy, so the registry drops the screen before it is torn
        // down.
        UtilBase.removeActivity(this);
        super.onDestroy();
    }
}
