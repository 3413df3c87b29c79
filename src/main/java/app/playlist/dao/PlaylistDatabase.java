/*
 * Gives the app a single Room database instance through double-checked locking on a volatile
 * field. The database is built with the application context, so no activity is retained. Room's
 * builder finds the generated implementation class by name, and callers get DAOs through the two
 * abstract accessors.
 */
package app.playlist.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The Room database of video playlists (video_playlists) and their videos (playlist_videos).
 * PlaylistDatabase_Impl opens it, as the DAO implementations beside it are written out by hand.
 */
public abstract class PlaylistDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "playlist_database";

    private static volatile PlaylistDatabase instance;

    public static PlaylistDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (PlaylistDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), PlaylistDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract VideoPlaylistDao videoPlaylistDao();

    public abstract PlaylistVideoDao playlistVideoDao();
}
