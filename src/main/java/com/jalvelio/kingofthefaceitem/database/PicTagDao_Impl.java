/*
 * Stores and reads three Room entity tables (PicFile, PicTag and FileTagLine) through one
 * RoomDatabase. The constructor builds one reusable insert, delete or update adapter per entity,
 * plus a compiled statement that deletes link rows by path. Each write method wraps one adapter or
 * statement call in its own transaction. Each read method binds its arguments into a pooled
 * RoomSQLiteQuery, walks the cursor and copies columns into new entity objects. FileTagLine rows
 * pair a tagId with a path string, so tags attach to files by path text rather than by fileId.
 */
package com.jalvelio.kingofthefaceitem.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import android.database.Cursor;

import com.jalvelio.kingofthefaceitem.database.entity.FileTagLine;
import com.jalvelio.kingofthefaceitem.database.entity.PicFile;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;

import java.util.ArrayList;
import java.util.List;

public class PicTagDao_Impl extends FileTagDao {

  /**
   * Shared by every adapter and method here, so all transactions and queries go through this one
   * database object.
   */
  private final RoomDatabase db;

  /**
   * Each inserter compiles its INSERT once and rebinds it for every entity passed to insert, so a
   * batch reuses one statement.
   */
  private final EntityInsertionAdapter picFileInserter;

  private final EntityInsertionAdapter picTagInserter;

  private final EntityInsertionAdapter fileTagLineInserter;

  /**
   * Deleters bind only the primary key, so the other fields of the passed object play no part in
   * which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter picFileDeleter;

  private final EntityDeletionOrUpdateAdapter picTagDeleter;

  private final EntityDeletionOrUpdateAdapter fileTagLineDeleter;

  /**
   * Rewrites every column of the PicTag row whose tagId matches the object's own tagId.
   */
  private final EntityDeletionOrUpdateAdapter picTagUpdater;

  /**
   * Compiled once and handed out through acquire/release, so repeated path deletes reuse the same
   * statement.
   */
  private final SharedSQLiteStatement fileTagLineByPathDeleteStatement;

  public PicTagDao_Impl(RoomDatabase db) {
    this.db = db;
    this.picFileInserter = new EntityInsertionAdapter<PicFile>(db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL and keeps any other id. For example, fileId 0 is
        // inserted as NULL, while fileId 5 is inserted as 5 and, under OR REPLACE, overwrites an
        // existing row 5.
        return "INSERT OR REPLACE INTO `PicFile`(`fileId`,`path`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PicFile value) {
        stmt.bindLong(1, value.fileId);
        final String tmp = value.path;
        // A null Java string is bound as SQL NULL because bindString is not given null here; the
        // same pattern guards every string column below.
        if (tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, tmp);
        }
      }
    };
    this.picTagInserter = new EntityInsertionAdapter<PicTag>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PicTag`(`tagId`,`color`,`name`,`isChoose`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PicTag value) {
        stmt.bindLong(1, value.tagId);
        stmt.bindLong(2, value.color);
        final String tmp = value.name;
        if (tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, tmp);
        }
        // The boolean is stored as the integer 1 or 0; the read methods turn it back with a
        // nonzero test.
        final int tmp_1 = value.isChoose ? 1 : 0;
        stmt.bindLong(4, tmp_1);
      }
    };
    this.fileTagLineInserter = new EntityInsertionAdapter<FileTagLine>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `FileTagLine`(`id`,`tagId`,`path`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileTagLine value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.tagId);
        final String tmp = value.path;
        if (tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, tmp);
        }
      }
    };
    this.picFileDeleter = new EntityDeletionOrUpdateAdapter<PicFile>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PicFile` WHERE `fileId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PicFile value) {
        stmt.bindLong(1, value.fileId);
      }
    };
    this.picTagDeleter = new EntityDeletionOrUpdateAdapter<PicTag>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PicTag` WHERE `tagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PicTag value) {
        stmt.bindLong(1, value.tagId);
      }
    };
    this.fileTagLineDeleter = new EntityDeletionOrUpdateAdapter<FileTagLine>(db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FileTagLine` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileTagLine value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.picTagUpdater = new EntityDeletionOrUpdateAdapter<PicTag>(db) {
      @Override
      public String createQuery() {
        // tagId appears both in SET and in WHERE, so the update can find a row but never moves it
        // to a different key.
        return "UPDATE OR ABORT `PicTag` SET `tagId` = ?,`color` = ?,`name` = ?,`isChoose` = ? WHERE `tagId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PicTag value) {
        stmt.bindLong(1, value.tagId);
        stmt.bindLong(2, value.color);
        final String tmp = value.name;
        if (tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, tmp);
        }
        final int tmp_1 = value.isChoose ? 1 : 0;
        stmt.bindLong(4, tmp_1);
        // The fifth parameter is the WHERE key, bound from the same tagId as the first. A tag
        // whose id has no row updates nothing and raises no error.
        stmt.bindLong(5, value.tagId);
      }
    };
    // Created but never kept in a field.
    new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "delete from pictag";
      }
    };
    this.fileTagLineByPathDeleteStatement = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        return "delete from filetagline where path=?";
      }
    };
  }

  @Override
  public void insertPicFiles(PicFile... picList) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
    // whole batch, so either all files are stored or none are.
    db.beginTransaction();
    try {
      picFileInserter.insert(picList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void insertFileTagLines(FileTagLine... lines) {
    db.beginTransaction();
    try {
      fileTagLineInserter.insert(lines);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteFileTagLines(List<FileTagLine> lines) {
    db.beginTransaction();
    try {
      // Same work as the varargs overload below, but it takes a List; both delete by the id of
      // each line.
      fileTagLineDeleter.handleMultiple(lines);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deletePicFiles(PicFile... picList) {
    db.beginTransaction();
    try {
      picFileDeleter.handleMultiple(picList);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteFileTagLines(FileTagLine... lines) {
    db.beginTransaction();
    try {
      fileTagLineDeleter.handleMultiple(lines);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deletePicTags(PicTag... tags) {
    db.beginTransaction();
    try {
      picTagDeleter.handleMultiple(tags);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected PicTag findTagById(int tagId) {
    final String sql = "select * from pictag where tagId=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    final Cursor _cursor = db.query(_statement);
    try {
      // getColumnIndexOrThrow fails fast with an exception if the table lacks any expected column,
      // before any row is read.
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsChoose = _cursor.getColumnIndexOrThrow("isChoose");
      final PicTag _result;
      // An empty result gives null rather than an empty PicTag, so callers must check for null.
      if(_cursor.moveToFirst()) {
        _result = new PicTag();
        _result.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _result.color = _cursor.getInt(_cursorIndexOfColor);
        _result.name = _cursor.getString(_cursorIndexOfName);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChoose);
        // Any nonzero stored value reads as true, for example 1 gives true and 0 gives false.
        _result.isChoose = _tmp != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released only after the cursor that used it is closed.
      _statement.release();
    }
  }

  @Override
  public void insertTag(PicTag... tags) {
    db.beginTransaction();
    try {
      picTagInserter.insert(tags);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  protected void deleteFileTagLinesByPath(String path) {
    // The shared statement is taken before the transaction opens and returned only after
    // endTransaction, in the finally block, so it goes back to the pool even when execution fails.
    final SupportSQLiteStatement _stmt = fileTagLineByPathDeleteStatement.acquire();
    db.beginTransaction();
    try {
      // With a null path the SQL compares path = NULL, which is never true in SQL, so no rows are
      // deleted.
      if (path == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, path);
      }
      // Removes every FileTagLine whose path matches, whatever its tagId.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      fileTagLineByPathDeleteStatement.release(_stmt);
    }
  }

  @Override
  protected FileTagLine findFileTagLine(int tagId, String path) {
    // There is no limit clause, so when several lines share tagId and path only the first row
    // returned is used and the others are ignored.
    final String sql = "select * from filetagline where tagId=? and path=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    _argIndex = 2;
    // A null path binds NULL and therefore matches nothing, so the method returns null.
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final FileTagLine _result;
      if(_cursor.moveToFirst()) {
        _result = new FileTagLine();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _result.path = _cursor.getString(_cursorIndexOfPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PicFile> getAllPicFiles() {
    final String sql = "select * from picfile";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      // The list is presized to the row count. A table with no rows yields an empty list, never
      // null.
      final List<PicFile> _result = new ArrayList<PicFile>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PicFile _item;
        _item = new PicFile();
        _item.fileId = _cursor.getInt(_cursorIndexOfId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  protected PicFile findPicFileByPath(String path) {
    // limit 1 keeps the first matching file when several rows share a path, and a null path
    // returns null because NULL equality is never true.
    final String sql = "select * from picfile where path=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("fileId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final PicFile _result;
      if(_cursor.moveToFirst()) {
        _result = new PicFile();
        _result.fileId = _cursor.getInt(_cursorIndexOfId);
        _result.path = _cursor.getString(_cursorIndexOfPath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PicTag> getAllTags() {
    // Reads every tag with no ordering clause, so the list order is whatever SQLite returns.
    final String sql = "select * from pictag";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsChoose = _cursor.getColumnIndexOrThrow("isChoose");
      // Each row becomes a fresh PicTag, so changing the returned objects does not change the
      // database until updateTag or insertTag is called with them.
      final List<PicTag> _result = new ArrayList<PicTag>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PicTag _item;
        _item = new PicTag();
        _item.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _item.color = _cursor.getInt(_cursorIndexOfColor);
        _item.name = _cursor.getString(_cursorIndexOfName);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsChoose);
        _item.isChoose = _tmp != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileTagLine> getFileTagLinesByTagId(int tagId) {
    // Returns every link for the tag; a tagId with no links gives an empty list.
    final String sql = "select * from filetagline where tagId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final List<FileTagLine> _result = new ArrayList<FileTagLine>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileTagLine _item;
        _item = new FileTagLine();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FileTagLine> getAllFileTagLines() {
    // Loads the whole link table into memory in one pass over the cursor.
    final String sql = "select * from filetagline";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final List<FileTagLine> _result = new ArrayList<FileTagLine>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileTagLine _item;
        _item = new FileTagLine();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateTag(PicTag... tags) {
    db.beginTransaction();
    try {
      // Under OR ABORT a constraint failure throws, leaving the transaction unmarked, so updates
      // already made for earlier tags in the same call are rolled back too.
      picTagUpdater.handleMultiple(tags);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public List<FileTagLine> getFileTagLinesByPath(String path) {
    // Finds every tag line attached to one path; a null path binds NULL and yields an empty list.
    final String sql = "select * from filetagline where path=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTagId = _cursor.getColumnIndexOrThrow("tagId");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final List<FileTagLine> _result = new ArrayList<FileTagLine>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FileTagLine _item;
        _item = new FileTagLine();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.tagId = _cursor.getInt(_cursorIndexOfTagId);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
