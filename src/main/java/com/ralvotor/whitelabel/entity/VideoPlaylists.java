/*
 * A Room entity for one playlist row, with an id, name, type and creation text. Room builds rows
 * through the constructor because every field is final and there are no setters.
 */
package com.ralvotor.whitelabel.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A saved video playlist (table video_playlists).
 */
@Entity(tableName = "video_playlists")
public class VideoPlaylists {

    /**
     * With autoGenerate on an int key, Room treats 0 as unset on insert, so passing 0 lets SQLite
     * assign the next id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private final int id;
    @ColumnInfo(name = "name")
    private final String name;
    @ColumnInfo(name = "playlist_type")
    private final String playlistType;
    @ColumnInfo(name = "created_on")
    private final String createdOn;

    /**
     * Room matches these parameter names to the field names, so renaming one side alone breaks the
     * mapping.
     */
    public VideoPlaylists(int id, String name, String playlistType, String createdOn) {
        this.id = id;
        this.name = name;
        this.playlistType = playlistType;
        this.createdOn = createdOn;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlaylistType() {
        return playlistType;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
