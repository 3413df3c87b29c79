/*
 * Keeps saved stories and subscribed categories in one SQLite database through a single
 * process-wide SQLiteOpenHelper. Each saved story is stored as a Gson JSON string with its post
 * id, title and save time, and is rebuilt from that JSON when read back. Callers get the shared
 * instance from get or getInstance. Each method opens the database on demand, and the first open
 * runs onCreate, which creates both tables.
 */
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
    /**
     * The helper compares this number with the stored database version to decide whether onCreate
     * or onUpgrade runs.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_BOOKMARKS = "bookmarks";
    /** The categories whose push topics the reader is subscribed to. */
    public static final String SUBSCRIBED_CATEGORY_TABLE = "subscribed_categories";

    /**
     * Created on the first get and then reused for the life of the process.
     */
    private static BookmarkManager instance;

    private BookmarkManager(Context context) {
        // The application context keeps the singleton from holding on to an activity; the fallback
        // covers a context whose getApplicationContext returns null.
        super(context.getApplicationContext() != null ? context.getApplicationContext() : context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized, so two threads calling at first use cannot create two helpers.
     */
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
        // post_id is the primary key, so saving the same story again replaces its row. saved_on
        // holds epoch milliseconds and is used for ordering.
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (post_id TEXT PRIMARY KEY, title TEXT, story TEXT, saved_on INTEGER)");
        db.execSQL("CREATE TABLE " + SUBSCRIBED_CATEGORY_TABLE + " (category_id TEXT PRIMARY KEY, category_name TEXT, topic_arn TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A null id returns false without a query.
     */
    public boolean isBookmarked(String postId) {
        if (postId == null) {
            return false;
        }
        try (Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARKS, new String[]{"post_id"},
                "post_id = ?", new String[]{postId}, null, null, null)) {
            // True when at least one row matches the id.
            return cursor.moveToFirst();
        }
    }

    public void add(NewsStory story) {
        ContentValues values = new ContentValues();
        values.put("post_id", story.postId);
        values.put("title", story.title);
        // The whole story is stored as JSON so that getBookmarks can rebuild it from this one
        // column.
        values.put("story", new Gson().toJson(story));
        values.put("saved_on", System.currentTimeMillis());
        // REPLACE removes the existing row and inserts the new one. A story saved at time 100 and
        // saved again at time 200 therefore moves back to the top of getBookmarks.
        getWritableDatabase().insertWithOnConflict(TABLE_BOOKMARKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addBookmark(NewsStory story) {
        add(story);
    }

    public void removeBookmark(String postId) {
        // A null id is ignored, and an unknown id deletes nothing.
        if (postId != null) {
            getWritableDatabase().delete(TABLE_BOOKMARKS, "post_id = ?", new String[]{postId});
        }
    }

    /** The saved stories, the latest saved first. */
    public java.util.ArrayList<NewsStory> getBookmarks() {
        java.util.ArrayList<NewsStory> stories = new java.util.ArrayList<>();
        // try-with-resources closes the cursor even when parsing throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_BOOKMARKS, new String[]{"story"},
                null, null, null, null, "saved_on DESC")) {
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                NewsStory story = gson.fromJson(cursor.getString(0), NewsStory.class);
                // A row whose JSON parses to null, such as the text "null", is left out of the
                // list.
                if (story != null) {
                    stories.add(story);
                }
            }
        }
        return stories;
    }

    /** Opens the database for the calls that follow (close() ends them). */
    public BookmarkManager open() {
        getWritableDatabase();
        return this;
    }

    /**
     * Reads any table that has category_id, category_name and topic_arn columns. No ordering is
     * given, so rows come in the table's own order.
     */
    public java.util.ArrayList<app.category.sync.CategoryItem> getCategories(String table) {
        java.util.ArrayList<app.category.sync.CategoryItem> categories = new java.util.ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"category_id", "category_name", "topic_arn"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                app.category.sync.CategoryItem item = new app.category.sync.CategoryItem();
                item.categoryId = cursor.getString(0);
                item.categoryName = cursor.getString(1);
                item.topicArn = cursor.getString(2);
                categories.add(item);
            }
        }
        return categories;
    }

    public boolean hasCategory(String categoryId) {
        try (Cursor cursor = getReadableDatabase().query(SUBSCRIBED_CATEGORY_TABLE, new String[]{"category_id"},
                "category_id = ?", new String[]{categoryId}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * REPLACE is keyed on category_id, so inserting an id again overwrites its name and topic.
     */
    public void insertCategory(String categoryName, String topicArn, String categoryId) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        values.put("category_name", categoryName);
        values.put("topic_arn", topicArn);
        getWritableDatabase().insertWithOnConflict(SUBSCRIBED_CATEGORY_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteCategory(String table, String topicArn) {
        // Deletes every row in the given table with this topic, whatever its category id.
        getWritableDatabase().delete(table, "topic_arn = ?", new String[]{topicArn});
    }
}
