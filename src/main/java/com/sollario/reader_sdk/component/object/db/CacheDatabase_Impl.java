/*
 * Implements CacheDatabase for Room. It builds the open helper that creates, validates and
 * migrates the CachedObject table, the invalidation tracker that watches that table, and the
 * CacheDao, which is created lazily. When a file is opened, RoomOpenHelper checks the stored
 * identity hash and then compares the actual table with the expected column list. A mismatch is
 * reported with the expected and found layouts. clearAllTables deletes every row inside a
 * transaction, then checkpoints and vacuums the file.
 */
package com.sollario.reader_sdk.component.object.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.sollario.reader_sdk.component.object.db.dao.CacheDao;
import com.sollario.reader_sdk.component.object.db.dao.CacheDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CacheDatabase_Impl extends CacheDatabase {
  /**
   * volatile allows the unlocked first read in cacheDao to see a DAO published by another thread.
   */
  private volatile CacheDao _cacheDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 3 must equal the @Database version. The two strings at the end are the
    // identity hash that is written into room_master_table and a legacy hash that RoomOpenHelper
    // also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Creates the table for a new file. key is the primary key, and androidDownloadId takes -1
        // when an insert leaves it out.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CachedObject` (`dirPath` TEXT, `filename` TEXT, `androidDownloadId` INTEGER NOT NULL DEFAULT -1, `key` TEXT NOT NULL, `type` TEXT, `url` TEXT, `hashedUrl` TEXT, `isFromCache` INTEGER NOT NULL, `isFromZip;` INTEGER NOT NULL, `etag` TEXT, `serverDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, `softTtl` INTEGER NOT NULL, `responseHeaders` TEXT, `allResponseHeaders` TEXT, PRIMARY KEY(`key`))");
        // room_master_table holds the schema identity hash, and INSERT OR REPLACE keeps it to a
        // single row that later opens read back.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a599b54f4386a2039761e4c9b4953899')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs when a migration is destructive. The table is dropped first and the registered
        // callbacks are told afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `CachedObject`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Callbacks are notified only after createAllTables has built the schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker starts and before the callbacks run, so
        // both see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this before the Migration objects run, removing FTS sync triggers
        // so they do not interfere with migration statements.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected layout of 16 columns. The third argument marks NOT NULL, and the
        // fourth is the primary-key position, 1 for key and 0 for the rest. Only androidDownloadId
        // carries a default, -1.
        final HashMap<String, TableInfo.Column> _columnsCachedObject = new HashMap<String, TableInfo.Column>(16);
        _columnsCachedObject.put("dirPath", new TableInfo.Column("dirPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("androidDownloadId", new TableInfo.Column("androidDownloadId", "INTEGER", true, 0, "-1", TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("hashedUrl", new TableInfo.Column("hashedUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("isFromCache", new TableInfo.Column("isFromCache", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The column name includes the trailing semicolon, as in the CREATE statements here and in
        // both migrations. Validation compares names literally, so every definition must keep the
        // same spelling.
        _columnsCachedObject.put("isFromZip;", new TableInfo.Column("isFromZip;", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("etag", new TableInfo.Column("etag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("serverDate", new TableInfo.Column("serverDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("ttl", new TableInfo.Column("ttl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("softTtl", new TableInfo.Column("softTtl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("responseHeaders", new TableInfo.Column("responseHeaders", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCachedObject.put("allResponseHeaders", new TableInfo.Column("allResponseHeaders", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCachedObject = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCachedObject = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCachedObject = new TableInfo("CachedObject", _columnsCachedObject, _foreignKeysCachedObject, _indicesCachedObject);
        // TableInfo.read loads the columns actually on disk. Equality compares columns through a
        // map keyed by name, so a table whose columns sit in a different order, such as one
        // rebuilt by the migrations, still validates.
        final TableInfo _existingCachedObject = TableInfo.read(_db, "CachedObject");
        if (!_infoCachedObject.equals(_existingCachedObject)) {
          return new RoomOpenHelper.ValidationResult(false, "CachedObject(com.sollario.reader_sdk.component.downloads2.cache.CachedObject).\n"
                  + " Expected:\n" + _infoCachedObject + "\n"
                  + " Found:\n" + _existingCachedObject);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a599b54f4386a2039761e4c9b4953899", "4ffd11da1c62dc0934cf391019f75828");
    // Uses the file name from the Room builder and the factory from the configuration to open the
    // real SQLite helper, with the callback above attached.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches only CachedObject for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "CachedObject");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since deleting rows and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All rows are deleted inside a transaction, so the delete is committed only if
      // setTransactionSuccessful is reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CachedObject`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM shrink the file. VACUUM is
      // skipped while an outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Registers the type converters that the DAO implementation reports as required, keyed by the
    // DAO interface.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No automatic migrations are used, so the spec set is empty and getAutoMigrations returns an
    // empty list. Schema changes go only through the Migration objects in CacheDatabase.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public CacheDao cacheDao() {
    // Double-checked locking: the fast path returns an existing DAO without a lock. The second
    // check inside synchronized ensures that only one CacheDao_Impl is ever built for this
    // database.
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }
}
