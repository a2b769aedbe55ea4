/*
 * An empty BaseActivity subclass, so it is only created, registered and destroyed.
 */
package com.quamevan.player.activity;

public class SearchByKeywordsActivity extends BaseActivity {
}
