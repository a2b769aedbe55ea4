/*
 * Shows SearchNoDataFragment over a SearchByKeywordsActivity with a PromoteInfo and checks its
 * promotion buttons. The keyword fills {keyword} in the name, caption, deep link and url. If the
 * promoted package is not installed, the button shows the name and opens the web url. If it is
 * installed, the buttons show the install caption and open the deep link, limited to that package.
 * An empty keyword must leave the layout's text and make clicks do nothing. The PromoteInfo must
 * also come back intact after the fragment's arguments are parcelled.
 */
package com.quamevan.player.search;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;

import com.quamevan.player.activity.SearchByKeywordsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The no-data view's promoted app buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPromoteTest {
    private static final String PACKAGE = "com.example.promoted";

    private FragmentActivity activity;
    private SearchNoDataFragment fragment;

    /**
     * Every template uses {keyword}, so each test can see the substitution in whichever field the
     * fragment picks.
     */
    private static SearchNoDataFragment.PromoteInfo promoteInfo() {
        return new SearchNoDataFragment.PromoteInfo(0, "ok", new SearchNoDataFragment.PromoteInfo.Data(
                "去看{keyword}", PACKAGE, "promoted://search?q={keyword}",
                "https://promoted.example/search?q={keyword}", "打开搜{keyword}"));
    }

    /**
     * Each call builds a new activity and fragment, so every test starts fresh. Both are kept in
     * fields for the checks after a click.
     */
    private Button show(String keyword, SearchNoDataFragment.PromoteInfo info, int buttonId) throws InterruptedException {
        activity = Robolectric.buildActivity(SearchByKeywordsActivity.class).setup().get();
        fragment = SearchNoDataFragment.newSearchNoDataFragmentInstance(keyword, info);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Thread.sleep(300); // lets the channel list thread end within the test
        return fragment.getView().findViewById(buttonId);
    }

    @Test
    public void notInstalledShowsTheNameAndOpensTheUrl() throws Exception {
        Button button = show("地球", promoteInfo(), R.id.bt_promote_app);
        // With the package absent, the button shows the name template with the keyword filled in.
        assertEquals("去看地球", button.getText().toString());

        button.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // In the url the keyword is percent-encoded as UTF-8, so 地球 becomes %E5%9C%B0%E7%90%83.
        assertEquals("https://promoted.example/search?q=%E5%9C%B0%E7%90%83", started.getDataString());
        boolean reported = false;
        // MobclickAgent logs each call under its class name, so a logged onEvent shows the click
        // was reported.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            reported |= item.msg.startsWith("onEvent");
        }
        assertTrue(reported);
    }

    @Test
    public void installedShowsTheCaptionAndOpensTheDeepLink() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = PACKAGE;
        // Adding the package to the shadow package manager makes it count as installed for the
        // rest of this test.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        Button afterReport = show("地球", promoteInfo(), R.id.bt_report_after_promote);
        // When the package is installed, both the promote button and the report-after-promote
        // button show the caption.
        assertEquals("打开搜地球", ((Button) fragment.getView().findViewById(R.id.bt_promote_app)).getText().toString());
        assertEquals("打开搜地球", afterReport.getText().toString());

        afterReport.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("promoted://search?q=%E5%9C%B0%E7%90%83", started.getDataString());
        // Setting the package keeps the deep link from opening in any other app that handles the
        // scheme.
        assertEquals(PACKAGE, started.getPackage());
    }

    @Test
    public void anEmptyKeywordLeavesTheButtonsAsTheLayoutHasThem() throws Exception {
        Button button = show("", promoteInfo(), R.id.bt_promote_app);

        // An empty keyword must skip filling the buttons, leaving the layout's default text.
        assertEquals("推荐应用", button.getText().toString());
        button.performClick();
        // The click on that unfilled button must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void thePromoteInfoSurvivesParcelling() throws Exception {
        show("地球", promoteInfo(), R.id.bt_promote_app);
        Parcel parcel = Parcel.obtain();
        // Writing the arguments out and reading them back sends PromoteInfo and Data through their
        // Parcelable code instead of returning the same objects.
        fragment.getArguments().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The test's class loader is given so the Bundle can find PromoteInfo's class when it
        // reads it back.
        Bundle arguments = parcel.readBundle(getClass().getClassLoader());

        // PROMOTE_INFO must be the argument key under which newSearchNoDataFragmentInstance stores
        // the PromoteInfo.
        SearchNoDataFragment.PromoteInfo read = arguments.getParcelable("PROMOTE_INFO");
        // A fresh copy to compare against, field by field.
        SearchNoDataFragment.PromoteInfo.Data given = promoteInfo().getData();
        assertEquals(0, read.getCode());
        assertEquals("ok", read.getMsg());
        assertEquals(given.getName(), read.getData().getName());
        assertEquals(given.getPackageName(), read.getData().getPackageName());
        assertEquals(given.getDeeplink(), read.getData().getDeeplink());
        assertEquals(given.getUrl(), read.getData().getUrl());
        assertEquals(given.getInstall_caption(), read.getData().getInstall_caption());
    }
}
