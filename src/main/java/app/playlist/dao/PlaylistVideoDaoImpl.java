/*
 * Room data access for the playlist_videos table: it inserts and deletes single rows and exposes
 * the rows of one playlist as observable LiveData. Each row flattens an optional FabricationModel
 * into eleven columns beside id, playlist_id and all_other_video_meta. The insertion adapter
 * writes that flattening and the cursor converter reverses it. Writes run as suspending calls
 * through CoroutinesRoom, each inside its own transaction on the shared database. The LiveData
 * query is rerun whenever Room's invalidation tracker reports a change to playlist_videos.
 */
package app.playlist.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvotor.whitelabel.entity.FabricationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Holds one database handle and two prepared-statement adapters, all built once in the constructor
 * and reused by every call.
 */
public final class PlaylistVideoDaoImpl implements PlaylistVideoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<PlaylistVideos> __insertionAdapterOfPlaylistVideo;

  private final EntityDeletionOrUpdateAdapter<PlaylistVideos> __deletionAdapterOfPlaylistVideo;

  public PlaylistVideoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPlaylistVideo = new EntityInsertionAdapter<PlaylistVideos>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new entity with id 0 is stored without an
        // explicit id, while id 7 is written as 7; OR IGNORE makes a row that breaks a constraint
        // be skipped without an exception.
        return "INSERT OR IGNORE INTO `playlist_videos` (`id`,`playlist_id`,`all_other_video_meta`,`postType`,`isPlaying`,`m3u8_url`,`post_id`,`updated_on`,`video_id`,`cover_image`,`title`,`video_url`,`created_on`,`share_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistVideos value) {
        // Placeholders are bound by position, so the numbers here must follow the column order of
        // the query string above.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getPlaylistId());
        if (value.getAllOtherVideoMeta() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAllOtherVideoMeta());
        }
        // The embedded model supplies positions 4 to 14; each nullable string is bound as NULL
        // rather than passed to bindString.
        final FabricationModel _tmpFabrication = value.getFabricate();
        if (_tmpFabrication != null) {
          if (_tmpFabrication.postType == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpFabrication.postType);
          }
          final int _tmp;
          // The flag is stored as an integer, 1 for true and 0 for false, and the converter reads
          // any nonzero value back as true.
          _tmp = _tmpFabrication.isPlaying() ? 1 : 0;
          stmt.bindLong(5, _tmp);
          if (_tmpFabrication.getM3u8Url() == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpFabrication.getM3u8Url());
          }
          if (_tmpFabrication.getPostId() == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpFabrication.getPostId());
          }
          if (_tmpFabrication.getUpdatedOn() == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpFabrication.getUpdatedOn());
          }
          if (_tmpFabrication.getVideoId() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpFabrication.getVideoId());
          }
          if (_tmpFabrication.getCoverImage() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpFabrication.getCoverImage());
          }
          if (_tmpFabrication.getTitle() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpFabrication.getTitle());
          }
          if (_tmpFabrication.getVideoUrl() == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpFabrication.getVideoUrl());
          }
          if (_tmpFabrication.getCreatedOn() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpFabrication.getCreatedOn());
          }
          if (_tmpFabrication.getShareUrl() == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpFabrication.getShareUrl());
          }
        } else {
          // With no embedded model all eleven of its columns are written as NULL, which the
          // converter later reads back as a null model.
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    this.__deletionAdapterOfPlaylistVideo = new EntityDeletionOrUpdateAdapter<PlaylistVideos>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by id alone, so the other fields of the passed entity do not affect
        // which row is removed.
        return "DELETE FROM `playlist_videos` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PlaylistVideos value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  /**
   * Builds one entity from the cursor's current row, looking columns up by name so that it works
   * for any projection that contains them; the caller positions the cursor and closes it.
   */
  private PlaylistVideos __entityCursorConverter_appPlaylistPlaylistVideo(Cursor cursor) {
    final PlaylistVideos _entity;
    // getColumnIndex yields -1 for a column absent from the result, and every read below checks
    // for that before touching the cursor.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfPlaylistId = cursor.getColumnIndex("playlist_id");
    final int _cursorIndexOfAllOtherVideoMeta = cursor.getColumnIndex("all_other_video_meta");
    final int _cursorIndexOfPostType = cursor.getColumnIndex("postType");
    final int _cursorIndexOfIsPlaying = cursor.getColumnIndex("isPlaying");
    final int _cursorIndexOfM3u8Url = cursor.getColumnIndex("m3u8_url");
    final int _cursorIndexOfPostId = cursor.getColumnIndex("post_id");
    final int _cursorIndexOfUpdatedOn = cursor.getColumnIndex("updated_on");
    final int _cursorIndexOfVideoId = cursor.getColumnIndex("video_id");
    final int _cursorIndexOfCoverImage = cursor.getColumnIndex("cover_image");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("title");
    final int _cursorIndexOfVideoUrl = cursor.getColumnIndex("video_url");
    final int _cursorIndexOfCreatedOn = cursor.getColumnIndex("created_on");
    final int _cursorIndexOfShareUrl = cursor.getColumnIndex("share_url");
    final int _tmpPlaylistId;
    // A missing playlist_id becomes 0 and a missing all_other_video_meta becomes null.
    if (_cursorIndexOfPlaylistId == -1) {
      _tmpPlaylistId = 0;
    } else {
      _tmpPlaylistId = cursor.getInt(_cursorIndexOfPlaylistId);
    }
    final String _tmpAllOtherVideoMeta;
    if (_cursorIndexOfAllOtherVideoMeta == -1) {
      _tmpAllOtherVideoMeta = null;
    } else {
      _tmpAllOtherVideoMeta = cursor.getString(_cursorIndexOfAllOtherVideoMeta);
    }
    final FabricationModel _tmpFabrication;
    // the embedded model is only built when at least one of its columns is present and holds a value
    if ((_cursorIndexOfPostType == -1 || cursor.isNull(_cursorIndexOfPostType)) && (_cursorIndexOfIsPlaying == -1 || cursor.isNull(_cursorIndexOfIsPlaying)) && (_cursorIndexOfM3u8Url == -1 || cursor.isNull(_cursorIndexOfM3u8Url)) && (_cursorIndexOfPostId == -1 || cursor.isNull(_cursorIndexOfPostId)) && (_cursorIndexOfUpdatedOn == -1 || cursor.isNull(_cursorIndexOfUpdatedOn)) && (_cursorIndexOfVideoId == -1 || cursor.isNull(_cursorIndexOfVideoId)) && (_cursorIndexOfCoverImage == -1 || cursor.isNull(_cursorIndexOfCoverImage)) && (_cursorIndexOfTitle == -1 || cursor.isNull(_cursorIndexOfTitle)) && (_cursorIndexOfVideoUrl == -1 || cursor.isNull(_cursorIndexOfVideoUrl)) && (_cursorIndexOfCreatedOn == -1 || cursor.isNull(_cursorIndexOfCreatedOn)) && (_cursorIndexOfShareUrl == -1 || cursor.isNull(_cursorIndexOfShareUrl))) {
      // Example: a row inserted with a null embedded model has NULL in columns 4 to 14, so it
      // comes back here with a null model again instead of an object whose fields are all empty.
      _tmpFabrication = null;
    } else {
      final String _tmpVideoId;
      if (_cursorIndexOfVideoId == -1) {
        _tmpVideoId = null;
      } else {
        _tmpVideoId = cursor.getString(_cursorIndexOfVideoId);
      }
      final String _tmpCoverImage;
      if (_cursorIndexOfCoverImage == -1) {
        _tmpCoverImage = null;
      } else {
        _tmpCoverImage = cursor.getString(_cursorIndexOfCoverImage);
      }
      final String _tmpTitle;
      if (_cursorIndexOfTitle == -1) {
        _tmpTitle = null;
      } else {
        _tmpTitle = cursor.getString(_cursorIndexOfTitle);
      }
      final String _tmpVideoUrl;
      if (_cursorIndexOfVideoUrl == -1) {
        _tmpVideoUrl = null;
      } else {
        _tmpVideoUrl = cursor.getString(_cursorIndexOfVideoUrl);
      }
      final String _tmpCreatedOn;
      if (_cursorIndexOfCreatedOn == -1) {
        _tmpCreatedOn = null;
      } else {
        _tmpCreatedOn = cursor.getString(_cursorIndexOfCreatedOn);
      }
      final String _tmpShareUrl;
      if (_cursorIndexOfShareUrl == -1) {
        _tmpShareUrl = null;
      } else {
        _tmpShareUrl = cursor.getString(_cursorIndexOfShareUrl);
      }
      // Only six values go through the constructor; postType, the playing flag, m3u8_url, post_id
      // and updated_on are assigned afterwards, and only when their column is present.
      _tmpFabrication = new FabricationModel(_tmpVideoId,_tmpCoverImage,_tmpTitle,_tmpVideoUrl,_tmpCreatedOn,_tmpShareUrl);
      if (_cursorIndexOfPostType != -1) {
        _tmpFabrication.postType = cursor.getString(_cursorIndexOfPostType);
      }
      if (_cursorIndexOfIsPlaying != -1) {
        final boolean _tmp;
        final int _tmp_1;
        _tmp_1 = cursor.getInt(_cursorIndexOfIsPlaying);
        _tmp = _tmp_1 != 0;
        _tmpFabrication.setPlaying(_tmp);
      }
      if (_cursorIndexOfM3u8Url != -1) {
        _tmpFabrication.setM3u8Url(cursor.getString(_cursorIndexOfM3u8Url));
      }
      if (_cursorIndexOfPostId != -1) {
        _tmpFabrication.setPostId(cursor.getString(_cursorIndexOfPostId));
      }
      if (_cursorIndexOfUpdatedOn != -1) {
        _tmpFabrication.setUpdatedOn(cursor.getString(_cursorIndexOfUpdatedOn));
      }
    }
    _entity = new PlaylistVideos(_tmpPlaylistId,_tmpAllOtherVideoMeta,_tmpFabrication);
    // The id is applied through its setter and only if the column is present; otherwise it stays
    // as the constructor left it.
    if (_cursorIndexOfId != -1) {
      _entity.setId(cursor.getInt(_cursorIndexOfId));
    }
    return _entity;
  }

  @Override
  public LiveData<List<PlaylistVideos>> getVideosByPlaylist(int playlistId) {
    final String _sql = "SELECT * FROM playlist_videos WHERE playlist_id = ?";
    // The statement is acquired from Room's pool with room for one argument, bound once here and
    // reused by every rerun of the query below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, playlistId);
    // The LiveData observes the playlist_videos table only and reruns the callable whenever that
    // table is invalidated, for example after insertPlaylistVideo or deletePlaylistVideo commits;
    // false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"playlist_videos"}, false, new Callable<List<PlaylistVideos>>() {
      @Override
      public List<PlaylistVideos> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the row count up front; a playlist with no rows yields an empty
          // list, not null.
          final List<PlaylistVideos> _result = new ArrayList<PlaylistVideos>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final PlaylistVideos _item;
            _item = __entityCursorConverter_appPlaylistPlaylistVideo(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed on every run, also when conversion throws, while the statement
          // stays open for the next run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement is returned only when this callable is garbage-collected, because
        // each invalidation reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Object insertPlaylistVideo(final PlaylistVideos video, Continuation<? super Unit> continuation) {
    // true tells CoroutinesRoom the block runs in a transaction, so it is dispatched on Room's
    // transaction context; the returned Object is the suspend result, Unit on success.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
          // transaction back; a row skipped by OR IGNORE still counts as success.
          __insertionAdapterOfPlaylistVideo.insert(video);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deletePlaylistVideo(final PlaylistVideos video, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle deletes the row whose id equals the entity's id; if no row matches, nothing is
          // removed and the transaction still commits.
          __deletionAdapterOfPlaylistVideo.handle(video);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }
}
