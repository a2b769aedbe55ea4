/*
 * Drives SearchNoDataFragment's report flow: the user picks a channel and confirms, and the
 * keyword goes to a ReportServer listening on the port from the manifest's REPORT_SERVER_URL.
 * show() attaches the fragment and waits for its channel list. confirmAndWait() clicks confirm and
 * pumps the main looper until a toast or the finished view appears. A successful report must be
 * saved in the sharedpsearchwords preferences under the keyword. Films already in the film table
 * must be refused with a toast and not reported. An empty keyword must end in the response-error
 * toast with nothing saved. A keyword already saved must open straight onto the finished view.
 */
package com.quamevan.player.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quamevan.player.activity.SearchByKeywordsActivity;
import com.quamevan.player.common.UtilBase;
import com.wmshua.player.db.film.DBFilmManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import reportserver.ReportServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reporting a keyword from the search screen's no-data view, with the report server stand-in
 * running at the manifest's address.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchReportTest {
    private Context app;
    private ReportServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Only the port is taken from the manifest url; the server listens on it so the app's
        // report requests reach it.
        server = ReportServer.start(Uri.parse(UtilBase.getMetaData(app, "REPORT_SERVER_URL")).getPort());
        DBFilmManager.getChannel(app); // creates the database
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View show(String keyword) throws InterruptedException {
        // No PromoteInfo is given, since these tests use only the report controls.
        SearchNoDataFragment fragment = SearchNoDataFragment.newSearchNoDataFragmentInstance(keyword, null);
        Robolectric.buildActivity(SearchByKeywordsActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Thread.sleep(300); // the channel list loads on a thread of its own
        // Runs what background work has posted to the main looper, so the view is current before
        // it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private void addFilm(String name, int offline) {
        // Flags 0 open the file read-write without creating it, which is why setUp opens the
        // channel first. Rows are inserted directly so each test controls name and offline.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath(DBFilmManager.DB_NAME).getPath(), null, 0);
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("channel_id", 1);
        values.put("offline", offline);
        db.insert("film", null, values);
        db.close();
    }

    private void confirmAndWait(View view) throws InterruptedException {
        // The outcome may arrive later, so the loop keeps pumping the main looper until any toast
        // or the finished view appears, or 5 seconds pass.
        view.findViewById(R.id.bt_report_confirm).performClick();
        long deadline = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && view.findViewById(R.id.view_report_finish).getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives background work time to post before the next idle.
            Thread.sleep(20);
        }
    }

    @Test
    public void reportsTheKeywordUnderTheChosenChannel() throws Exception {
        View view = show("星际穿越");
        RadioGroup group = view.findViewById(R.id.radio_group_choose_channel);
        // Child index 1 must end up reported as "2" and saved as 2L.
        RadioButton tv = (RadioButton) group.getChildAt(1);
        tv.performClick();

        confirmAndWait(view);

        // reports maps each keyword the server received to the channel value sent with it.
        assertEquals("2", server.reports.get("星际穿越"));
        // The saved entry is keyed by keyword and holds the channel as a long.
        assertEquals(2L, app.getSharedPreferences("sharedpsearchwords", Context.MODE_PRIVATE).getLong("星际穿越", 0));
        assertEquals(View.VISIBLE, view.findViewById(R.id.view_report_finish).getVisibility());
        assertEquals(app.getString(R.string.report_success),
                ((TextView) view.findViewById(R.id.tv_report_finish_message)).getText().toString());
    }

    @Test
    public void filmsInTheDatabaseAreNotReported() throws Exception {
        // offline 1 and offline 0 must give the two refusal messages, already offline and already
        // existing.
        addFilm("旧片", 1);
        addFilm("新片", 0);

        confirmAndWait(show("旧片"));
        assertEquals(app.getString(R.string.source_already_offline), ShadowToast.getTextOfLatestToast());

        // Clearing the first toast makes the next confirmAndWait wait for a new one instead of
        // returning at once.
        ShadowToast.reset();
        confirmAndWait(show("新片"));
        assertEquals(app.getString(R.string.source_already_exist), ShadowToast.getTextOfLatestToast());
        // Neither film may reach the server.
        assertTrue(server.reports.isEmpty());
    }

    @Test
    public void anAnswerWithoutOkSavesNothing() throws Exception {
        confirmAndWait(show(""));

        assertEquals(app.getString(R.string.report_fail_response_err), ShadowToast.getTextOfLatestToast());
        // contains is used because getLong would return the default and hide whether the key was
        // written.
        assertFalse(app.getSharedPreferences("sharedpsearchwords", Context.MODE_PRIVATE).contains(""));
    }

    @Test
    public void aKeywordReportedBeforeShowsTheFinishedView() throws Exception {
        // commit writes synchronously, so the value is stored before the fragment reads it.
        app.getSharedPreferences("sharedpsearchwords", Context.MODE_PRIVATE).edit().putLong("盗梦空间", 1L).commit();

        // There is no click here: the finished view must show as soon as the fragment's view is
        // built.
        View view = show("盗梦空间");

        assertEquals(View.VISIBLE, view.findViewById(R.id.view_report_finish).getVisibility());
        assertEquals(app.getString(R.string.already_reported),
                ((TextView) view.findViewById(R.id.tv_report_finish_message)).getText().toString());
    }
}
