/*
 * Opens film.db through a private SQLiteOpenHelper, which creates the channel and film tables and
 * seeds the channels on first open. getChannel and requestViable each open a fresh helper, run one
 * query and close it, so no connection is kept between calls. Each film has a channel_id and an
 * offline flag, which requestViable turns into a three-way answer.
 */
package com.wmshua.player.db.film;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.wmshua.player.db.film.bean.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The film database: the channels and the films known in each.
 */
public class DBFilmManager {
    public static final String DB_NAME = "film.db";
    /**
     * The channels the app ships; the film channel has id 1.
     */
    private static final String[] CHANNEL_NAMES = {"电影", "电视剧", "综艺", "动漫"};

    private static class FilmDBHelper extends SQLiteOpenHelper {
        FilmDBHelper(Context context) {
            // Schema version 1; raising it would make onUpgrade run on databases that already
            // exist.
            super(context, DB_NAME, null, 1);
        }

        /**
         * Runs once, when the database file does not exist yet, so the channel seed is written
         * only then.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE channel (id INTEGER PRIMARY KEY, name TEXT NOT NULL)");
            db.execSQL("CREATE TABLE film (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL,"
                    + " channel_id INTEGER NOT NULL, offline INTEGER NOT NULL DEFAULT 0)");
            for (int i = 0; i < CHANNEL_NAMES.length; i++) {
                ContentValues values = new ContentValues();
                // For example, the third name gets id 3.
                values.put("id", i + 1);
                values.put("name", CHANNEL_NAMES[i]);
                db.insert("channel", null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema so far: there is nothing to upgrade.
        }
    }

    public static List<Channel> getChannel(Context context) {
        List<Channel> channels = new ArrayList<>();
        FilmDBHelper helper = new FilmDBHelper(context);
        try {
            // Ordered by id, so the seeded rows come back in CHANNEL_NAMES order.
            Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT id, name FROM channel ORDER BY id", null);
            while (cursor.moveToNext()) {
                channels.add(new Channel(cursor.getLong(0), cursor.getString(1)));
            }
            cursor.close();
        } finally {
            helper.close();
        }
        return channels;
    }

    /**
     * 0 when a film of that name in that channel is offline, 1 when it is there, 2 when there is
     * no such film.
     */
    public static int requestViable(Context context, String keyword, Long channelId) {
        FilmDBHelper helper = new FilmDBHelper(context);
        try {
            Cursor cursor = helper.getReadableDatabase().rawQuery(
                    "SELECT offline FROM film WHERE name = ? AND channel_id = ?",
                    new String[]{keyword, String.valueOf(channelId)});
            // No row gives 2. Otherwise only the first row counts: offline 1 gives 0 and offline 0
            // gives 1, so with duplicate names the first row found decides.
            int viable = !cursor.moveToFirst() ? 2 : cursor.getInt(0) != 0 ? 0 : 1;
            cursor.close();
            return viable;
        } finally {
            helper.close();
        }
    }
}
