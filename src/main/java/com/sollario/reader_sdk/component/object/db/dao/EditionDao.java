/*
 * Room DAO for DownloadEntry rows, with listings newest first by editiondate, lookup and delete by
 * guid, a duplicate-filtered LiveData of all entries and an upsert that inserts and then updates
 * on conflict. Upsert errors are reported to ReaderManager and are not thrown.
 */
package com.sollario.reader_sdk.component.object.db.dao;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.room.Dao;
import androidx.room.Query;

import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;

import java.util.List;

@Dao
abstract public class EditionDao implements BaseDao<DownloadEntry> {

    private static final String TAG = EditionDao.class.getSimpleName();

    @Query("SELECT * FROM downloadentry ORDER BY editiondate DESC")
    abstract public LiveData<List<DownloadEntry>> getAllEntries();

    @Query("SELECT * FROM downloadentry ORDER BY editiondate DESC")
    abstract public List<DownloadEntry> getDownloadEntries();

    @Query("SELECT * FROM downloadentry WHERE guid =:guid")
    abstract public DownloadEntry getDownloadEntry(String guid);

    /**
     * Unlike the two queries above, this one sets no ORDER BY, so row order is not defined.
     */
    @Query("SELECT * FROM downloadentry")
    abstract public List<DownloadEntry> getAll();

    @Query("DELETE FROM downloadentry WHERE guid =:guid")
    abstract public void deleteDownloadEntry(String guid);

    /**
     * Room re-emits the query on every change to the table; distinctUntilChanged drops emissions
     * whose list equals the previous one.
     */
    public LiveData<List<DownloadEntry>> getDistinctEntries() {
        return Transformations.distinctUntilChanged(getAllEntries());
    }

    public void upsert(DownloadEntry downloadEntry) {
        try {
            // On a conflict the whole entry is written over the stored row; nothing is merged.
            if (insert(downloadEntry) == -1) { //-1 result is IGNORED primary key conflict
                //update existing, overwriting with any new fields/data
                update(downloadEntry);
            }
        } catch (Throwable t) {
            ContentException cException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            cException.setInternalException(t);
            ReaderManager.reportError(cException);
        }
    }
}
