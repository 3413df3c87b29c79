/*
 * Provides one shared Room database named "app_database" for the whole process and hands out its
 * two DAOs. getInstance builds it lazily, with double-checked locking on the class. The volatile
 * field makes the built instance visible to other threads.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ralvotor.whitelabel.newsforme.NewsForMeSettingDao;

/**
 * The app's Room database: the personalised story cache and the news-for-me section settings.
 * AppDatabase_Impl opens it, as the DAO implementations beside it are written out by hand.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "app_database";

    private static volatile AppDatabase instance;

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is used so the process-wide instance holds no
                    // activity. Room.databaseBuilder resolves the AppDatabase_Impl subclass.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME).build();
                }
            }
        }
        return instance;
    }

    public abstract PersonalisedStoryDao personalisedFeedDao();

    public abstract NewsForMeSettingDao newsForMeSettingDao();
}
