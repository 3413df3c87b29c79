/*
 * Room data access for the video_playlists table: it inserts single playlists in a transaction
 * through a suspending call and exposes every stored playlist as LiveData that reruns its query
 * when Room reports the table changed. Rows are mapped column by column onto VideoPlaylists, with
 * the cursor converter doing the reverse of the insertion adapter's bindings.
 */
package app.playlist.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvotor.whitelabel.entity.VideoPlaylists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class VideoPlaylistDaoImpl implements VideoPlaylistDao {
  private final RoomDatabase __db;
  
  /**
   * Built once in the constructor and reused for every insert.
   */
  private final EntityInsertionAdapter<VideoPlaylists> __insertionAdapterOfVideoPlaylists;

  public VideoPlaylistDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideoPlaylists = new EntityInsertionAdapter<VideoPlaylists>(__db) {
      @Override
      public String createQuery() {
        // Unlike the playlist_videos insert, the id is bound as given with no nullif, so an id of
        // 0 is written as 0; OR IGNORE makes a row that breaks a constraint be skipped silently.
        return "INSERT OR IGNORE INTO `video_playlists` (`id`,`name`,`playlist_type`,`created_on`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoPlaylists value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPlaylistType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPlaylistType());
        }
        if (value.getCreatedOn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedOn());
        }
      }
    };
  }

  /**
   * Builds one playlist from the cursor's current row, looking columns up by name; a column absent
   * from the result gives 0 for the id and null for the strings.
   */
  private VideoPlaylists __entityCursorConverter_appPlaylistVideoPlaylists(Cursor cursor) {
    final VideoPlaylists _entity;
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfPlaylistType = cursor.getColumnIndex("playlist_type");
    final int _cursorIndexOfCreatedOn = cursor.getColumnIndex("created_on");
    final int _tmpId;
    if (_cursorIndexOfId == -1) {
      _tmpId = 0;
    } else {
      _tmpId = cursor.getInt(_cursorIndexOfId);
    }
    final String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final String _tmpPlaylistType;
    if (_cursorIndexOfPlaylistType == -1) {
      _tmpPlaylistType = null;
    } else {
      _tmpPlaylistType = cursor.getString(_cursorIndexOfPlaylistType);
    }
    final String _tmpCreatedOn;
    if (_cursorIndexOfCreatedOn == -1) {
      _tmpCreatedOn = null;
    } else {
      _tmpCreatedOn = cursor.getString(_cursorIndexOfCreatedOn);
    }
    // All four values, including the id, go through the constructor, so no setters are called
    // afterwards.
    _entity = new VideoPlaylists(_tmpId,_tmpName,_tmpPlaylistType,_tmpCreatedOn);
    return _entity;
  }

  @Override
  public Object insertPlaylist(final VideoPlaylists playlist, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // before the exception reaches the suspending caller.
        __db.beginTransaction();
        try {
          __insertionAdapterOfVideoPlaylists.insert(playlist);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<VideoPlaylists>> getAllPlaylists() {
    final String _sql = "SELECT * FROM video_playlists";
    // The query has no placeholders, so the pooled statement is acquired with zero arguments and
    // needs no binding.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes video_playlists only; each invalidation reruns the callable, which returns a fresh
    // list, empty when the table holds no rows.
    return __db.getInvalidationTracker().createLiveData(new String[]{"video_playlists"}, false, new Callable<List<VideoPlaylists>>() {
      @Override
      public List<VideoPlaylists> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<VideoPlaylists> _result = new ArrayList<VideoPlaylists>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VideoPlaylists _item;
            _item = __entityCursorConverter_appPlaylistVideoPlaylists(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is shared by every rerun and is returned to the pool only when the
        // callable is garbage-collected.
        _statement.release();
      }
    });
  }
}
