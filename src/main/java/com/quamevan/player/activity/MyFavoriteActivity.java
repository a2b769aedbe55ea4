/*
 * Inherits only BaseActivity's registry reporting and has no behaviour of its own.
 */
package com.quamevan.player.activity;

public class MyFavoriteActivity extends BaseActivity {
}
