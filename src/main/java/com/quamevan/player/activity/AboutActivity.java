/*
 * A screen that adds nothing to BaseActivity beyond reporting itself to the registry.
 */
package com.quamevan.player.activity;

public class AboutActivity extends BaseActivity {
}
