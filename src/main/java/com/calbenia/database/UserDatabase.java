/*
 * Keeps one Room database per process for UserCredentials, built lazily from the application
 * context, and exposes its UserDao.
 */
package com.calbenia.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.calbenia.MyApp;

@Database(entities = {
        UserCredentials.class
}, version = 1, exportSchema = false)
public abstract class UserDatabase extends RoomDatabase {

    private static final String DB_NAME = "userDatabase.db";
    private static volatile UserDatabase INSTANCE;

    public abstract UserDao getUserDao();

    // synchronized ensures concurrent first calls build only one instance.
    synchronized static UserDatabase getInstance() {
        if (INSTANCE == null) {
            INSTANCE = createDatabase();
        }
        return INSTANCE;
    }

    private static UserDatabase createDatabase(){
        // Destructive fallback drops stored users when the version changes without a migration;
        // queries may run on the main thread.
        return Room.databaseBuilder(MyApp.context, UserDatabase.class, DB_NAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
    }

    public void nukeDatabase() {
        // Deletes every row of every table in the shared instance.
        INSTANCE.clearAllTables();
    }

}
