package com.jalvelio.kingofthefaceitem.database;

import a.a.b.b.f;
import a.a.b.b.h;

import java.util.HashMap;
import java.util.HashSet;

public class DbHelper_Impl extends DbHelper {
    private volatile FileTagDao fileTagDao;

    @Override
    protected a.a.b.b.d d() {
        // Passes the three table names used by the CREATE and DROP statements below.
        return new a.a.b.b.d(this, "PicFile","PicTag","FileTagLine");
    }

    @Override
    protected a.a.b.a.c e(a.a.b.b.a_2 configuration) {
        final h _openCallback = new h(configuration, new h.a_2(1) {
            @Override
            public void a(a.a.b.a.b_2 _db) {
                // Creates the three tables, then stores the identity hash in row 42 of
                // room_master_table. This hash equals the first hash passed to h below, so edit
                // both together.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PicFile` (`fileId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PicTag` (`tagId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `color` INTEGER NOT NULL, `name` TEXT, `isChoose` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FileTagLine` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tagId` INTEGER NOT NULL, `path` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"760c8a5b61178a94f8034078dfa1e0c8\")");
            }

            @Override
            public void b(a.a.b.a.b_2 _db) {
                // Drops the three data tables only; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `PicFile`");
                _db.execSQL("DROP TABLE IF EXISTS `PicTag`");
                _db.execSQL("DROP TABLE IF EXISTS `FileTagLine`");
            }

            @Override
            protected void c(a.a.b.a.b_2 _db) {
                // Skipped when the list is null. Otherwise every entry is called in list order
                // with the same handle.
                if (DbHelper_Impl.this.f_3 != null) {
                    for (int _i = 0, _size = DbHelper_Impl.this.f_3.size(); _i < _size; _i++) {
                        ((f.b_2) DbHelper_Impl.this.f_3.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(a.a.b.a.b_2 _db) {
                // The handle is stored before k and the per-entry calls run, so they can already
                // use it.
                DbHelper_Impl.this.a_5 = _db;
                DbHelper_Impl.this.k(_db);
                if (DbHelper_Impl.this.f_3 != null) {
                    for (int _i = 0, _size = DbHelper_Impl.this.f_3.size(); _i < _size; _i++) {
                        ((f.b_2) DbHelper_Impl.this.f_3.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void e(a.a.b.a.b_2 _db) {
                // Checks each table against its expected layout and throws if any table differs.
                // The message shows both the expected and the found layout. In each column entry
                // the third argument is true for NOT NULL columns, and the last is 1 only for the
                // primary key.
                final HashMap<String, a.a.b.b.l.a_2.a_3> _columnsPicFile = new HashMap<String, a.a.b.b.l.a_2.a_3>(2);
                _columnsPicFile.put("fileId", new a.a.b.b.l.a_2.a_3("fileId", "INTEGER", true, 1));
                _columnsPicFile.put("path", new a.a.b.b.l.a_2.a_3("path", "TEXT", true, 0));
                final HashSet<a.a.b.b.l.a_2.b_2> _foreignKeysPicFile = new HashSet<a.a.b.b.l.a_2.b_2>(0);
                final HashSet<a.a.b.b.l.a_2.d> _indicesPicFile = new HashSet<a.a.b.b.l.a_2.d>(0);
                final a.a.b.b.l.a_2 _infoPicFile = new a.a.b.b.l.a_2("PicFile", _columnsPicFile, _foreignKeysPicFile, _indicesPicFile);
                final a.a.b.b.l.a_2 _existingPicFile = a.a.b.b.l.a_2.a(_db, "PicFile");
                // Compares against the layout read from the open database. A mismatch stops the
                // open with this exception.
                if (! _infoPicFile.equals(_existingPicFile)) {
                    throw new IllegalStateException("Migration didn't properly handle PicFile(com.jalvelio.kingofthefaceitem.database.model.PicFile).\n"
                            + " Expected:\n" + _infoPicFile + "\n"
                            + " Found:\n" + _existingPicFile);
                }
                final HashMap<String, a.a.b.b.l.a_2.a_3> _columnsPicTag = new HashMap<String, a.a.b.b.l.a_2.a_3>(4);
                _columnsPicTag.put("tagId", new a.a.b.b.l.a_2.a_3("tagId", "INTEGER", true, 1));
                _columnsPicTag.put("color", new a.a.b.b.l.a_2.a_3("color", "INTEGER", true, 0));
                // name is marked nullable because the PicTag CREATE statement has no NOT NULL for
                // it. Keep these flags in step with that statement.
                _columnsPicTag.put("name", new a.a.b.b.l.a_2.a_3("name", "TEXT", false, 0));
                _columnsPicTag.put("isChoose", new a.a.b.b.l.a_2.a_3("isChoose", "INTEGER", true, 0));
                final HashSet<a.a.b.b.l.a_2.b_2> _foreignKeysPicTag = new HashSet<a.a.b.b.l.a_2.b_2>(0);
                final HashSet<a.a.b.b.l.a_2.d> _indicesPicTag = new HashSet<a.a.b.b.l.a_2.d>(0);
                final a.a.b.b.l.a_2 _infoPicTag = new a.a.b.b.l.a_2("PicTag", _columnsPicTag, _foreignKeysPicTag, _indicesPicTag);
                final a.a.b.b.l.a_2 _existingPicTag = a.a.b.b.l.a_2.a(_db, "PicTag");
                if (! _infoPicTag.equals(_existingPicTag)) {
                    throw new IllegalStateException("Migration didn't properly handle PicTag(com.jalvelio.kingofthefaceitem.database.model.PicTag).\n"
                            + " Expected:\n" + _infoPicTag + "\n"
                            + " Found:\n" + _existingPicTag);
                }
                final HashMap<String, a.a.b.b.l.a_2.a_3> _columnsFileTagLine = new HashMap<String, a.a.b.b.l.a_2.a_3>(3);
                _columnsFileTagLine.put("id", new a.a.b.b.l.a_2.a_3("id", "INTEGER", true, 1));
                _columnsFileTagLine.put("tagId", new a.a.b.b.l.a_2.a_3("tagId", "INTEGER", true, 0));
                // path is nullable here as in the FileTagLine CREATE statement; change both
                // together.
                _columnsFileTagLine.put("path", new a.a.b.b.l.a_2.a_3("path", "TEXT", false, 0));
                final HashSet<a.a.b.b.l.a_2.b_2> _foreignKeysFileTagLine = new HashSet<a.a.b.b.l.a_2.b_2>(0);
                final HashSet<a.a.b.b.l.a_2.d> _indicesFileTagLine = new HashSet<a.a.b.b.l.a_2.d>(0);
                final a.a.b.b.l.a_2 _infoFileTagLine = new a.a.b.b.l.a_2("FileTagLine", _columnsFileTagLine, _foreignKeysFileTagLine, _indicesFileTagLine);
                final a.a.b.b.l.a_2 _existingFileTagLine = a.a.b.b.l.a_2.a(_db, "FileTagLine");
                if (! _infoFileTagLine.equals(_existingFileTagLine)) {
                    throw new IllegalStateException("Migration didn't properly handle FileTagLine(com.jalvelio.kingofthefaceitem.database.model.FileTagLine).\n"
                            + " Expected:\n" + _infoFileTagLine + "\n"
                            + " Found:\n" + _existingFileTagLine);
                }
            }
        }, "760c8a5b61178a94f8034078dfa1e0c8", "5a118019f2caef1341ab60a91474fd69");
        final a.a.b.a.c.b_2.a_2 _sqliteConfigBuilder = a.a.b.a.c.b_2.a(configuration.b);
        _sqliteConfigBuilder.c(configuration.c);
        _sqliteConfigBuilder.b(_openCallback);
        final a.a.b.a.c.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
        final a.a.b.a.c _helper = configuration.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public FileTagDao getFileTagDao() {
        // The volatile field is read once without locking, then checked again inside the lock, so
        // only one PicTagDao_Impl is ever built.
        if (fileTagDao != null) {
            return fileTagDao;
        } else {
            synchronized(this) {
                if(fileTagDao == null) {
                    fileTagDao = new PicTagDao_Impl(this);
                }
                return fileTagDao;
            }
        }
    }
}
