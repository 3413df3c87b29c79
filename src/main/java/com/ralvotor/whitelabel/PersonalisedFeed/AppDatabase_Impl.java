/*
 * Implements AppDatabase for Room. createOpenHelper supplies the version-1 schema with its
 * identity hash, and the invalidation tracker watches both tables. clearAllTables empties both
 * tables in one transaction, and each DAO getter creates its implementation once per database
 * object. The CREATE statements here must use the column names that the DAO implementations read
 * and write.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ralvotor.whitelabel.newsforme.NewsForMeSettingDao;
import com.ralvotor.whitelabel.newsforme.NewsForMeSettingDaoImpl;

import java.util.HashMap;

/**
 * Opens AppDatabase (Room looks this class up by name): creates its two tables and hands out the
 * DAO implementations.
 */
public final class AppDatabase_Impl extends AppDatabase {

    /**
     * Created lazily by personalisedFeedDao; it is volatile so the double-checked lock publishes
     * it safely to other threads.
     */
    private volatile PersonalisedStoryDao personalisedStoryDao;

    private volatile NewsForMeSettingDao newsForMeSettingDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper stores the version and the identity hash given below with the file and
        // checks them on each open. A hash that differs at the same version makes Room throw, so
        // change both whenever the schema changes.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The boolean flags and counts are INTEGER NOT NULL, so every insert must supply
                // them. id is AUTOINCREMENT, so SQLite assigns it when the insert leaves it null.
                db.execSQL("CREATE TABLE IF NOT EXISTS `PersonalisedStories` (`postId` TEXT, `title` TEXT, `fullTitle` TEXT, "
                        + "`fullImageCaption` TEXT, `postType` TEXT, `fullImage` TEXT, `thumbImage` TEXT, `mediumImage` TEXT, "
                        + "`byLine` TEXT, `shareUrl` TEXT, `dateString` TEXT, `cachedOn` TEXT, `categoryName` TEXT, "
                        + "`categoryId` TEXT, `excerpt` TEXT, `youTubeUrl` TEXT, `guid` TEXT, `tags` TEXT, "
                        + "`categoryNameDisplay` TEXT, `pollId` TEXT, `pollExpireTime` TEXT, `categoryType` TEXT, `body` TEXT, "
                        + "`isVideo` INTEGER NOT NULL, `isGallery` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, "
                        + "`isPinPost` INTEGER NOT NULL, `isWebPage` INTEGER NOT NULL, `slug` TEXT, `newsSourceId` TEXT, "
                        + "`newsObj` TEXT, `entitiesArrayList` TEXT, `categoryArray` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + "`isLiveStory` INTEGER NOT NULL, `likes` INTEGER NOT NULL, `dislikes` INTEGER NOT NULL, "
                        + "`comments` INTEGER NOT NULL, `reviews` INTEGER NOT NULL, `reviewsAvgRating` INTEGER NOT NULL)");
                // Here id is a plain primary key that the caller supplies, so inserting an
                // existing id conflicts unless the insert replaces it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `NewsForMeSettingTabel` (`sectionName` TEXT NOT NULL, "
                        + "`id` INTEGER NOT NULL, `shouldDisplay` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops exactly the two tables createAllTables makes, so both lists must stay in
                // step.
                db.execSQL("DROP TABLE IF EXISTS `PersonalisedStories`");
                db.execSQL("DROP TABLE IF EXISTS `NewsForMeSettingTabel`");
            }

            // No work is needed on first creation beyond createAllTables.
            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker is set up on this same
                // database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "app_database_1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty, so there are no view or shadow-table mappings; only the two named
        // tables are tracked, and their observers are told of writes.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0),
                "PersonalisedStories", "NewsForMeSettingTabel");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // Both deletes run in one transaction, so either both tables are emptied or, on
            // failure, neither is.
            beginTransaction();
            db.execSQL("DELETE FROM `PersonalisedStories`");
            db.execSQL("DELETE FROM `NewsForMeSettingTabel`");
            setTransactionSuccessful();
        } finally {
            // endTransaction always runs; if setTransactionSuccessful was not reached, the deletes
            // roll back.
            endTransaction();
        }
    }

    @Override
    public PersonalisedStoryDao personalisedFeedDao() {
        // Double-checked locking on this database object means the DAO is built at most once per
        // database.
        if (personalisedStoryDao == null) {
            synchronized (this) {
                if (personalisedStoryDao == null) {
                    personalisedStoryDao = new PersonalisedStoryDaoImpl(this);
                }
            }
        }
        return personalisedStoryDao;
    }

    @Override
    public NewsForMeSettingDao newsForMeSettingDao() {
        if (newsForMeSettingDao == null) {
            synchronized (this) {
                if (newsForMeSettingDao == null) {
                    newsForMeSettingDao = new NewsForMeSettingDaoImpl(this);
                }
            }
        }
        return newsForMeSettingDao;
    }
}
