/*
 * Stores NewsStory rows in the PersonalisedStories table and reads them back by category, using
 * Room's statement and cursor helpers. Inserts go through one reusable insertion adapter that
 * binds forty columns in a fixed order, and deletes reuse a shared prepared statement; both run
 * inside a transaction. The two reads match a category as a substring of the serialised
 * categoryArray column and map each cursor row onto a fresh NewsStory by column name, with the
 * second read limited to stories dated before a given string. Entity and category lists pass
 * through converter classes on the way in and out.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;
import java.util.List;

public final class PersonalisedStoryDaoImpl implements PersonalisedStoryDao {
  /**
   * Database that every query and transaction runs against; the insertion adapter and the prepared
   * statement built in the constructor are both tied to it.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for each insert; its bind method must fill the placeholders in exactly
   * the column order of its INSERT text.
   */
  private final EntityInsertionAdapter<NewsStory> __insertionAdapterOfNewsStory;

  /**
   * Pooled DELETE statement: callers acquire it, run it and release it, so the compiled statement
   * is reused across calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the statement helpers; no SQL runs until one of the DAO methods is called.
   */
  public PersonalisedStoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNewsStory = new EntityInsertionAdapter<NewsStory>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that would break a uniqueness or key constraint instead of
        // throwing, leaving the stored row unchanged. The 34th placeholder is wrapped in nullif(?,
        // 0), so a story whose id is 0 is written with NULL in the id column rather than 0.
        return "INSERT OR IGNORE INTO `PersonalisedStories` (`postId`,`title`,`fullTitle`,`fullImageCaption`,`postType`,`fullImage`,`thumbImage`,`mediumImage`,`byLine`,`shareUrl`,`dateString`,`cachedOn`,`categoryName`,`categoryId`,`excerpt`,`youTubeUrl`,`guid`,`tags`,`categoryNameDisplay`,`pollId`,`pollExpireTime`,`categoryType`,`body`,`isVideo`,`isGallery`,`isRead`,`isPinPost`,`isWebPage`,`slug`,`newsSourceId`,`newsObj`,`entitiesArrayList`,`categoryArray`,`id`,`isLiveStory`,`likes`,`dislikes`,`comments`,`reviews`,`reviewsAvgRating`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?)";
      }

      // Placeholder i receives column i of the INSERT list, and each nullable string binds NULL
      // when absent. Reordering either the list or these calls shifts data into the wrong columns
      // without any error.
      @Override
      public void bind(SupportSQLiteStatement stmt, NewsStory value) {
        if (value.postId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.postId);
        }
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.fullTitle == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.fullTitle);
        }
        if (value.fullImageCaption == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fullImageCaption);
        }
        if (value.postType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.postType);
        }
        if (value.fullImage == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.fullImage);
        }
        if (value.thumbImage == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.thumbImage);
        }
        if (value.mediumImage == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mediumImage);
        }
        if (value.byLine == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.byLine);
        }
        if (value.shareUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.shareUrl);
        }
        if (value.dateString == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.dateString);
        }
        if (value.cachedOn == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.cachedOn);
        }
        if (value.categoryName == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.categoryName);
        }
        if (value.categoryId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.categoryId);
        }
        if (value.excerpt == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.excerpt);
        }
        if (value.youTubeUrl == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.youTubeUrl);
        }
        if (value.guid == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.guid);
        }
        if (value.tags == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.tags);
        }
        if (value.categoryNameDisplay == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.categoryNameDisplay);
        }
        if (value.pollId == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.pollId);
        }
        if (value.pollExpireTime == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.pollExpireTime);
        }
        if (value.categoryType == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.categoryType);
        }
        if (value.body == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.body);
        }
        // Booleans are stored as integers, true as 1 and false as 0; the read path turns any
        // nonzero value back into true.
        final int _tmp;
        _tmp = value.isVideo ? 1 : 0;
        stmt.bindLong(24, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isGallery ? 1 : 0;
        stmt.bindLong(25, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isRead ? 1 : 0;
        stmt.bindLong(26, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isPinPost ? 1 : 0;
        stmt.bindLong(27, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isWebPage ? 1 : 0;
        stmt.bindLong(28, _tmp_4);
        if (value.slug == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.slug);
        }
        if (value.newsSourceId == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.newsSourceId);
        }
        if (value.newsObj == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.newsObj);
        }
        // The converter flattens the entity list to one string, and a null result is stored as SQL
        // NULL.
        final String _tmp_5 = EntitiesConverter.fromEntityList(value.entitiesArrayList);
        if (_tmp_5 == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, _tmp_5);
        }
        // categoryArray is stored as text, and that text is what the LIKE filters in both category
        // queries search.
        final String _tmp_6 = CategoriesConverter.fromCategoryList(value.categoryArray);
        if (_tmp_6 == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, _tmp_6);
        }
        // Bound as it is; the nullif in the INSERT text turns 0 into NULL.
        stmt.bindLong(34, value.id);
        final int _tmp_7;
        _tmp_7 = value.isLiveStory ? 1 : 0;
        stmt.bindLong(35, _tmp_7);
        // Counts are read through getters and stored as integers, with no null case.
        stmt.bindLong(36, value.getLikes());
        stmt.bindLong(37, value.getDislikes());
        stmt.bindLong(38, value.getComments());
        stmt.bindLong(39, value.getReviews());
        // reviewsAvgRating is written as a whole number through bindLong.
        stmt.bindLong(40, value.reviewsAvgRating);
      }
    };
    // Shared statement that clears the whole table; each acquire hands out the same compiled
    // statement.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM PersonalisedStories";
        return _query;
      }
    };
  }

  @Override
  public void insertStory(final NewsStory story) {
    // Throws if the calling thread is inside a suspending Room transaction, so this must be called
    // from blocking code.
    __db.assertNotSuspendingTransaction();
    // The single insert runs in a transaction, and setTransactionSuccessful is reached only after
    // insert returns, so a throw in bind or insert rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNewsStory.insert(story);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction in finally commits when the transaction was marked successful and rolls
      // back otherwise, so an exception still closes the transaction.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally after it ends, so the
    // statement returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the count of deleted rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Returns stories whose serialised categoryArray text contains category anywhere, newest
   * dateString first. Matching is by substring, so category "news" also matches a row whose text
   * contains "newsroom", and % or _ inside category act as LIKE wildcards. A null category makes
   * the whole pattern NULL, so no row matches and the list is empty.
   */
  @Override
  public List<NewsStory> getStoriesByCategory(final String category) {
    // ORDER BY compares dateString as text, so newest-first holds only when the stored strings
    // sort the same way as the dates they stand for.
    final String _sql = "SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%' || ? || '%' ORDER BY dateString desc";
    // Takes a pooled query with one argument slot; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query directly, without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front; an empty result gives an empty list, never null.
      final List<NewsStory> _result = new ArrayList<NewsStory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NewsStory _item;
        _item = new NewsStory();
        {
          // Columns absent from the result leave the field at its default.
          int tmpIndex = _cursor.getColumnIndex("postId");
          if (tmpIndex != -1) {
            _item.postId = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("title");
          if (tmpIndex != -1) {
            _item.title = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("fullTitle");
          if (tmpIndex != -1) {
            _item.fullTitle = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("fullImageCaption");
          if (tmpIndex != -1) {
            _item.fullImageCaption = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("postType");
          if (tmpIndex != -1) {
            _item.postType = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("fullImage");
          if (tmpIndex != -1) {
            _item.fullImage = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("thumbImage");
          if (tmpIndex != -1) {
            _item.thumbImage = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("mediumImage");
          if (tmpIndex != -1) {
            _item.mediumImage = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("byLine");
          if (tmpIndex != -1) {
            _item.byLine = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("shareUrl");
          if (tmpIndex != -1) {
            _item.shareUrl = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("dateString");
          if (tmpIndex != -1) {
            _item.dateString = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("cachedOn");
          if (tmpIndex != -1) {
            _item.cachedOn = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("categoryName");
          if (tmpIndex != -1) {
            _item.categoryName = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("categoryId");
          if (tmpIndex != -1) {
            _item.categoryId = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("excerpt");
          if (tmpIndex != -1) {
            _item.excerpt = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("youTubeUrl");
          if (tmpIndex != -1) {
            _item.youTubeUrl = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("guid");
          if (tmpIndex != -1) {
            _item.guid = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("tags");
          if (tmpIndex != -1) {
            _item.tags = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("categoryNameDisplay");
          if (tmpIndex != -1) {
            _item.categoryNameDisplay = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("pollId");
          if (tmpIndex != -1) {
            _item.pollId = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("pollExpireTime");
          if (tmpIndex != -1) {
            _item.pollExpireTime = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("categoryType");
          if (tmpIndex != -1) {
            _item.categoryType = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("body");
          if (tmpIndex != -1) {
            _item.body = _cursor.getString(tmpIndex);
          }
          // Any nonzero integer reads back as true, matching the 1 or 0 written by bind.
          tmpIndex = _cursor.getColumnIndex("isVideo");
          if (tmpIndex != -1) {
            final int _tmp;
            _tmp = _cursor.getInt(tmpIndex);
            _item.isVideo = _tmp != 0;
          }
          tmpIndex = _cursor.getColumnIndex("isGallery");
          if (tmpIndex != -1) {
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(tmpIndex);
            _item.isGallery = _tmp_1 != 0;
          }
          tmpIndex = _cursor.getColumnIndex("isRead");
          if (tmpIndex != -1) {
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(tmpIndex);
            _item.isRead = _tmp_2 != 0;
          }
          tmpIndex = _cursor.getColumnIndex("isPinPost");
          if (tmpIndex != -1) {
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(tmpIndex);
            _item.isPinPost = _tmp_3 != 0;
          }
          tmpIndex = _cursor.getColumnIndex("isWebPage");
          if (tmpIndex != -1) {
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(tmpIndex);
            _item.isWebPage = _tmp_4 != 0;
          }
          tmpIndex = _cursor.getColumnIndex("slug");
          if (tmpIndex != -1) {
            _item.slug = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("newsSourceId");
          if (tmpIndex != -1) {
            _item.newsSourceId = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("newsObj");
          if (tmpIndex != -1) {
            _item.newsObj = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("entitiesArrayList");
          if (tmpIndex != -1) {
            // The converter parses the stored string back into a list, the reverse of the
            // conversion used in bind.
            _item.entitiesArrayList = EntitiesConverter.toEntityList(_cursor.getString(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("categoryArray");
          if (tmpIndex != -1) {
            _item.categoryArray = CategoriesConverter.toCategoryList(_cursor.getString(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("id");
          if (tmpIndex != -1) {
            _item.id = _cursor.getInt(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("isLiveStory");
          if (tmpIndex != -1) {
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(tmpIndex);
            _item.isLiveStory = _tmp_7 != 0;
          }
          // Counts go through setters, mirroring the getters used when binding.
          tmpIndex = _cursor.getColumnIndex("likes");
          if (tmpIndex != -1) {
            _item.setLikes(_cursor.getInt(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("dislikes");
          if (tmpIndex != -1) {
            _item.setDislikes(_cursor.getInt(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("comments");
          if (tmpIndex != -1) {
            _item.setComments(_cursor.getInt(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("reviews");
          if (tmpIndex != -1) {
            _item.setReviews(_cursor.getInt(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("reviewsAvgRating");
          if (tmpIndex != -1) {
            _item.reviewsAvgRating = _cursor.getInt(tmpIndex);
          }
        }
        // Each row becomes a new NewsStory appended in cursor order, which keeps the ORDER BY
        // sequence.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if a converter or column read throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getStoriesByCategory, plus a strict text comparison dateString < ? for paging
   * backwards. For example, passing the dateString of the oldest story already shown returns only
   * older ones, and a story with exactly that string is left out. A null dateString makes the
   * comparison NULL, so the result is empty.
   */
  @Override
  public List<NewsStory> getStoriesByCategoryBefore(final String category,
      final String dateString) {
    final String _sql = "SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%' || ? || '%' AND dateString < ? ORDER BY dateString desc";
    // Two argument slots: the category goes to index 1 and the cutoff date to index 2, matching
    // the order of the ? marks in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    _argIndex = 2;
    if (dateString == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateString);
    }
    __db.assertNotSuspendingTransaction();
    // Read the same way as the single-filter query: no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<NewsStory> _result = new ArrayList<NewsStory>(_cursor.getCount());
      // The loop body repeats the column-by-column mapping of getStoriesByCategory, so a change to
      // the columns must be made in both reads and in bind.
      while(_cursor.moveToNext()) {
        final NewsStory _item;
        _item = new NewsStory();
        {
          // Columns absent from the result leave the field at its default.
          int tmpIndex = _cursor.getColumnIndex("postId");
          if (tmpIndex != -1) {
            _item.postId = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("title");
          if (tmpIndex != -1) {
            _item.title = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("fullTitle");
          if (tmpIndex != -1) {
            _item.fullTitle = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("fullImageCaption");
          if (tmpIndex != -1) {
            _item.fullImageCaption = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("postType");
          if (tmpIndex != -1) {
            _item.postType = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("fullImage");
          if (tmpIndex != -1) {
            _item.fullImage = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("thumbImage");
          if (tmpIndex != -1) {
            _item.thumbImage = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("mediumImage");
          if (tmpIndex != -1) {
            _item.mediumImage = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("byLine");
          if (tmpIndex != -1) {
            _item.byLine = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("shareUrl");
          if (tmpIndex != -1) {
            _item.shareUrl = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("dateString");
          if (tmpIndex != -1) {
            _item.dateString = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("cachedOn");
          if (tmpIndex != -1) {
            _item.cachedOn = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("categoryName");
          if (tmpIndex != -1) {
            _item.categoryName = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("categoryId");
          if (tmpIndex != -1) {
            _item.categoryId = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("excerpt");
          if (tmpIndex != -1) {
            _item.excerpt = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("youTubeUrl");
          if (tmpIndex != -1) {
            _item.youTubeUrl = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("guid");
          if (tmpIndex != -1) {
            _item.guid = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("tags");
          if (tmpIndex != -1) {
            _item.tags = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("categoryNameDisplay");
          if (tmpIndex != -1) {
            _item.categoryNameDisplay = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("pollId");
          if (tmpIndex != -1) {
            _item.pollId = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("pollExpireTime");
          if (tmpIndex != -1) {
            _item.pollExpireTime = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("categoryType");
          if (tmpIndex != -1) {
            _item.categoryType = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("body");
          if (tmpIndex != -1) {
            _item.body = _cursor.getString(tmpIndex);
          }
          // Nonzero integers read back as true, matching the 1 or 0 written by bind.
          tmpIndex = _cursor.getColumnIndex("isVideo");
          if (tmpIndex != -1) {
            final int _tmp;
            _tmp = _cursor.getInt(tmpIndex);
            _item.isVideo = _tmp != 0;
          }
          tmpIndex = _cursor.getColumnIndex("isGallery");
          if (tmpIndex != -1) {
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(tmpIndex);
            _item.isGallery = _tmp_1 != 0;
          }
          tmpIndex = _cursor.getColumnIndex("isRead");
          if (tmpIndex != -1) {
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(tmpIndex);
            _item.isRead = _tmp_2 != 0;
          }
          tmpIndex = _cursor.getColumnIndex("isPinPost");
          if (tmpIndex != -1) {
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(tmpIndex);
            _item.isPinPost = _tmp_3 != 0;
          }
          tmpIndex = _cursor.getColumnIndex("isWebPage");
          if (tmpIndex != -1) {
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(tmpIndex);
            _item.isWebPage = _tmp_4 != 0;
          }
          tmpIndex = _cursor.getColumnIndex("slug");
          if (tmpIndex != -1) {
            _item.slug = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("newsSourceId");
          if (tmpIndex != -1) {
            _item.newsSourceId = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("newsObj");
          if (tmpIndex != -1) {
            _item.newsObj = _cursor.getString(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("entitiesArrayList");
          if (tmpIndex != -1) {
            // Same converter round trip as in the first read.
            _item.entitiesArrayList = EntitiesConverter.toEntityList(_cursor.getString(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("categoryArray");
          if (tmpIndex != -1) {
            _item.categoryArray = CategoriesConverter.toCategoryList(_cursor.getString(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("id");
          if (tmpIndex != -1) {
            _item.id = _cursor.getInt(tmpIndex);
          }
          tmpIndex = _cursor.getColumnIndex("isLiveStory");
          if (tmpIndex != -1) {
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(tmpIndex);
            _item.isLiveStory = _tmp_7 != 0;
          }
          tmpIndex = _cursor.getColumnIndex("likes");
          if (tmpIndex != -1) {
            _item.setLikes(_cursor.getInt(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("dislikes");
          if (tmpIndex != -1) {
            _item.setDislikes(_cursor.getInt(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("comments");
          if (tmpIndex != -1) {
            _item.setComments(_cursor.getInt(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("reviews");
          if (tmpIndex != -1) {
            _item.setReviews(_cursor.getInt(tmpIndex));
          }
          tmpIndex = _cursor.getColumnIndex("reviewsAvgRating");
          if (tmpIndex != -1) {
            _item.reviewsAvgRating = _cursor.getInt(tmpIndex);
          }
        }
        // Rows are appended in dateString-descending order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released in finally, so the pooled query and the cursor are freed on error too.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row count of PersonalisedStories; Count(*) gives 0 for an empty table. The result
   * is boxed, and null is returned only if the cursor has no first row or its value is NULL.
   */
  @Override
  public Integer countStories() {
    final String _sql = "SELECT Count(*) FROM PersonalisedStories";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // moveToFirst positions on the single aggregate row before column 0 is read.
      if (_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
