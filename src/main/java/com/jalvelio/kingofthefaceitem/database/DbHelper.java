/*
 * Abstract Room database whose process-wide singleton, built lazily on the first getInstance call,
 * opens file_tag.db and hands out the FileTagDao.
 */
package com.jalvelio.kingofthefaceitem.database;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import android.content.Context;

public abstract class DbHelper extends RoomDatabase {

    private static DbHelper instance;

    protected DbHelper() {}

    public abstract FileTagDao getFileTagDao();

    public FileTagDao tagDao() {
        return getFileTagDao();
    }

    /**
     * synchronized so that concurrent first calls build only one database. A version change with
     * no matching migration drops and recreates the tables, and main-thread queries are allowed.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context, DbHelper.class, "file_tag.db")
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries().build();
        }
        return instance;
    }
}
