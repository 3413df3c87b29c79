/*
 * Supplies Room with the open helper, the invalidation tracker and the DAO instances for
 * PlaylistDatabase. createOpenHelper wraps a version-1 schema delegate in RoomOpenHelper, which
 * runs createAllTables on a new file and onOpen on every open. onOpen turns on foreign keys and
 * starts invalidation tracking. Each DAO is created on first request with double-checked locking
 * on this database and then shared.
 */
package app.playlist.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Opens PlaylistDatabase (Room looks this class up by name): creates its two tables, with the
 * entities' foreign key (a playlist's videos go with it) and unique video_id index, and hands out
 * the DAO implementations.
 */
public final class PlaylistDatabase_Impl extends PlaylistDatabase {

    private volatile VideoPlaylistDao videoPlaylistDao;

    private volatile PlaylistVideoDao playlistVideoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS lets the statement run without error on a file that already has
                // the table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_playlists` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`name` TEXT, `playlist_type` TEXT, `created_on` TEXT)");
                // Once foreign keys are on, playlist_id must name an existing playlist, and
                // deleting a playlist deletes its rows here through the cascade.
                db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_videos` (`playlist_id` INTEGER NOT NULL, "
                        + "`all_other_video_meta` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`postType` TEXT, `isPlaying` INTEGER, `m3u8_url` TEXT, `post_id` TEXT, `updated_on` TEXT, "
                        + "`video_id` TEXT, `cover_image` TEXT, `title` TEXT, `video_url` TEXT, `created_on` TEXT, "
                        + "`share_url` TEXT, FOREIGN KEY(`playlist_id`) REFERENCES `video_playlists`(`id`) "
                        + "ON UPDATE NO ACTION ON DELETE CASCADE )");
                // The unique index allows each video_id in only one row across all playlists, so a
                // second insert with that id conflicts; in SQLite, NULL video_id values do not
                // conflict with each other.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_playlist_videos_video_id` ON `playlist_videos` (`video_id`)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // The child table is dropped first, so the parent is never dropped while rows
                // still refer to it.
                db.execSQL("DROP TABLE IF EXISTS `playlist_videos`");
                db.execSQL("DROP TABLE IF EXISTS `video_playlists`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Room's field for the open database is set before the tracker starts, so the
                // tracker and later queries use this connection.
                mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(db);
            }
        }, "playlist_database_1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(openHelper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The empty maps mean there are no shadow tables or views; the two names are the tables
        // whose changes notify observers.
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0),
                "video_playlists", "playlist_videos");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // Children are deleted before parents inside one transaction, so no foreign key check
            // fails and either both tables are emptied or neither is.
            db.execSQL("DELETE FROM `playlist_videos`");
            db.execSQL("DELETE FROM `video_playlists`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public VideoPlaylistDao videoPlaylistDao() {
        // Double-checked creation: the volatile field lets the unlocked read see a fully built
        // DAO, and the lock on this database stops two threads from building two.
        if (videoPlaylistDao == null) {
            synchronized (this) {
                if (videoPlaylistDao == null) {
                    videoPlaylistDao = new VideoPlaylistDaoImpl(this);
                }
            }
        }
        return videoPlaylistDao;
    }

    @Override
    public PlaylistVideoDao playlistVideoDao() {
        // Same double-checked creation as the other DAO, sharing the same lock.
        if (playlistVideoDao == null) {
            synchronized (this) {
                if (playlistVideoDao == null) {
                    playlistVideoDao = new PlaylistVideoDaoImpl(this);
                }
            }
        }
        return playlistVideoDao;
    }
}
