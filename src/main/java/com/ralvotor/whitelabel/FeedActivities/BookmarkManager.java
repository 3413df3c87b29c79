package com.ralvotor.whitelabel.FeedActivities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * Saved (bookmarked) stories, kept in a local SQLite table keyed by the story's post id.
 */
public class BookmarkManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "bookmarks.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_BOOKMARKS = "bookmarks";

    private static BookmarkManager instance;

    private BookmarkManager(Context context) {
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized BookmarkManager get(Context context) {
        if (instance == null) {
            instance = new BookmarkManager(context);
        }
        return instance;
    }

    public static BookmarkManager getInstance(Context context) {
        return get(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (post_id TEXT PRIMARY KEY, title TEXT, story TEXT, saved_on INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isBookmarked(String postId) {
        if (postId == null) {
            return false;
        }
        try (Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARKS, new String[]{"post_id"},
                "post_id = ?", new String[]{postId}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public void add(NewsStory story) {
        ContentValues values = new ContentValues();
        values.put("post_id", story.postId);
        values.put("title", story.title);
        values.put("story", new Gson().toJson(story));
        values.put("saved_on", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE_BOOKMARKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addBookmark(NewsStory story) {
        add(story);
    }

    public void removeBookmark(String postId) {
        if (postId != null) {
            getWritableDatabase().delete(TABLE_BOOKMARKS, "post_id = ?", new String[]{postId});
        }
    }

    /** The saved stories, the latest saved first. */
    public java.util.ArrayList<NewsStory> getBookmarks() {
        java.util.ArrayList<NewsStory> stories = new java.util.ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARKS, new String[]{"story"},
                null, null, null, null, "saved_on DESC")) {
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                NewsStory story = gson.fromJson(cursor.getString(0), NewsStory.class);
                if (story != null) {
                    stories.add(story);
                }
            }
        }
        return stories;
    }
}
