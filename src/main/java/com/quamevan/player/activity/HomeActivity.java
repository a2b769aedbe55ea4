/*
 * The screen that BaseApplication.restart relaunches; beyond that it only inherits BaseActivity's
 * registry reporting.
 */
package com.quamevan.player.activity;

public class HomeActivity extends BaseActivity {
}
