/*
 * Declares the Room database that holds the downloadentry table at schema version 1, and builds it
 * through create.
 */
package com.sollario.reader_sdk.component.object.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.db.dao.EditionDao;

/**
 * Room database of the edition download records (one downloadentry row per edition).
 */
@Database(entities = {DownloadEntry.class}, version = 1, exportSchema = false)
public abstract class EditionDatabase extends RoomDatabase {
    private static final String DB_NAME = "editionDatabase.db";
    private static volatile EditionDatabase instance;

    // Each call builds a new database object for the same file. Room opens the file lazily on
    // first use, not here.
    public static EditionDatabase create(final Context context) {
        Builder<EditionDatabase> builder = Room.databaseBuilder(context, EditionDatabase.class, DB_NAME);
        // TRUNCATE selects SQLite's rollback journal, truncated on each commit, instead of
        // write-ahead logging.
        builder.setJournalMode(JournalMode.TRUNCATE);
        instance = builder.build();
        return instance;
    }

    // Room supplies the implementation, which hands out one shared EditionDao per database object.
    public abstract EditionDao editionDao();
}
