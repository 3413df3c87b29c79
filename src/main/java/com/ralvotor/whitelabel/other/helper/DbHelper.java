/*
 * Records which stories the user has read in a single SQLite table keyed by post id. addReadPost
 * writes a row, and getReadPostIds returns the ids, latest first, for the feeds to mark. The
 * helper is one shared instance over the application context, so all callers use the same database
 * connection.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The stories the user has read, kept in a local SQLite table (post id and time read), so the
 * feeds can mark them.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "read_stories.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_READ_STORIES = "read_stories";

    private static DbHelper instance;

    private DbHelper(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The first call creates the helper. Later calls return it and ignore their context.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // post_id is the primary key, so each story has at most one row, and read_on holds the
        // caller's timestamp as a number.
        db.execSQL("CREATE TABLE " + TABLE_READ_STORIES + " (post_id TEXT PRIMARY KEY, read_on INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Keeps a story as read at that time (a story read again moves to the top). */
    public void addReadPost(String postId, long readOn) {
        ContentValues values = new ContentValues();
        values.put("post_id", postId);
        values.put("read_on", readOn);
        // With CONFLICT_REPLACE, a post id that is already stored has its row replaced instead of
        // causing an error. Example: post "a" read at 100 and then again at 500 leaves one row
        // with read_on 500, which sorts it first.
        getWritableDatabase().insertWithOnConflict(TABLE_READ_STORIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The post ids of the read stories, the latest read first. */
    public ArrayList<String> getReadPostIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails. Sorting on read_on DESC puts
        // the highest timestamp first, and an empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE_READ_STORIES, new String[]{"post_id"},
                null, null, null, null, "read_on DESC")) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        }
        return ids;
    }
}
