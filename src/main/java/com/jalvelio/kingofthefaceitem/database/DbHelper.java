package com.jalvelio.kingofthefaceitem.database;

import a.a.b.b.e;
import a.a.b.b.f;

import android.content.Context;

public abstract class DbHelper extends f {

    private static DbHelper instance;

    protected DbHelper() {}

    public abstract FileTagDao getFileTagDao();

    /**
     * Builds a single database over file_tag.db on first use. Synchronized so that concurrent
     * first calls share one instance.
     */
    public static synchronized DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = (DbHelper) e.a(context, DbHelper.class, "file_tag.db")
                    .c()
                    .a().b();
        }
        return instance;
    }
}
