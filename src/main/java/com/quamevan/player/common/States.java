package com.quamevan.player.common;

/**
 * App-wide state.
 */
public class States {
    /**
     * The push service's device token, set once registration succeeds.
     */
    public static String strDeviceToken;
}
