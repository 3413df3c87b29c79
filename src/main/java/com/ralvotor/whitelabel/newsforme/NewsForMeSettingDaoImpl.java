/*
 * Runs each DAO call synchronously against the given RoomDatabase. getAll maps every row to a
 * NewsForMeSettingModel, while insert and delete go through prepared Room adapters, each inside
 * its own transaction.
 */
package com.ralvotor.whitelabel.newsforme;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvotor.whitelabel.newsforme.model.NewsForMeSettingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access object for the NewsForMeSettingTabel table. Calls run on the calling thread.
 */
public final class NewsForMeSettingDaoImpl implements NewsForMeSettingDao {
    private final RoomDatabase db;

    /**
     * Compiled from createQuery and reused for every insert. The bind order below must match the
     * column list.
     */
    private final EntityInsertionAdapter<NewsForMeSettingModel> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<NewsForMeSettingModel> deletionAdapter;

    public NewsForMeSettingDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<NewsForMeSettingModel>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `NewsForMeSettingTabel` (`sectionName`,`id`,`shouldDisplay`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NewsForMeSettingModel value) {
                stmt.bindString(1, value.getSectionName());
                // Placeholders are numbered from 1 in the order of the column list: name, then id,
                // then the flag.
                stmt.bindLong(2, value.getId());
                // Booleans are stored as 1 or 0, and getAll reads any non-zero value back as true.
                stmt.bindLong(3, value.getShouldDisplay() ? 1 : 0);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<NewsForMeSettingModel>(db) {
            @Override
            public String createQuery() {
                // Matches by id alone, so the other fields of the model passed in play no part. An
                // id with no row deletes nothing.
                return "DELETE FROM `NewsForMeSettingTabel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NewsForMeSettingModel value) {
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public List<NewsForMeSettingModel> getAll() {
        // Taken from Room's statement pool with no arguments; the finally block returns it to the
        // pool.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM NewsForMeSettingTabel", 0);
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            // An empty table yields an empty list, never null.
            List<NewsForMeSettingModel> result = new ArrayList<>(cursor.getCount());
            // Each lookup throws IllegalArgumentException if the result lacks the column.
            int nameIndex = cursor.getColumnIndexOrThrow("sectionName");
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int displayIndex = cursor.getColumnIndexOrThrow("shouldDisplay");
            while (cursor.moveToNext()) {
                result.add(new NewsForMeSettingModel(cursor.getString(nameIndex), cursor.getInt(idIndex),
                        cursor.getInt(displayIndex) != 0));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void insert(NewsForMeSettingModel setting) {
        db.assertNotSuspendingTransaction();
        // Without setTransactionSuccessful, endTransaction rolls the write back; that is what
        // happens when the adapter throws.
        db.beginTransaction();
        try {
            insertionAdapter.insert(setting);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(NewsForMeSettingModel setting) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            deletionAdapter.handle(setting);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
