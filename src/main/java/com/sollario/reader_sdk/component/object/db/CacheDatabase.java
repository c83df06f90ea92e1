/*
 * Declares the Room database that stores CachedObject rows at schema version 3 in the file
 * cacheDatabase.db. It also keeps one shared instance in a static field. Callers first run initDb
 * or create with a Context, and getInstance then returns that stored object, or null if neither
 * has run. Opening a version 1 file runs MIGRATION_1_2 and then MIGRATION_2_3. Each migration
 * rebuilds the table by copying rows into a new table and swapping names.
 */
package com.sollario.reader_sdk.component.object.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.object.db.dao.CacheDao;

@Database(entities = {CachedObject.class}, version = 3)
public abstract class CacheDatabase extends RoomDatabase {
    // volatile makes an instance assigned on one thread visible to the others.
    private static volatile CacheDatabase instance;
    private static final String DB_NAME = "cacheDatabase.db";

    // Rebuilds the table in five steps: create CachedObject_new, copy every row, rename the old
    // table aside, rename the new table into place, then drop the old one. INSERT ... SELECT *
    // copies by column position, so the new table must list as many columns as the old one.
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");
            database.execSQL("CREATE TABLE IF NOT EXISTS `CachedObject_new` (`etag` TEXT, `serverDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, `softTtl` INTEGER NOT NULL, `responseHeaders` TEXT, `allResponseHeaders` TEXT, `dirPath` TEXT, `filename` TEXT, `androidDownloadId` INTEGER NOT NULL DEFAULT -1, `key` TEXT NOT NULL, `type` TEXT, `url` TEXT, `hashedUrl` TEXT, `isFromCache` INTEGER NOT NULL, `isFromZip;` INTEGER NOT NULL, PRIMARY KEY(`key`))");
            database.execSQL("INSERT INTO `CachedObject_new` SELECT * FROM `CachedObject`");
            database.execSQL("ALTER TABLE `CachedObject` RENAME TO `CachedObject_old`");
            database.execSQL("ALTER TABLE `CachedObject_new` RENAME TO `CachedObject`");
            database.execSQL("DROP TABLE IF EXISTS `CachedObject_old`");
            database.execSQL("COMMIT;");
        }
    };

    // Runs the same rebuild as MIGRATION_1_2, with an identical table definition, for files at
    // version 2.
    public static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("BEGIN TRANSACTION;");
            database.execSQL("CREATE TABLE IF NOT EXISTS `CachedObject_new` (`etag` TEXT, `serverDate` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, `softTtl` INTEGER NOT NULL, `responseHeaders` TEXT, `allResponseHeaders` TEXT, `dirPath` TEXT, `filename` TEXT, `androidDownloadId` INTEGER NOT NULL DEFAULT -1, `key` TEXT NOT NULL, `type` TEXT, `url` TEXT, `hashedUrl` TEXT, `isFromCache` INTEGER NOT NULL, `isFromZip;` INTEGER NOT NULL, PRIMARY KEY(`key`))");
            database.execSQL("INSERT INTO `CachedObject_new` SELECT * FROM `CachedObject`");
            database.execSQL("ALTER TABLE `CachedObject` RENAME TO `CachedObject_old`");
            database.execSQL("ALTER TABLE `CachedObject_new` RENAME TO `CachedObject`");
            database.execSQL("DROP TABLE IF EXISTS `CachedObject_old`");
            database.execSQL("COMMIT;");
        }
    };


    // Always builds a fresh database object and overwrites instance, even when one already exists.
    // The journal mode is set to TRUNCATE instead of Room's automatic choice.
    public static CacheDatabase create(final Context context) {
        Builder<CacheDatabase> builder = Room.databaseBuilder(context, CacheDatabase.class, DB_NAME)
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3);
        builder.setJournalMode(JournalMode.TRUNCATE);
        instance = builder.build();
        return instance;
    }

    // Builds the database only while instance is null, so later calls return the object from the
    // first one and ignore their Context.
    public static CacheDatabase initDb(final Context context) {
        if(instance == null) {
            instance = create(context);
        }
        return instance;
    }

    // Room supplies the implementation of this accessor, which returns the DAO used to read and
    // write CachedObject rows.
    public abstract CacheDao cacheDao();

    // Returns whatever create or initDb last stored, and null before either has run. It never
    // builds a database itself.
    static synchronized CacheDatabase getInstance() {
        return instance;
    }
}
