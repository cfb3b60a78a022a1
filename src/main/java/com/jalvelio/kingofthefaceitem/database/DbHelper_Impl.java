/*
 * Room's concrete implementation of DbHelper for schema version 1, with three tables: PicFile,
 * PicTag and FileTagLine. Room.databaseBuilder in DbHelper finds this class by its _Impl name and
 * calls createOpenHelper. That method's delegate creates, drops, opens and validates the schema.
 * The identity hash stored in room_master_table lets Room check that the on-disk schema matches
 * this code. clearAllTables empties all three tables in one transaction, and getFileTagDao lazily
 * creates one shared DAO.
 */
package com.jalvelio.kingofthefaceitem.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class DbHelper_Impl extends DbHelper {
    /**
     * volatile so that the double-checked lazy creation in getFileTagDao publishes a fully built
     * DAO to other threads.
     */
    private volatile FileTagDao fileTagDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Lists every table whose changes Room tracks for observers; a new table has to be added
        // here as well.
        return new InvalidationTracker(this, "PicFile","PicTag","FileTagLine");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is compared with the stored database version, and a mismatch without a
        // migration triggers the destructive fallback set in DbHelper. The first hash is the
        // identity hash written in createAllTables; the second is a legacy hash that Room also
        // accepts when checking the stored value.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Creates the three tables, then stores the identity hash in row 42 of
                // room_master_table. This hash equals the first hash passed to RoomOpenHelper below, so edit
                // both together.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PicFile` (`fileId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PicTag` (`tagId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `color` INTEGER NOT NULL, `name` TEXT, `isChoose` INTEGER NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `FileTagLine` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tagId` INTEGER NOT NULL, `path` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"760c8a5b61178a94f8034078dfa1e0c8\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used by the destructive fallback before createAllTables recreates the tables.
                // room_master_table is not dropped; INSERT OR REPLACE overwrites its row instead.
                _db.execSQL("DROP TABLE IF EXISTS `PicFile`");
                _db.execSQL("DROP TABLE IF EXISTS `PicTag`");
                _db.execSQL("DROP TABLE IF EXISTS `FileTagLine`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no RoomDatabase.Callback was added to the builder, and
                // DbHelper adds none, so this loop is skipped there.
                if (DbHelper_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DbHelper_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) DbHelper_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored before internalInitInvalidationTracker and the per-entry calls run,
                // so they can already use it.
                DbHelper_Impl.this.mDatabase = _db;
                DbHelper_Impl.this.internalInitInvalidationTracker(_db);
                if (DbHelper_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = DbHelper_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) DbHelper_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each TableInfo.Column gives the name, type affinity, NOT NULL flag and
                // primary-key position (1 for the key column, 0 otherwise). For example,
                // PicTag.name is nullable TEXT, which matches its CREATE TABLE statement.
                final HashMap<String, TableInfo.Column> _columnsPicFile = new HashMap<String, TableInfo.Column>(2);
                _columnsPicFile.put("fileId", new TableInfo.Column("fileId", "INTEGER", true, 1));
                _columnsPicFile.put("path", new TableInfo.Column("path", "TEXT", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPicFile = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPicFile = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPicFile = new TableInfo("PicFile", _columnsPicFile, _foreignKeysPicFile, _indicesPicFile);
                // TableInfo.read inspects the live table. Any difference from the expected
                // columns, foreign keys or indices throws, which stops the open instead of running
                // on a mismatched schema.
                final TableInfo _existingPicFile = TableInfo.read(_db, "PicFile");
                if (! _infoPicFile.equals(_existingPicFile)) {
                    throw new IllegalStateException("Migration didn't properly handle PicFile(com.jalvelio.kingofthefaceitem.database.model.PicFile).\n"
                            + " Expected:\n" + _infoPicFile + "\n"
                            + " Found:\n" + _existingPicFile);
                }
                final HashMap<String, TableInfo.Column> _columnsPicTag = new HashMap<String, TableInfo.Column>(4);
                _columnsPicTag.put("tagId", new TableInfo.Column("tagId", "INTEGER", true, 1));
                _columnsPicTag.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
                _columnsPicTag.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                _columnsPicTag.put("isChoose", new TableInfo.Column("isChoose", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPicTag = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPicTag = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPicTag = new TableInfo("PicTag", _columnsPicTag, _foreignKeysPicTag, _indicesPicTag);
                final TableInfo _existingPicTag = TableInfo.read(_db, "PicTag");
                if (! _infoPicTag.equals(_existingPicTag)) {
                    throw new IllegalStateException("Migration didn't properly handle PicTag(com.jalvelio.kingofthefaceitem.database.model.PicTag).\n"
                            + " Expected:\n" + _infoPicTag + "\n"
                            + " Found:\n" + _existingPicTag);
                }
                final HashMap<String, TableInfo.Column> _columnsFileTagLine = new HashMap<String, TableInfo.Column>(3);
                _columnsFileTagLine.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsFileTagLine.put("tagId", new TableInfo.Column("tagId", "INTEGER", true, 0));
                _columnsFileTagLine.put("path", new TableInfo.Column("path", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFileTagLine = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFileTagLine = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFileTagLine = new TableInfo("FileTagLine", _columnsFileTagLine, _foreignKeysFileTagLine, _indicesFileTagLine);
                final TableInfo _existingFileTagLine = TableInfo.read(_db, "FileTagLine");
                if (! _infoFileTagLine.equals(_existingFileTagLine)) {
                    throw new IllegalStateException("Migration didn't properly handle FileTagLine(com.jalvelio.kingofthefaceitem.database.model.FileTagLine).\n"
                            + " Expected:\n" + _infoFileTagLine + "\n"
                            + " Found:\n" + _existingFileTagLine);
                }
            }
        }, "760c8a5b61178a94f8034078dfa1e0c8", "5a118019f2caef1341ab60a91474fd69");
        // The SQLite helper is configured with the database name and the Room callback above and
        // then built by the configured factory. The delegate's methods therefore run when the file
        // is created, upgraded or opened.
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Room's main-thread guard, governed by the allowMainThreadQueries option set in DbHelper.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The three deletes commit together; if one throws, setTransactionSuccessful is
            // skipped and none of them is kept.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `PicFile`");
            _db.execSQL("DELETE FROM `PicTag`");
            _db.execSQL("DELETE FROM `FileTagLine`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes the changes to the main
            // file. VACUUM runs only when no outer transaction is open, because SQLite refuses
            // VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public FileTagDao getFileTagDao() {
        // Fast path without locking; the synchronized block checks again so that concurrent first
        // calls create a single PicTagDao_Impl.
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
