/*
 * BaseApplication.watch hands each object to the installed implementation; with none installed the
 * object is dropped.
 */
package com.quamevan.player;

/**
 * Watches objects that should be garbage collected soon. A caller installs one through
 * BaseApplication.setLeakWatcher.
 */
public interface LeakWatcher {
    void watch(Object object);
}
