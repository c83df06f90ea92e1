package com.sollario.reader_sdk.component.downloads2.edition;

import android.app.DownloadManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sollario.downloads.components.DownloadStub;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.httputils.filemanager.PS_UnZipper;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.IPathManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.DownloadEntry;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ZipContent;
import com.sollario.reader_sdk.component.object.db.EditionDatabase;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.component.threading.SingleThreadTask;
import com.sollario.reader_sdk.util.PSLanguageTranslations;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.Listeners;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;

import org.apache.commons.io.FileUtils;

/**
 * A manager for handling tasks that may involve a combination of pages, articles, etc
 * Receives to and from content manager and download manager and is also responsible for
 * notifying the UI to display state updates
 */
public class PSEditionManager extends BaseManager implements IEditionManager
{
    /**
     * Log tag shared by every log line and every ContentException raised here, and passed to
     * listeners as the completion token.
     */
    static final String TAG = "PS_" + PSEditionManager.class.getSimpleName();

    private IPathManager mPathManager;
    private IEndpointManager mEndpointManager;
    private ICacheManager mCacheManager;
    private IContentManager mContentManager;
    private IDownloadsManager mDownloadsManager;
    private IActionManager mActionManager;
    /**
     * Progress listeners keyed by edition guid, there from the start so that a listener given
     * before the stored download entries have loaded is kept.
     */
    ConcurrentHashMap<String, ArrayList<IContentManager.IContentProgressListener>> mDownloadListeners = new ConcurrentHashMap<>();
    /**
     * In-memory download entries keyed by edition guid. It is created lazily by
     * updateDownloadsMap, so until the stored entries have loaded, getEntry returns null and
     * getState reports no state.
     */
    private ConcurrentHashMap<String, DownloadEntry> mDownloads;
    /**
     * The entry list updateDownloadsMap applied last, so a dropped entry that a later list still
     * shows is told once.
     */
    private List<DownloadEntry> mLastEntries;
    /**
     * Editions already loaded with their pages and articles, keyed by guid. getEdition fills it,
     * and it is created in the same place as mDownloads.
     */
    private ConcurrentHashMap<String, PageCollection> mEditions;
    /**
     * One zip progress listener per edition guid, so every download attempt for that guid reuses
     * the same instance.
     */
    private ConcurrentHashMap<String, IContentManager.IContentProgressListener> mZipListeners;
    /**
     * Counts outstanding asynchronous callbacks of each edition, keyed by its guid: zip lookups
     * during processing or moves during removal. Both processPagesArticles and
     * remove(PageCollection, ...) give the edition a new counter, so processing and removing the
     * same edition at once would mix their counts.
     */
    private final ConcurrentHashMap<String, AtomicInteger> mSemaphoreCounts = new ConcurrentHashMap<>();
    /**
     * Last extraction percentage reported. setCurrent compares it with the raw file count, not
     * with a percentage.
     */
    private int oldProgress;
    /**
     * Total number of entries reported by the unzipper for the current extraction.
     * deleteEditionZip resets it to -1.
     */
    private int totalFiles;

    /**
     * Room database holding the persisted download entries. addEntry only writes to it; the
     * in-memory map is refreshed from the entries that are loaded back.
     */
    EditionDatabase mEditionDatabase;

    /**
     * Unzippers waiting for the one running extraction to finish. Items are inserted at index 0
     * and popped from the top, so the oldest waiting job runs next.
     */
    private final Stack<PS_UnZipper> mExtractionQueue = new Stack<>();
    /**
     * Each edition's count in mSemaphoreCounts when its processing started, keyed by its guid. It
     * is the denominator of the 75-100% progress range.
     */
    private final ConcurrentHashMap<String, Integer> totalSemaphoreCtns = new ConcurrentHashMap<>();
    /**
     * True while an unzip runs. It is read and set outside the lock on mExtractionQueue, so two
     * extractions started at the same moment can both begin.
     */
    private boolean isExtractionInProgress = false;

    /**
     * Constructor
     * @param readerManager - reference to reader manager so that other module references can be initialized
     * @param listener - notified once the stored download entries have been loaded
     */
    public PSEditionManager(final IReaderManager readerManager, final Listeners.CompleteFailedListener listener)
    {
        // The base class supplies mApplication, which is used to create the database.
        super(readerManager);

        try
        {
            mPathManager = readerManager.getPathManager();
            mEndpointManager = readerManager.getEndpointManager();
            mCacheManager = readerManager.getCacheManager();
            mContentManager = readerManager.getContentManager();
            mActionManager = readerManager.getActionManager();
            mDownloadsManager = readerManager.getDownloadsManager();
            mZipListeners = new ConcurrentHashMap<>();
            // Must be created before the load task below runs, because runTask reads it.
            mEditionDatabase = EditionDatabase.create(mApplication);

            /*loads the stored download entries and reports the result to the listener*/
            PSThreadManager.getInstance().submitOnUiThread(new SingleThreadTask()
            {
                @Override
                public void onTaskStart()
                {
                }

                @Override
                public void onTaskComplete(ContentException pEx)
                {
                    try
                    {
                        // A non-null exception means the stored entries could not be loaded.
                        if (pEx != null)
                        {
                            listener.onCompletedFailed(pEx);
                            return;
                        }

                        new EditionLoadTask(PSEditionManager.this, listener).run();
                    }
                    catch (Throwable pE)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(pE);
                        ReaderManager.reportError(contentEx);
                        listener.onCompletedFailed(contentEx);
                    }
                }

                @Override
                public ContentException runTask()
                {
                    try
                    {
                        // If the database could not be created, the load is reported as
                        // INVALID_OPTIONS and no entries are restored.
                        if (mEditionDatabase != null)
                        {
                            // Every entry that was persisted earlier. Through updateDownloadsMap,
                            // this resumes any download that was still in progress.
                            List<DownloadEntry> editionDownloadHistoryFromDB = mEditionDatabase.editionDao().getAll();
                            if (editionDownloadHistoryFromDB != null)
                            {
                                updateDownloadsMap(editionDownloadHistoryFromDB);
                            }
                            else
                            {
                                ContentException contentEx = new ContentException(ContentException.Reason.INVALID_RESPONSE, TAG);
                                ReaderManager.reportError(contentEx);
                                return contentEx;
                            }
                        }
                        else
                        {
                            ContentException contentEx = new ContentException(ContentException.Reason.INVALID_OPTIONS, TAG);
                            ReaderManager.reportError(contentEx);
                            return contentEx;
                        }
                    }
                    catch (Throwable pE)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(pE);
                        ReaderManager.reportError(contentEx);
                        return contentEx;
                    }
                    return null;
                }
            });
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    //region IEditionManager Implementation

    /**
     * Removes the zip file given from storage
     * @param pZip
     */
    @Override
    public void deleteEditionZip(IContent pZip)
    {
        try
        {
            // Resets the extraction progress counters so the next edition's extraction starts
            // fresh.
            totalFiles = -1;
            oldProgress = -1;
            if (pZip != null)
            {
                // Only the zip file is deleted. Its cache record is removed separately by the
                // callers through removeTempZipCacheEntry.
                File file = FileUtils.getFile(pZip.getFullPath());
                if (file.exists())
                {
                    file.delete();
                }
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Gets an edition with all of its pages
     * @param editionId - edition identifier
     * @param publicationId - publication identifier
     * @param contentListener - callback for status updates on retrieving the requested content
     */
    @Override
    public void get(final String editionId, final String publicationId, IContentManager.IContentProgressListener contentListener)
    {
        try
        {
            // Uses default options. The four-argument overload fills in the path and flags.
            this.get(editionId, publicationId, new ContentOptions(), contentListener);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Gets an edition with all of its pages
     * @param editionId - edition identifier
     * @param publicationId - edition identifier
     * @param contentOptions - configurable options that can be passed to the content manager
     * @param contentListener - callback for status updates on retrieving the requested content
     */
    public void get(final String editionId, final String publicationId,
                    final ContentOptions contentOptions,
                    IContentManager.IContentProgressListener contentListener)
    {
        try
        {
            // A stub holding only the guid and publication id. The full edition is loaded later
            // through getEdition.
            PageCollection edition = new ReaderEdition();
            edition.setEditionGuid(editionId);
            edition.setPublicationId(publicationId);

            this.get(edition, contentOptions, contentListener);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Gets an edition with all of its pages
     * @param edition - the page collection to represent an edition
     * @param contentListener - callback for status updates on retrieving the requested content
     */
    @Override
    public void get(PageCollection edition, IContentManager.IContentProgressListener contentListener)
    {
        try
        {
            this.get(edition, new ContentOptions(), contentListener);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Gets an edition with all of its pages
     * @param edition - the page collection to represent an edition
     * @param options - configurable options that can be passed to the content manager
     * @param contentListener - callback for status updates on retrieving the requested content
     */
    @Override
    public void get(PageCollection edition, final ContentOptions options, IContentManager.IContentProgressListener contentListener)
    {
        try
        {
            // The check is on getId() but the work keys on getEditionGuid(). An edition with no id
            // fails with INVALID_EDITION, and listeners only hear of it if one was passed.
            if (edition != null && !TextUtils.isEmpty(edition.getId()))
            {
                // The listener is registered before the state is checked, so it also receives
                // progress for a download that is already running.
                addDownloadListener(edition.getEditionGuid(), contentListener);
                PSDownloadState downloadState = getState(edition.getEditionGuid());
                // An edition that already completed goes straight back through the state machine,
                // which re-runs any step its stored state still needs.
                if (matchesState(downloadState, PSDownloadState.COMPLETED))
                {
                    onDownloadStateChanged(edition);
                }
                else if (downloadState == null)
                {
                    if (TextUtils.isEmpty(options.requestedPath))
                    {
                        options.requestedPath = mPathManager.getUpdatedPathForContent(edition);
                    }
                    // The flags are stored inverted from the edition's current values. The code
                    // does not show why.
                    if (options.bookmarked == null)
                        options.bookmarked = !edition.isBookmarked();
                    if (options.downloaded == null)
                        options.downloaded = !edition.isDownloaded();
                    options.lastModified = edition.getLastModified();

                    // Queuing the entry only writes it to the database. The download itself starts
                    // when a reload of the entries feeds QUEUED back through updateDownloadsMap
                    // into onDownloadStateChanged.
                    addEntry(edition.getEditionGuid(), PSDownloadState.QUEUED, options);
                }
            }
            else if (contentListener != null)
            {
                contentListener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Downloads an edition
     * @param edition - the edition object to download
     * @param options - any options that may be configurable
     * @param contentListener - listens for progress update and counts
     */
    @Override
    public void download(PageCollection edition, ContentOptions options, IContentManager.IContentProgressListener contentListener)
    {
        try
        {
            // Throws if edition is null. The exception is caught below and only reported.
            String remoteZipPath = edition.getZipUrl();

            if (!TextUtils.isEmpty(remoteZipPath))
            {
                Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_STARTED, TAG);
                action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.ACTIVE);
                action.addParam(Action.ActionParam.EDITION_GUID, edition.getEditionGuid());
                action.addParam(Action.ActionParam.EDITION_NAME, edition.getName());
                action.addParam(Action.ActionParam.PUBLICATION_GUID, edition.getPublicationId());
                if (edition instanceof ReaderEdition)
                {
                    ReaderEdition downloadedEdition = ((ReaderEdition) edition);
                    action.addParam(Action.ActionParam.PUBLICATION_NAME, downloadedEdition.getPublicationName());
                }
                mActionManager.notify(action);

                String downloadMsg = mApplication.getString(R.string.downloadManager_downloadingEdition);
                PSLanguageTranslations languageTrans = PSLanguageTranslations.getInstance();
                if (languageTrans != null)
                {
                    if (languageTrans.editionDownloadingMessage != null && !TextUtils.isEmpty(languageTrans.editionDownloadingMessage))
                    {
                        downloadMsg = languageTrans.editionDownloadingMessage;
                    }
                }
                // A lastModified of 0 means the caller supplied none, so the edition's own value
                // is used. It ends up as the entry's timestamp.
                if (options.lastModified == 0)
                {
                    options.lastModified = edition.getLastModified();
                }

                PSUtils.displayToast(mApplication, downloadMsg);
                if (contentListener != null)
                {
                    // Sends an initial 0% update with whatever state is current, before any bytes
                    // arrive.
                    contentListener.progressUpdate(remoteZipPath, 0, getState(edition.getEditionGuid()));
                }
                // A hook for subclasses. It runs before the zip request is made.
                downloadExtras(edition, options);


                // The zip listener receives progress, and the zip location on success. That
                // listener moves the entry to DOWNLOADED.
                mContentManager.getZip(remoteZipPath, options, contentListener);
            }
            else if (contentListener != null)
            {
                contentListener.failed(new ContentException(ContentException.Reason.INVALID_URL, TAG));
                // Removing the cached zip listener makes the next attempt create a fresh one.
                mZipListeners.remove(edition.getEditionGuid());
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Extracts the given zip file, notifies when an entry is extracted and completes with
     * success
     *
     * @param edition    - edition identifier
     * @param zipContent - the zip file to extract
     */
    protected void extractZipFile(final PageCollection edition, final IContent zipContent)
    {
        try
        {
            PS_UnZipper.PS_UnZipListener listener = new PS_UnZipper.PS_UnZipListener()
            {
                @Override
                public void progressBarUpdate(int progress)
                {
                }

                @Override
                public void progressBarMax(int max)
                {
                }

                @Override
                public void finishedSuccessfully()
                {
                    try
                    {
                        addEntry(edition.getEditionGuid(), PSDownloadState.EXTRACTED);
                        finishedExtraction();
                    }
                    catch (Throwable e)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(e);
                        ReaderManager.reportError(contentEx);
                    }
                }

                @Override
                public void finishedEntry(ZipEntry zipEntry, String filePath, boolean success)
                {
                }

                @Override
                public void setCurrent(int files)
                {
                    try
                    {
                        // files is an entry count, but oldProgress is stored as a percentage, so
                        // this guard almost never suppresses an update.
                        if (oldProgress != files)
                        {
                            String editionGuid = edition.getEditionGuid();
                            PSDownloadState state = getState(editionGuid);
                            double current = files;
                            // If setTotal has not been called, total is -1 or 0 and the percentage
                            // comes out negative or infinite.
                            double total = totalFiles;

                            double percentOfTotal = (current / total) * 100;

                            int contentPercentage = (int) percentOfTotal;

                            /*extraction covers the 50-75% range of the overall progress*/
                            contentPercentage = (contentPercentage / 4);
                            // Example: 40 of 80 files is 50%, 50 / 4 = 12, and 12 + 50 gives 62%.
                            contentPercentage = contentPercentage + 50;
                            notifyDownloadProgressUpdate(editionGuid, edition.getZipUrl(), contentPercentage, state);
                            oldProgress = (int) percentOfTotal;
                        }
                    }
                    catch (Throwable e)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(e);
                        ReaderManager.reportError(contentEx);
                    }
                }

                @Override
                public void setTotal(int total)
                {
                    try
                    {
                        totalFiles = total;
                    }
                    catch (Throwable e)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(e);
                        ReaderManager.reportError(contentEx);
                    }
                }

                @Override
                public void unZipError(Exception pError)
                {
                    ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentEx.setInternalException(pError);
                    ReaderManager.reportError(contentEx);

                    try
                    {
                        // Marks the edition FAILED and deletes the zip. finishedExtraction then
                        // releases the queue either way, so one bad zip does not block the next
                        // one.
                        PSEditionManager.this.onExtractionFailure(zipContent, edition, pError);
                        finishedExtraction();
                    }
                    catch (Throwable e)
                    {
                        contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(e);
                        ReaderManager.reportError(contentEx);
                    }
                }
            };

            // The first argument is left empty. The zip is extracted into the content's own
            // directory.
            PS_UnZipper unZipper = new PS_UnZipper("", zipContent.getFullPath(), zipContent.getContentDir(), listener);
            if (!isExtractionInProgress)
            {
                isExtractionInProgress = true;
                unZipper.unzip();
            }
            else
            {
                synchronized (mExtractionQueue)
                {
                    // Inserting at index 0 while popping from the end makes the queue first-in,
                    // first-out.
                    mExtractionQueue.add(0, unZipper);
                }
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Starts the next queued extraction, or clears the in-progress flag once the queue is empty.
     * It must be called after every success or failure, or the queue stalls.
     */
    protected void finishedExtraction()
    {
        try
        {
            synchronized (mExtractionQueue)
            {
                if (mExtractionQueue.size() > 0)
                {
                    PS_UnZipper nextToExtract = mExtractionQueue.pop();
                    // unzip() is called while holding the lock on mExtractionQueue. If it runs
                    // synchronously and completes back into this method, it re-enters the same
                    // lock on the same thread.
                    nextToExtract.unzip();
                    /*keep the extraction is progress true here in case another comes in before it goes off*/
                }
                else
                {
                    isExtractionInProgress = false;
                }
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Called on extraction success
     *
     * @param path    - the path to the extracted zip content
     * @param zip     - the zip item
     * @param edition - the edition
     */
    public void onExtractionSuccess(final String path, final IContent zip, final PageCollection edition)
    {
        try
        {
            File folderCheck = new File(path);
            if (folderCheck.exists())
            {
                String editionGuid = edition.getEditionGuid();
                // Reports 75%, the end of the extraction range, then moves to PROCESSING.
                notifyDownloadProgressUpdate(editionGuid, edition.getUrl(), 75, getState(editionGuid));
                addEntry(editionGuid, PSDownloadState.PROCESSING);
            }
            else
            {
                // A missing target folder after extraction is treated as a zip error.
                onDownloadFailure(zip, edition, new ContentException(ContentException.Reason.ZIP_ERROR, TAG));
            }
        }
        catch (Throwable e)
        {
            onDownloadFailure(zip, edition, e);
        }
    }

    /**
     * Gets content information from a given download to be added to the local db
     *
     * @param path        - the path to the extracted zip content
     * @param zip         - the zip item
     * @param editionGuid - the edition identifier
     */
    public void processDownload(final String path, final IContent zip, final String editionGuid)
    {
        try
        {
            /*before we process a new edition, lets make sure we havent already done so*/
            File folderCheck = new File(path);
            // A missing folder is reported as a zip failure, under a stub edition that carries
            // only this guid as its id.
            if (folderCheck.exists())
            {
                boolean valid = false;
                try
                {
                    /*if we find a manifest file inside of our edition folder, it has already been processed*/
                    valid = FileUtils.directoryContains(folderCheck, new File(path + "manifest.json"));
                }
                catch (Throwable e)
                {
                    ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentEx.setInternalException(e);
                    ReaderManager.reportError(contentEx);
                }

                // When manifest.json is present the edition counts as already processed, and
                // nothing further happens here. In particular, no state change is triggered.
                if (!valid)
                {
                    IContentManager.IContentListener<PageCollection> editionListener = new IContentManager.IContentListener<PageCollection>()
                    {
                        @Override
                        public void deliverContent(final PageCollection pIContent)
                        {
                            processPagesArticles(path, zip, editionGuid, pIContent);
                        }

                        @Override
                        public void failed(final ContentException pContentException)
                        {
                            notifyDownloadFailure(editionGuid, pContentException);
                        }
                    };
                    // The pages and articles must be loaded before each one can be matched to a
                    // file in the zip.
                    getEdition(editionGuid, editionListener);
                }
            }
            else
            {
                ReaderEdition edition = new ReaderEdition();
                edition.setId(editionGuid);
                onDownloadFailure(zip, edition, new ContentException(ContentException.Reason.ZIP_ERROR, TAG));
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Verifies each page/article in the edition has a corresponding entry in the zip fie
     *
     * @param path         - location on disk of zip unzip dir
     * @param zip          - the item that was downloaded and extracted
     * @param editionGuid  - the edition identifier for the given download
     * @param editionRef   - the edition object we are processing pages/articles against
     */
    public synchronized void processPagesArticles(final String path, final IContent zip, final String editionGuid, final PageCollection editionRef)
    {
        // Synchronized on the manager, but only while the lookups are being issued. Their
        // callbacks arrive later and without the lock.
        try
        {
            /*logs the outcome of the zip lookups when debugging*/
            ICacheManager.CacheDaoListener completeListener = new ICacheManager.CacheDaoListener()
            {
                @Override
                public void failure(final String key, ContentException pContentEx)
                {
                    if (PSUtils.isDebug())
                    {
                        String errorMessage = key;
                        if (PSUtils.isValidUrl(key))
                        {
                            errorMessage = "Entry for: " + key + " was not found in the zip";
                        }
                        Log.e(TAG, errorMessage);
                    }
                }

                @Override
                public void success(final CachedObject pCachedObject)
                {
                    try
                    {
                        if (PSUtils.isDebug())
                        {
                            Log.d(TAG, "zip contains: " + pCachedObject.getUrl());
                        }
                    }
                    catch (Throwable e)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(e);
                        ReaderManager.reportError(contentEx);
                    }
                }
            };
            // Every expected callback counts once: three lookups per page (PDF, JPG, PXML) plus
            // one per article. onContentReceived counts down to SUCCESS. Example: 10 pages and 4
            // articles give 34.
            AtomicInteger semaphoreCount = new AtomicInteger();
            mSemaphoreCounts.put(editionRef.getEditionGuid(), semaphoreCount);
            List<BaseReaderPage> pages = editionRef.getPages();
            if (pages != null)
            {
                semaphoreCount.addAndGet(pages.size()); // for pdfs
                semaphoreCount.addAndGet(pages.size()); // for jpgs
                semaphoreCount.addAndGet(pages.size()); // for pxml
            }

            List<BaseReaderPage> articles = null;
            if (editionRef instanceof ReaderEdition)
            {
                PageGroups pageGroups = ((ReaderEdition) editionRef).getArticles();
                if (pageGroups != null)
                {
                    articles = pageGroups.getPageList();
                    if (articles != null)
                    {
                        semaphoreCount.addAndGet(articles.size());
                    }
                }
            }
            // Snapshot of the total, taken before any lookup is issued, for use in progress math.
            totalSemaphoreCtns.put(editionRef.getEditionGuid(), semaphoreCount.get());
            if (pages != null)
            {
                /*lookup entries for each page*/
                for (final BaseReaderPage page : pages)
                {
                    ICacheManager.CacheDaoListener pdfZipListener = new ICacheManager.CacheDaoListener()
                    {
                        @Override
                        public void success(final CachedObject pPdfCachedObject)
                        {
                            try
                            {
                                page.setFileName(pPdfCachedObject.getFilename());
                                page.setContentDir(pPdfCachedObject.getDirPath());
                                page.setKey(pPdfCachedObject.getKey());
                                page.setIsFromZip(true);
                                mContentManager.updatePage(page, null);
                                // Each success and each final failure decrements the counter
                                // exactly once. A retry after a failure does not decrement,
                                // because it re-uses the same listener.
                                onContentReceived(zip, editionRef);
                            }
                            catch (Throwable e)
                            {
                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentEx.setInternalException(e);
                                ReaderManager.reportError(contentEx);
                            }
                        }

                        @Override
                        public void failure(final String key, ContentException pContentEx)
                        {
                            try
                            {
                                /*if the url checked against was manipulated to ignore the 'lm' value, retry with the default last modified*/
                                if(key.contains("lm"))
                                {
                                    String dateStr = PSUtils.convertTimeStampToDate(page.getLastModified());
                                    String newUrl = PSUtils.stripLastModified(key, dateStr);
                                    mCacheManager.addToCache(path, newUrl, this);
                                }
                                else
                                {
                                    completeListener.failure(key, pContentEx);
                                    // A lookup that misses is still counted as done, so a file
                                    // missing from the zip does not block completion.
                                    onContentReceived(zip, editionRef);
                                }
                            }
                            catch (Throwable e)
                            {
                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentEx.setInternalException(e);
                                ReaderManager.reportError(contentEx);
                            }
                        }

                    };


                    String editionPdfUrl = page.getUrl();
                    if (TextUtils.isEmpty(editionPdfUrl))
                    {
                        long savedLM = page.getLastModified();
                        // Pages without a stored URL get one built from the PDF endpoint. It is
                        // saved back so later lookups use the same key.
                        editionPdfUrl = mEndpointManager.getPdfEndpoint(page, savedLM).toString();
                        page.setUrl(editionPdfUrl);
                    }
                    mCacheManager.addToCache(path, editionPdfUrl, pdfZipListener);
                    // The JPG and PXML keys use the edition's last-modified value, while the PDF
                    // key uses the page's own.
                    long lm = editionRef.getLastModified();
                    String pageJpgUrl = mEndpointManager.getPageJpgEndpoint(page.getIosPid(), page.isEncrypted(), lm).toString();
                    //zip lookup listener
                    ICacheManager.CacheDaoListener jpgZipListener = new ICacheManager.CacheDaoListener()
                    {
                        @Override
                        public void success(final CachedObject pCO)
                        {
                            try
                            {
                                onContentReceived(zip, editionRef);
                            }
                            catch (Throwable e)
                            {
                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentEx.setInternalException(e);
                                ReaderManager.reportError(contentEx);
                            }
                        }

                        @Override
                        public void failure(final String key, ContentException pContentEx)
                        {
                            try
                            {
                                /*if the url checked against was manipulated to ignore the 'lm' value, retry with the default last modified*/
                                if(key.contains("lm"))
                                {
                                    String dateStr = PSUtils.convertTimeStampToDate(page.getLastModified());
                                    String newUrl = PSUtils.stripLastModified(key, dateStr);
                                    mCacheManager.addToCache(path, newUrl, this);
                                }
                                else
                                {
                                    completeListener.failure(key, pContentEx);
                                    onContentReceived(zip, editionRef);
                                }
                            }
                            catch (Throwable e)
                            {
                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentEx.setInternalException(e);
                                ReaderManager.reportError(contentEx);
                            }

                        }
                    };
                    mCacheManager.addToCache(path, pageJpgUrl, jpgZipListener);

                    //zip lookup listener
                    ICacheManager.CacheDaoListener pXMLZipListener = new ICacheManager.CacheDaoListener()
                    {
                        @Override
                        public void success(final CachedObject pCo)
                        {
                            try
                            {
                                onContentReceived(zip, editionRef);
                            }
                            catch (Throwable e)
                            {
                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentEx.setInternalException(e);
                                ReaderManager.reportError(contentEx);
                            }
                        }

                        @Override
                        public void failure(final String key, ContentException pContentEx)
                        {
                            try
                            {
                                /*if the url checked against was manipulated to ignore the 'lm' value, retry with the default last modified*/
                                if(key.contains("lm"))
                                {
                                    String dateStr = PSUtils.convertTimeStampToDate(page.getLastModified());
                                    String newUrl = PSUtils.stripLastModified(key, dateStr);
                                    mCacheManager.addToCache(path, newUrl, this);
                                }
                                else
                                {
                                    completeListener.failure(key, pContentEx);
                                    onContentReceived(zip, editionRef);
                                }
                            }
                            catch (Throwable e)
                            {
                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentEx.setInternalException(e);
                                ReaderManager.reportError(contentEx);
                            }

                        }
                    };

                    String pageXMLUrl = mEndpointManager.getPXMLEndpoint(page, editionRef.getLastModified()).toString();
                    mCacheManager.addToCache(path, pageXMLUrl, pXMLZipListener);
                }
            }
            /*lookup entries for each article*/
            if (articles != null && articles.size() > 0)
            {
                /*for the pop ups list/page too*/
                mCacheManager.addToCache(path, ((ReaderEdition) editionRef).getPopupListUrl(), new ICacheManager.CacheDaoListener()
                {
                    @Override
                    public void success(final CachedObject pCachedObject)
                    {

                    }

                    @Override
                    public void failure(final String key, ContentException pContentEx)
                    {
                        try
                        {
                            /*if the url checked against was manipulated to ignore the 'lm' value, retry with the default last modified*/
                            if(key.contains("lm"))
                            {
                                String dateStr = PSUtils.convertTimeStampToDate(editionRef.getLastModified());
                                // Unlike the other retries, this one rewrites the popup URL rather
                                // than the key that failed.
                                String newUrl = PSUtils.stripLastModified(((ReaderEdition)editionRef).getPopupListUrl(), dateStr);
                                mCacheManager.addToCache(path, newUrl, this);
                            }
                            else
                            {
                                completeListener.failure(key, pContentEx);
                            }
                        }
                        catch (Throwable e)
                        {
                            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentEx.setInternalException(e);
                            ReaderManager.reportError(contentEx);
                        }

                    }
                });

                for (final BaseReaderPage page : articles)
                {
                    ICacheManager.CacheDaoListener articleZipListener = new ICacheManager.CacheDaoListener()
                    {
                        @Override
                        public void success(final CachedObject pCO)
                        {
                            try
                            {
                                page.setFileName(pCO.getFilename());
                                page.setContentDir(pCO.getDirPath());
                                page.setKey(pCO.getKey());
                                page.setIsFromZip(true);
                                mContentManager.updatePage(page, null);
                                onContentReceived(zip, editionRef);
                            }
                            catch (Throwable e)
                            {
                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentEx.setInternalException(e);
                                ReaderManager.reportError(contentEx);
                            }
                        }

                        @Override
                        public void failure(final String key, ContentException pContentEx)
                        {
                            try
                            {
                                /*if the url checked against was manipulated to ignore the 'lm' value, retry with the default last modified*/
                                if(key.contains("lm"))
                                {
                                    String dateStr = PSUtils.convertTimeStampToDate(page.getLastModified());
                                    // Rewrites from the article URL, not from the failed key.
                                    String newUrl = PSUtils.stripLastModified(page.getUrl(), dateStr);
                                    mCacheManager.addToCache(path, newUrl, this);
                                }
                                else
                                {
                                    completeListener.failure(key, pContentEx);
                                    onContentReceived(zip, editionRef);
                                }
                            }
                            catch (Throwable e)
                            {
                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentEx.setInternalException(e);
                                ReaderManager.reportError(contentEx);
                            }
                        }
                    };

                    // Articles are looked up only by their own URL.
                    mCacheManager.addToCache(path, page.getUrl(), articleZipListener);
                }
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);

            try
            {
                // An exception while issuing the lookups marks the edition failed with a zip
                // error. Lookups already issued may still call back afterwards.
                ReaderEdition edition = new ReaderEdition();
                edition.setId(editionGuid);
                onDownloadFailure(zip, edition, new ContentException(ContentException.Reason.ZIP_ERROR, TAG));
            }
            catch (Throwable e2)
            {
                contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentEx.setInternalException(e2);
                ReaderManager.reportError(contentEx);
            }
        }
    }

    /**
     * Called each time new content is received from a succcessful download
     * Once all content has been received, the entry is marked as success
     *
     * @param zip     - the item downloaded and un-zipped
     * @param edition - the edition that we are downloading/downloaded
     */
    public void onContentReceived(IContent zip, final PageCollection edition)
    {
        try
        {
            // Called once per finished lookup of this edition. At exactly zero the edition becomes
            // SUCCESS. Extra calls push the count negative and are reported as progress instead.
            String editionGuid = edition.getEditionGuid();
            int remaining = mSemaphoreCounts.get(editionGuid).decrementAndGet();
            if (remaining == 0)
            {
                notifyDownloadProgressUpdate(editionGuid, edition.getZipUrl(), 100, PSDownloadState.SUCCESS);
                addEntry(editionGuid, PSDownloadState.SUCCESS);
            }
            else
            {
                PSDownloadState state = getState(editionGuid);
                // Example: with 34 lookups and 17 remaining, 17 / 34 is 50%, 50 / 4 = 12, and 12 +
                // 75 gives 87%.
                double current = totalSemaphoreCtns.get(editionGuid) - remaining;
                double total = totalSemaphoreCtns.get(editionGuid);

                double percentOfTotal = (current / total) * 100;

                int contentPercentage = (int) percentOfTotal;

                /*processing covers the 75-100% range of the overall progress*/
                contentPercentage = (contentPercentage / 4);
                contentPercentage = contentPercentage + 75;

                notifyDownloadProgressUpdate(editionGuid, edition.getZipUrl(), contentPercentage, state);
            }
        }
        catch (Throwable e)
        {
            try
            {
                onDownloadFailure(zip, edition, e);
            }
            catch (Throwable e2)
            {
                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentEx.setInternalException(e2);
                ReaderManager.reportError(contentEx);
            }
        }
    }

    /**
     * Called after content manager successfully downloads the zip file and unzip was successful
     *
     * @param zip     - the item downloaded and un-zipped
     * @param edition - the edition that we are downloading/downloaded
     */
    public void onDownloadSuccess(final IContent zip, final PageCollection edition)
    {
        try
        {
            final String editionGuid = edition.getEditionGuid();
            Log.d(TAG, "onDownloadSuccess: " + edition.getDisplayName() + ", " + edition.getUrl() + ", " + editionGuid);

            edition.setIsDownloaded(true);
            // The edition must point at the extracted directory before it is inserted into the
            // content database.
            edition.setContentDir(zip.getContentDir());

            IContentManager.IContentListener<PageCollection> listener = new IContentManager.IContentListener<PageCollection>()
            {
                @Override
                public void deliverContent(final PageCollection pageCollection)
                {
                    // Cleanup happens only after the edition has been stored. If the insert fails,
                    // the zip is removed through the failure path instead.
                    deleteEditionZip(zip);
                    removeTempZipCacheEntry(zip.getKey(), null);
                    String tempPath = mPathManager.getTempDirFor(edition.getPublicationId(), editionGuid);
                    mCacheManager.deleteCachedDir(tempPath, null);
                    // Listeners are told of success before they are detached and before the entry
                    // becomes COMPLETED.
                    notifyDownloadSuccess(editionGuid, edition);
                    removeDownloadListener(editionGuid);
                    addEntry(editionGuid, PSDownloadState.COMPLETED);

                    Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_FINISHED, TAG);
                    action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.INACTIVE);
                    action.addParam(Action.ActionParam.EDITION_GUID, editionGuid);
                    action.addParam(Action.ActionParam.EDITION_NAME, edition.getName());
                    action.addParam(Action.ActionParam.PUBLICATION_GUID, edition.getPublicationId());
                    if (edition instanceof ReaderEdition)
                    {
                        ReaderEdition downloadedEdition = ((ReaderEdition) edition);
                        action.addParam(Action.ActionParam.PUBLICATION_NAME, downloadedEdition.getPublicationName());
                    }
                    mActionManager.notify(action);
                }

                @Override
                public void failed(final ContentException pContentException)
                {
                    onDownloadFailure(zip, edition, pContentException);
                }
            };

            // The "normal" page type matches the type getEdition uses to load the pages.
            mContentManager.insertEditionIfNeeded(edition, edition.getPages(), "normal", listener);
        }
        catch (Throwable e)
        {
            onDownloadFailure(zip, edition, e);
        }
    }

    /**
     * Called whenever the state of the given edition's download entry changes, to continue processing
     *
     * @param edition - the edition that we are processing/processed
     */
    protected synchronized void onDownloadStateChanged(final PageCollection edition)
    {
        // Synchronized only while the work is submitted. The state step itself runs on a worker
        // thread.
        PSThreadManager.getInstance().submit(() ->
        {
            try
            {
                final String editionGuid = edition.getEditionGuid();

                // When no entry exists (for example, before the stored entries have loaded),
                // nothing happens.
                final DownloadEntry entry = getEntry(edition.getEditionGuid());
                if (entry != null)
                {
                    final PSDownloadState state = entry.getState();
                    Log.d(TAG, "[" + editionGuid + "] State: " + state.name());
                    Log.w("Simon", "[" + editionGuid + "] State: " + state.name());

                    // getOptions returns fresh default options when the entry has none. The
                    // requestedPath, uniqueId and additionalUrl read below then end up null.
                    final ContentOptions options = getOptions(editionGuid);
                    // DOWNLOADING with no listeners means this state came from a reload rather
                    // than a live download, so the download is found again or restarted.
                    if (matchesState(state, PSDownloadState.DOWNLOADING))
                    {
                        boolean checking = false;
                        ArrayList<IContentManager.IContentProgressListener> downloadListeners = mDownloadListeners.get(edition.getEditionGuid());
                        if (downloadListeners == null || downloadListeners.isEmpty())
                        {
                            checking = true;
                            /*the null means we dont really have a listener or anything yet, we're just indicating the states changed*/
                            addDownloadListener(editionGuid, null);
                        }

                        // Asks the system download manager about an existing transfer for this
                        // guid.
                        DownloadStub downloadStub = mDownloadsManager.queryBigDownloads(editionGuid);
                        if (checking)
                        {
                            if (downloadStub == null)
                            {
                                // No system download exists, so the zip download starts over from
                                // the beginning.
                                download(edition, options, getZipDownloadListener(edition));
                            }
                            else
                            {
                                /*a download that is still running gets reattached*/
                                if(downloadStub.status == DownloadManager.STATUS_RUNNING)
                                {
                                    download(edition, getOptions(editionGuid), getZipDownloadListener(edition));
                                    Log.d(TAG, "recovering download: " + edition.getDisplayName() + ", " + edition.getUrl());
                                }
                                else if(downloadStub.status == DownloadManager.STATUS_SUCCESSFUL)
                                {
                                    ZipContent zip = new ZipContent((ZipDownloadStub) downloadStub);
                                    zip.setZipLocation(downloadStub.localUri);
                                    getZipDownloadListener(edition).deliverContent(zip);
                                }
                                else if(downloadStub.status == DownloadManager.STATUS_FAILED)
                                {
                                    getZipDownloadListener(edition).failed(new ContentException(ContentException.Reason.EXCEPTION, TAG));
                                }
                            }
                        }
                        else
                        {
                            if(downloadStub != null)
                            {
                                /*its possible that the status changed but the download did not, this acts as a backup*/
                                if(downloadStub.status == DownloadManager.STATUS_SUCCESSFUL && options.additionalUrl == null)
                                {
                                    ZipContent zip = new ZipContent((ZipDownloadStub) downloadStub);
                                    zip.setZipLocation(downloadStub.localUri);
                                    getZipDownloadListener(edition).deliverContent(zip);
                                }
                            }
                        }
                    }
                    else if (matchesState(state, PSDownloadState.QUEUED))
                    {
                        download(edition, options, getZipDownloadListener(edition));
                    }
                    else if (matchesState(state, PSDownloadState.DOWNLOADED))
                    {
                        // The zip location is the file the download manager wrote. It is read
                        // through the resolver as a file URI.
                        InputStream inputStream = mApplication.getContentResolver().openInputStream(Uri.fromFile(new File(entry.getZipLocation())));

                        // requestedPath has the zip file name appended by the zip listener's
                        // deliverContent. A null path throws here, and the edition is marked
                        // failed.
                        File requestedLocation = new File(options.requestedPath);
                        if (requestedLocation.exists())
                        {
                            // Any earlier copy is removed so the copy starts from an empty file.
                            FileUtils.deleteQuietly(requestedLocation);
                        }

                        if (inputStream != null)
                        {
                            FileUtils.copyInputStreamToFile(inputStream, requestedLocation);
                            // The copy is named by its URL's hash, so the cache takes it as the zip's record.
                            mCacheManager.addToCache(requestedLocation.getParent() + File.separator, options.additionalUrl, null);
                            try
                            {
                                // uniqueId must be a numeric download id. A null or non-numeric
                                // value is logged, and processing goes on.
                                mContentManager.deleteTempZip(Long.parseLong(options.uniqueId), null);
                            }
                            catch (Throwable e)
                            {
                                Log.e(TAG, "download id was null when attempting to delete the temporary zip", e);
                            }
                            // This state advances only when the input stream opened. Otherwise the
                            // edition stays DOWNLOADED, with no error raised.
                            addEntry(editionGuid, PSDownloadState.EXTRACTING);
                        }
                    }
                    else if (matchesState(state, PSDownloadState.EXTRACTING))
                    {
                        // Every later step finds the zip's cache record by the download URL stored
                        // in additionalUrl.
                        mCacheManager.getCachedObjectByUrl(options.additionalUrl, new ZipExtractListener(PSEditionManager.this, edition));
                    }
                    else if (matchesState(state, PSDownloadState.EXTRACTED))
                    {
                        mCacheManager.getCachedObjectByUrl(options.additionalUrl, new ExtractionSuccessListener(PSEditionManager.this, edition));
                    }
                    else if (matchesState(state, PSDownloadState.PROCESSING))
                    {
                        mCacheManager.getCachedObjectByUrl(options.additionalUrl, new ProcessDownloadListener(PSEditionManager.this, edition));
                    }
                    else if (matchesState(state, PSDownloadState.SUCCESS))
                    {
                        mCacheManager.getCachedObjectByUrl(options.additionalUrl, new CacheDownloadListener(PSEditionManager.this, edition));
                    }
                    else if (matchesState(state, PSDownloadState.COMPLETED))
                    {
                        getEdition(editionGuid, new IContentManager.IContentListener<PageCollection>()
                        {
                            @Override
                            public void deliverContent(final PageCollection stored)
                            {
                                notifyDownloadSuccess(editionGuid, stored);
                                removeDownloadListener(editionGuid);
                            }

                            @Override
                            public void failed(final ContentException pContentException)
                            {
                                onDownloadFailure(null, editionGuid, pContentException);
                            }
                        });
                    }
                }
            }
            catch (Throwable e)
            {
                try
                {
                    onDownloadFailure(null, edition, e);
                }
                catch (Throwable e2)
                {
                    ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    contentEx.setInternalException(e2);
                    ReaderManager.reportError(contentEx);
                }
            }

        });

    }

    /**
     * Gets a listener that will update the state for the given item as the download progresses and completes
     *
     * @param edition - the item being downloaded
     * @return the already created or newly created progress listener
     */
    protected IContentManager.IContentProgressListener getZipDownloadListener(final PageCollection edition)
    {
        try
        {
            // One listener per guid, so resuming a download does not produce duplicate state
            // updates.
            if (mZipListeners.containsKey(edition.getEditionGuid()))
            {
                return mZipListeners.get(edition.getEditionGuid());
            }
            else
            {
                IContentManager.IContentProgressListener pendingContentListener = new IContentManager.IContentProgressListener()
                {
                    @Override
                    public void failed(final ContentException pContentException)
                    {
                        try
                        {
                            onDownloadFailure(null, edition, pContentException);
                        }
                        catch (Throwable e)
                        {
                            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentEx.setInternalException(e);
                            ReaderManager.reportError(contentEx);
                        }
                    }

                    @Override
                    public void deliverContent(final IContent pIContent)
                    {
                        try
                        {
                            ContentOptions options = getOptions(edition.getEditionGuid());
                            // The download id and URL are saved so the DOWNLOADED and EXTRACTING
                            // steps can find the zip again.
                            options.uniqueId = pIContent.getId();
                            options.additionalUrl = pIContent.getUrl();
                            if(options.requestedPath != null)
                            {
                                // Turns the directory path into the full file path that the zip is
                                // copied to.
                                options.requestedPath = options.requestedPath + pIContent.getFileName();
                            }

                            // The cast assumes the content manager always delivers a ZipContent.
                            // Any other type fails this edition.
                            addEntry(edition.getEditionGuid(), PSDownloadState.DOWNLOADED, ((ZipContent) pIContent).getZipLocation(), options);
                        }
                        catch (Throwable e)
                        {
                            failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }

                    @Override
                    public void progressUpdate(final String url, final int progress, final PSDownloadState state)
                    {
                        try
                        {
                            String editionGuid = edition.getEditionGuid();
                            PSDownloadState currentState = getState(editionGuid);
                            // The entry is written only when the state changes, so progress ticks
                            // do not hit the database each time.
                            if (currentState != state)
                            {
                                ContentOptions options = getOptions(editionGuid);
                                addEntry(edition.getEditionGuid(), state, options);
                            }

                            int contentPercentage = progress;

                            /*the download covers the first half of the overall progress*/
                            contentPercentage = (contentPercentage / 2);
                            notifyDownloadProgressUpdate(editionGuid, url, contentPercentage, state);
                        }
                        catch (Throwable e)
                        {
                            e.printStackTrace();
                            failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }
                };
                mZipListeners.put(edition.getEditionGuid(), pendingContentListener);

                return pendingContentListener;
            }
        }
        catch (Throwable e)
        {
            Log.e(TAG, "Something went wrong when updating the download entry map", e);
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
        // Reached only when building the listener throws. download() then receives a null
        // listener.
        return null;
    }

    /**
     * Gets a list of all download entries and adds them to their appropriate maps, if they haven't been added already
     *
     * @param pEntries - the list of items to add to our state
     */
    protected synchronized void updateDownloadsMap(List<DownloadEntry> pEntries)
    {
        if (pEntries != null)
        {
            try
            {
                if (mDownloads == null)
                {
                    mDownloads = new ConcurrentHashMap<>();
                }

                if (mEditions == null)
                {
                    mEditions = new ConcurrentHashMap<>();
                }

                for (DownloadEntry entry : pEntries)
                {
                    boolean requiresUpdate = false;
                    String editionGuid = entry.getEditionGuid();
                    PSDownloadState state = entry.getState();
                    DownloadEntry existingEntry = mDownloads.get(editionGuid);

                    PSDownloadState existingEntryState = null;
                    if (existingEntry != null)
                    {
                        existingEntryState = existingEntry.getState();

                        // A stored entry that has lost its options takes them from the in-memory
                        // one, so paths and ids survive.
                        if (entry.getContentOptions() == null)
                        {
                            entry.setContentOptions(existingEntry.getContentOptions());
                        }
                    }

                    // A COMPLETED entry is recorded in memory only when absent, and never triggers
                    // processing.
                    if (matchesState(PSDownloadState.COMPLETED, state))
                    {
                        String message = "[" + editionGuid + "] Edition already marked as complete, bailing early";
                        if (!mDownloads.containsKey(editionGuid))
                        {
                            Log.w(TAG, message);
                            mDownloads.put(editionGuid, entry);
                        }
                        continue;
                    }

                    // Deleted and cancelled entries are dropped from memory and the database, and
                    // listeners are told the edition is gone, once: a list read before the row's
                    // deletion shows it again, and the list before told of it already.
                    if (state.equals(PSDownloadState.DELETED) || state.equals(PSDownloadState.CANCELLED))
                    {
                        removeEntry(entry);

                        if (mLastEntries == null || !mLastEntries.contains(entry))
                        {
                            Action action = new Action(Action.ActionName.DELETED_EDITION, TAG);
                            action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.DEFAULT);
                            action.addParam(Action.ActionParam.EDITION_GUID, editionGuid);
                            mActionManager.notify(action);
                        }
                    }
                    else if (state.equals(PSDownloadState.FAILURE))
                    {
                        // A failed entry is forgotten, so a later get() can queue it again.
                        removeEntry(entry);
                    }
                    else
                    {
                        /*only entries whose state has changed need to continue processing*/
                        if (existingEntryState != state)
                        {
                            requiresUpdate = true;
                        }
                    }

                    Log.w("Simon", "Download entry for: " + editionGuid);

                    if (requiresUpdate)
                    {
                        // Stored before the edition loads, so the state machine can read the
                        // entry.
                        mDownloads.put(editionGuid, entry);
                        IContentManager.IContentListener<PageCollection> editionListener = new IContentManager.IContentListener<PageCollection>()
                        {
                            @Override
                            public void deliverContent(final PageCollection pIContent)
                            {
                                onDownloadStateChanged(pIContent);
                            }

                            @Override
                            public void failed(final ContentException pContentException)
                            {
                                onDownloadFailure(null, editionGuid, pContentException);
                            }
                        };

                        getEdition(editionGuid, editionListener);
                    }
                }
                mLastEntries = pEntries;
            }
            catch (Throwable pE)
            {
                Log.e(TAG, "Something went wrong when updating the download entry map", pE);
                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentEx.setInternalException(pE);
                ReaderManager.reportError(contentEx);
            }
        }
    }

    /**
     * Removes the given edition entry and its content
     * @param pEdition - the identifier for the edition we are removing
     * @param pListener - the listener to get callbacks for status updates
     */
    @Override
    public void remove(final String pEdition, final IContentManager.IContentListener<PageCollection> pListener)
    {
        try
        {
            // Looking up the edition must happen off the UI thread. A call made on the UI thread
            // re-submits itself to a worker.
            if (!PSThreadManager.isOnUiThread())
            {
                IContentManager.IContentListener<PageCollection> contentListener = new IContentManager.IContentListener<PageCollection>()
                {
                    @Override
                    public void deliverContent(final PageCollection pCollection)
                    {
                        // Hands over to the PageCollection overload, which does the actual
                        // removal.
                        remove(pCollection, pListener);
                    }

                    @Override
                    public void failed(final ContentException pContentException)
                    {
                        if (pListener != null)
                        {
                            pListener.failed(pContentException);
                        }
                    }
                };
                // Read afresh, so its pages carry the bookmarks saved since the copy was kept.
                if (mEditions != null)
                {
                    mEditions.remove(pEdition);
                }
                getEdition(pEdition, contentListener);
            }
            else
            {
                PSThreadManager.getInstance().submit(() ->
                {
                    try
                    {
                        remove(pEdition, pListener);
                    }
                    catch (Throwable e)
                    {
                        ContentException exImpl = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                        ReaderManager.reportError(exImpl);
                        if (pListener != null)
                        {
                            pListener.failed(exImpl);
                        }
                    }
                });
            }
        }
        catch (Throwable e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Assuming that there is no article/page to be kept, removes complete dir
     * If at least 1 page needs to be kept (bookmarked)
     * Removes only that piece of content and returns it in the listener callback
     *
     * @param edition  - the object we are deleting
     * @param listener - the listener to get callbacks for status updates
     */
    @Override
    public void remove(final PageCollection edition, final IContentManager.IContentListener<PageCollection> listener)
    {
        // A null edition is ignored without notifying the listener.
        if (edition != null)
        {
            try
            {
                if (PSThreadManager.isOnUiThread())
                {
                    PSThreadManager.getInstance().submit(() ->
                    {
                        try
                        {
                            remove(edition, listener);
                        }
                        catch (Throwable e)
                        {
                            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentEx.setInternalException(e);
                            ReaderManager.reportError(contentEx);
                        }
                    });
                }
                else
                {
                    List<BaseReaderPage> pages = edition.getPages();

                    // No pages (an edition read from the database has none) falls back to the
                    // guid overload, which loads the pages.
                    if (pages != null && !pages.isEmpty())
                    {
                        final String newLocation = mPathManager.getUpdatedPathForContent(edition);
                        // When there is no destination path, the edition is left as it is and the
                        // listener is never called.
                        if (!TextUtils.isEmpty(newLocation))
                        {

                            AtomicInteger semaphoreCount = new AtomicInteger();
                            mSemaphoreCounts.put(edition.getEditionGuid(), semaphoreCount);
                            /*omit list paths are for bookmarked pages/articles, which are kept when the download is removed*/
                            final List<String> omitList = new ArrayList<>();
                            // The counter starts at pages plus articles. Each move callback or
                            // kept item takes one away, and the last one finishes the removal.
                            semaphoreCount.addAndGet(pages.size()); // for pdfs

                            List<BaseReaderPage> articles = null;
                            if (edition instanceof ReaderEdition)
                            {
                                PageGroups articleGroups = ((ReaderEdition) edition).getArticles();
                                if (articleGroups != null)
                                {
                                    articles = articleGroups.getPageList();
                                    if (articles != null)
                                    {
                                        semaphoreCount.addAndGet(articles.size());
                                    }
                                }
                            }

                            IContentManager.IContentListener<IContent> completeListener = new IContentManager.IContentListener<IContent>()
                            {
                                @Override
                                public void deliverContent(final IContent pContent)
                                {
                                    try
                                    {
                                        // A failed move is counted just like a successful one, so
                                        // removal always reaches completion.
                                        onEditionContentRemoved(edition, newLocation, listener, omitList);
                                    }
                                    catch (Throwable e)
                                    {
                                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                        contentEx.setInternalException(e);
                                        ReaderManager.reportError(contentEx);
                                    }

                                }

                                @Override
                                public void failed(final ContentException pContentException)
                                {
                                    try
                                    {
                                        onEditionContentRemoved(edition, newLocation, listener, omitList);
                                    }
                                    catch (Throwable e)
                                    {
                                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                        contentEx.setInternalException(e);
                                        ReaderManager.reportError(contentEx);
                                    }

                                }
                            };
                            // A subclass hook. It receives the same counter and listener, so any
                            // items it adds must count down through them too.
                            removeExtras(edition, semaphoreCount, newLocation, completeListener);

                            /*lookup entries for each page*/
                            for (final BaseReaderPage page : pages)
                            {
                                // Pages that are neither bookmarked nor downloaded are moved. The
                                // others are kept and added to the omit list.
                                if (!page.isBookmarked() && !page.isDownloaded())
                                {
                                    mContentManager.moveContent(page, newLocation, completeListener);
                                }
                                else
                                {
                                    ICacheManager.CacheDaoListener successListener = new ICacheManager.CacheDaoListener()
                                    {
                                        @Override
                                        public void success(final CachedObject pCachedObject)
                                        {
                                            try
                                            {
                                                omitList.add(pCachedObject.getFullPath());
                                                onEditionContentRemoved(edition, newLocation, listener, omitList);
                                            }
                                            catch (Throwable e)
                                            {
                                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                contentEx.setInternalException(e);
                                                ReaderManager.reportError(contentEx);
                                            }
                                        }

                                        @Override
                                        public void failure(final String key, ContentException pContentEx)
                                        {
                                            try
                                            {
                                                onEditionContentRemoved(edition, newLocation, listener, omitList);
                                            }
                                            catch (Throwable e)
                                            {
                                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                contentEx.setInternalException(e);
                                                ReaderManager.reportError(contentEx);
                                            }
                                        }
                                    };
                                    //the count methods ensure the count is properly decremented, even if the actual removal does not
                                    omitList.add(page.getFullPath());
                                    // Counts the kept page at once; the JPG and PXML lookups below
                                    // call back through onEditionContentRemoved too, so they are counted first.
                                    semaphoreCount.addAndGet(2);
                                    onEditionContentRemoved(edition, newLocation, listener, omitList);
                                    long lm = edition.getLastModified();
                                    String pageJpgUrl = mEndpointManager.getPageJpgEndpoint(page.getIosPid(), page.isEncrypted(), lm).toString();
                                    mCacheManager.getCachedObject(pageJpgUrl, successListener);

                                    String pageXMLUrl = mEndpointManager.getPXMLEndpoint(page, edition.getLastModified()).toString();
                                    mCacheManager.getCachedObject(pageXMLUrl, successListener);
                                }
                            }

                            /*lookup entries for each article*/
                            if (articles != null)
                            {
                                for (final BaseReaderPage article : articles)
                                {
                                    // Articles are always marked not downloaded, so only the
                                    // bookmark flag decides whether an article is kept.
                                    article.setIsDownloaded(false);
                                    if (!article.isBookmarked())
                                    {
                                        mContentManager.moveContent(article, newLocation, completeListener);
                                    }
                                    else
                                    {
                                        omitList.add(article.getFullPath());
                                        onEditionContentRemoved(edition, newLocation, listener, omitList);
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        /*if we don't have a list of pages locally in the object..*/
                        remove(edition.getEditionGuid(), listener);
                    }
                }
            }
            catch (Throwable pE)
            {
                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentEx.setInternalException(pE);
                ReaderManager.reportError(contentEx);
            }
        }
    }

    /**
     * Removes all downloaded items from the persistence layer and file storage
     *
     * @param listener - the listener to get callbacks for status updates
     */
    @Override
    public void removeAllDownloadedEditions(final IContentManager.IContentListListener<List<PageCollection>> listener)
    {
        try
        {
            // A plain ArrayList filled from removal callbacks. When those run on several threads,
            // the size check can miss the final count.
            final List<Boolean> statusList = new ArrayList<>();
            IContentManager.IContentListListener<List<PageCollection>> editionListListener = new IContentManager.IContentListListener<List<PageCollection>>()
            {
                @Override
                public void deliverContent(final List<PageCollection> collectionsList)
                {
                    if (collectionsList != null)
                    {
                        try
                        {
                            final int editionCount = collectionsList.size();
                            // With no editions the size check is 0 == 0, so the listener is called
                            // at once with the empty list.
                            if (editionCount > 0)
                            {
                                for (final PageCollection collection : collectionsList)
                                {
                                    IContentManager.IContentListener<PageCollection> editionRemovedL = new IContentManager.IContentListener<PageCollection>()
                                    {
                                        @Override
                                        public void deliverContent(final PageCollection pIContent)
                                        {
                                            try
                                            {
                                                statusList.add(true);
                                                if (listener != null)
                                                {
                                                    // Reports once every edition has called back,
                                                    // whether it succeeded or failed.
                                                    if (statusList.size() == editionCount)
                                                    {
                                                        listener.deliverContent(collectionsList);
                                                    }
                                                }
                                            }
                                            catch (Throwable e)
                                            {
                                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                contentEx.setInternalException(e);
                                                ReaderManager.reportError(contentEx);
                                            }

                                        }

                                        @Override
                                        public void failed(final ContentException pContentException)
                                        {
                                            try
                                            {
                                                statusList.add(false);
                                                if (listener != null)
                                                {
                                                    if (statusList.size() == editionCount)
                                                    {
                                                        listener.deliverContent(collectionsList);
                                                    }
                                                }
                                            }
                                            catch (Throwable e)
                                            {
                                                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                contentEx.setInternalException(e);
                                                ReaderManager.reportError(contentEx);
                                            }

                                        }
                                    };
                                    remove(collection, editionRemovedL);
                                }
                            }
                            else if (listener != null)
                            {
                                if (statusList.size() == editionCount)
                                {
                                    listener.deliverContent(collectionsList);
                                }
                            }
                        }
                        catch (Throwable e)
                        {
                            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentEx.setInternalException(e);
                            ReaderManager.reportError(contentEx);
                        }
                    }
                }

                @Override
                public void failed(final ContentException pContentException)
                {
                    try
                    {
                        if (listener != null)
                        {
                            listener.failed(pContentException);
                        }
                    }
                    catch (Throwable e)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(e);
                        ReaderManager.reportError(contentEx);
                    }
                }
            };
            // Loads the editions stored in the database, through the content manager.
            mContentManager.getEditionListFromDb(true, editionListListener);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Called each time an edition or item is removed from an edition so that state can be updated
     *
     * @param edition  - the edition/page that is being removed
     * @param path     - the path to move it to
     * @param listener - the listener to get callbacks for status updates
     * @param omitList - a list of paths that should be kept/retained
     */
    protected void onEditionContentRemoved(final PageCollection edition, final String path, final IContentManager.IContentListener<PageCollection> listener, final List<String> omitList)
    {
        try
        {
            int remaining = mSemaphoreCounts.get(edition.getEditionGuid()).decrementAndGet();

            Log.d(TAG, "onEditionContentRemoved: " + remaining);

            // Every move and lookup was counted, so the count reaches zero once, after the last.
            if (remaining < 1)
            {
                //set bookmark flag so that filepath is correct before we check
                edition.setIsBookmarked(true);
                edition.setIsDownloaded(true);
                String oldPath = mPathManager.getCurrentPathForContent(edition);
                /*now we can move the base object to the correct location
                    we might not be able to move because some pieces are intentionally kept*/
                edition.setIsBookmarked(false);
                edition.setIsDownloaded(false);
                mContentManager.moveContent(edition, path, null);
                mContentManager.updateEdition(edition, null);
                String newPath = mPathManager.getCurrentPathForContent(edition);
                // The old folder is cleared except for the kept paths. The new folder is then
                // cleared completely.
                mCacheManager.deleteCachedDir(oldPath, omitList, null);
                mCacheManager.deleteCachedDir(newPath, null);
                // Read back, the DELETED entry is dropped and DELETED_EDITION sent.
                addEntry(edition.getEditionGuid(), PSDownloadState.DELETED);
                if (listener != null)
                {
                    listener.deliverContent(edition);
                }
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Updates the state if an extraction failure occurs
     *
     * @param zip       - the item that was downloaded and extracted
     * @param edition   - the edition that was downloaded
     * @param throwable - the exception thrown that caused the extraction to fail
     */
    public void onExtractionFailure(final IContent zip, final PageCollection edition, final Throwable throwable)
    {
        try
        {
            onDownloadFailure(zip, edition, new ContentException(ContentException.Reason.ZIP_ERROR, TAG, throwable));
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Called when a download fails
     * Updates state and notifies the UI
     *
     * @param zip       - the item that failed to download
     * @param editionId - the identifier to failed download
     * @param throwable - the error that caused the failure
     */
    public void onDownloadFailure(IContent zip, String editionId, Throwable throwable)
    {
        onDownloadFailure(zip, editionId, new ContentException(ContentException.Reason.EXCEPTION, TAG, throwable));
    }

    /**
     * Called when a download fails
     * Updates state and notifies the UI
     *
     * @param zip          - the item that failed to download
     * @param editionId    - the identifier to failed download
     * @param contentError - the error that caused the failure
     */
    public void onDownloadFailure(IContent zip, String editionId, ContentException contentError)
    {
        try
        {
            // The FAILURE entry is written before listeners hear of it. A later reload then drops
            // the entry, so the edition can be requested again.
            addEntry(editionId, PSDownloadState.FAILURE);
            mZipListeners.remove(editionId);
            // A null error is replaced with a generic zip error, so listeners always receive an
            // exception.
            if (contentError == null)
                contentError = new ContentException(ContentException.Reason.ZIP_ERROR, TAG);

            contentError.printStackTrace();

            notifyDownloadFailure(editionId, contentError);
            // Listeners are detached after a failure, so a retry has to register again.
            removeDownloadListener(editionId);

            if (zip != null)
            {
                deleteEditionZip(zip);
                removeTempZipCacheEntry(zip.getKey(), null);
            }

            Action action = new Action(Action.ActionName.DOWNLOAD_EDITION_FAILED, TAG);
            action.addParam(Action.ActionParam.STATE, PSConfigItemState.ITEM_STATE.DEFAULT);
            action.addParam(Action.ActionParam.EDITION_GUID, editionId);
            mActionManager.notify(action);
        }
        catch (Throwable e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Called when a download fails
     * Updates state and notifies the UI
     *
     * @param zip          - the item that failed to download
     * @param edition      - the edition that failed to download
     * @param contentError - the error that caused the failure
     */
    public void onDownloadFailure(IContent zip, PageCollection edition, ContentException contentError)
    {
        // Uses getId(), while success paths key on getEditionGuid(). A failure is recorded under
        // the edition's id.
        onDownloadFailure(zip, edition.getId(), contentError);
    }

    /**
     * Called when a download fails
     * Updates state and notifies the UI
     *
     * @param zip       - the item that failed to download
     * @param edition   - the edition that failed to download
     * @param throwable - the error that caused the failure
     */
    public void onDownloadFailure(final IContent zip, final PageCollection edition, final Throwable throwable)
    {
        onDownloadFailure(zip, edition.getId(), throwable);
    }

    /**
     * Removes a zip entry from the cache, once it has been downloaded, extracted and added to the persistence layer
     * the zip file is not relevant and can be removed
     *
     * @param pKey     - the key the db references in the cache
     * @param pListener - the listener to get callback for status updates
     */
    protected void removeTempZipCacheEntry(String pKey, ICacheManager.CacheDaoListener pListener)
    {
        try
        {
            ICacheManager.CacheDaoListener successListener = new ICacheManager.CacheDaoListener()
            {
                @Override
                public void failure(final String key, ContentException pContentEx)
                {
                    try
                    {
                        if (pListener != null)
                        {
                            pListener.failure(key, pContentEx);
                        }
                    }
                    catch (Throwable e)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(e);
                        ReaderManager.reportError(contentEx);
                    }
                }

                @Override
                public void success(final CachedObject cachedObject)
                {
                    try
                    {
                        if (pListener != null)
                        {
                            pListener.success(cachedObject);
                        }
                    }
                    catch (Throwable e)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(e);
                        ReaderManager.reportError(contentEx);
                    }
                }
            };
            // Deletes the cached record only. The file on disk is removed by deleteEditionZip.
            mCacheManager.deleteCachedRecordByKey(pKey, successListener);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Determines if the given edition is downloaded and complete
     *
     * @param edition - the edition to check
     * @return true if the download and all processing actions have completed
     */
    @Override
    public boolean isDownloaded(PageCollection edition)
    {
        if (edition == null)
            return false;

        PSDownloadState state = getState(edition.getEditionGuid());

        boolean downloaded = false;

        // SUCCESS counts as downloaded even though storing and cleanup have not finished.
        if (matchesState(state, PSDownloadState.COMPLETED) || matchesState(state, PSDownloadState.SUCCESS))
        {
            downloaded = true;
        }

        return downloaded;
    }

    /**
     * Determines if the given edition is downloaded or is in progress
     *
     * @param edition - the edition to check
     * @return true if the download is in progress or not in progress and completed
     */
    @Override
    public boolean isDownloadedOrDownloading(PageCollection edition)
    {
        if (edition == null)
            return false;

        // A failed, cancelled or deleted edition returns false.
        return isDownloaded(edition) || isInProgress(edition);
    }

    /**
     * Determines if the given edition is downloaded, in progress or queued
     *
     * @param edition - the edition to check
     * @return true if the download is completed, in progress or queued
     */
    @Override
    public boolean isDownloadedOrDownloadingOrQueued(PageCollection edition)
    {
        if (edition == null)
            return false;

        return isDownloadedOrDownloading(edition) || isQueued(edition);
    }

    /**
     * Determines if the given edition is being downloaded or is being processed
     *
     * @param edition - the edition to check
     * @return true if the download has started and has not reached completion
     */
    @Override
    public boolean isInProgress(PageCollection edition)
    {
        if (edition == null)
            return false;

        String editionGuid = edition.getEditionGuid();
        return isInProgress(editionGuid);
    }

    /**
     * Determines if the given edition is being downloaded or is being processed
     *
     * @param editionGuid - the edition to check
     * @return true if the download has started and has not reached completion
     */
    @Override
    public boolean isInProgress(String editionGuid)
    {
        // A null state, meaning no entry, counts as not in progress. QUEUED is excluded, so
        // isQueued covers it.
        final PSDownloadState state = getState(editionGuid);

        boolean isProcessing = false;
        boolean downloading = matchesState(state, PSDownloadState.DOWNLOADING);
        boolean downloaded = matchesState(state, PSDownloadState.DOWNLOADED);
        boolean extracting = matchesState(state, PSDownloadState.EXTRACTING);
        boolean extracted = matchesState(state, PSDownloadState.EXTRACTED);
        boolean processing = matchesState(state, PSDownloadState.PROCESSING);
        isProcessing = downloading | downloaded | extracting | extracted;
        isProcessing |= processing;

        return isProcessing;
    }

    /**
     * Checks if a given edition is in the queue
     *
     * @param edition - the edition to check
     * @return true if the edition is queued to be fetched
     */
    @Override
    public boolean isQueued(PageCollection edition)
    {
        if (edition == null)
            return false;

        PSDownloadState state = getState(edition.getEditionGuid());

        return matchesState(state, PSDownloadState.QUEUED);
    }

    /**
     * Adds an entry to the database
     *
     * @param edition - the edition guid to add for
     * @param state   - the state to indicate
     */
    public void addEntry(String edition, PSDownloadState state)
    {
        try
        {
            // When no entry exists the options are a fresh default, which sets the timestamp to
            // that default's lastModified.
            ContentOptions options = getOptions(edition);
            addEntry(edition, state, null, options);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Adds an entry to the database
     *
     * @param edition     - the edition guid to add for
     * @param state       - the state to indicate
     * @param zipLocation - the path on the device to the zip file
     */
    public void addEntry(String edition, PSDownloadState state, String zipLocation)
    {
        try
        {
            ContentOptions options = getOptions(edition);
            addEntry(edition, state, zipLocation, options);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Adds an entry to the database
     *
     * @param edition        - the edition guid to add for
     * @param state          - the state to indicate
     * @param contentOptions - the options for the edition
     */
    public void addEntry(String edition, final PSDownloadState state, final ContentOptions contentOptions)
    {
        try
        {
            addEntry(edition, state, null, contentOptions);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Adds an entry to the database
     *
     * @param edition        - the edition guid to add for
     * @param state          - the state to indicate
     * @param zipLocation    - the path on the device to the zip file
     * @param contentOptions - the options for the edition
     */
    public void addEntry(String edition, final PSDownloadState state, final String zipLocation, final ContentOptions contentOptions)
    {
        try
        {
            // The entry is cloned so that the map's instance is not changed before the database
            // write.
            DownloadEntry updatedEntry = getEntry(edition);
            if (updatedEntry == null)
            {
                updatedEntry = new DownloadEntry();
            }
            else
            {
                updatedEntry = (DownloadEntry) updatedEntry.clone();
            }
            // zipLocation is overwritten every time, so a call without a location clears it.
            updatedEntry.setZipLocation(zipLocation);
            updatedEntry.setEditionGuid(edition);
            updatedEntry.setState(state);
            updatedEntry.setContentOptions(contentOptions);
            // Throws if contentOptions is null. The exception is caught and reported, and no entry
            // is written.
            updatedEntry.setTimestamp(contentOptions.lastModified);
            addEntry(updatedEntry);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Adds an entry to the database
     *
     * @param entry - the entry to add
     */
    public void addEntry(DownloadEntry entry)
    {
        if (entry != null)
        {
            try
            {
                // Writes go through a single-thread task, which keeps database changes in order.
                // The in-memory map is refreshed only from entries loaded back from the database.
                PSThreadManager.getInstance().submitSingleThreadTask(() ->
                {
                    try
                    {
                        mEditionDatabase.editionDao().upsert(entry);
                    }
                    catch (Throwable e)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(e);
                        ReaderManager.reportError(contentEx);
                    }
                }, "addEntry");
            }
            catch (Throwable e)
            {
                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentEx.setInternalException(e);
                ReaderManager.reportError(contentEx);
            }
        }
    }

    /**
     * Removes an entry from the in memory map and database
     *
     * @param editionGuid - the guid of the edition to remove
     */
    public void removeEntry(String editionGuid)
    {
        try
        {
            DownloadEntry entry = new DownloadEntry();
            entry.setEditionGuid(editionGuid);
            removeEntry(entry);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Removes an entry from the in memory map and database
     *
     * @param entry - the entry to remove
     */
    public void removeEntry(DownloadEntry entry)
    {
        try
        {
            // When the map has not been loaded yet, nothing is removed, not even the database row.
            if (mDownloads != null)
            {
                if (entry != null)
                {
                    mDownloads.remove(entry.getEditionGuid());
                    if (mEditions != null)
                    {
                        mEditions.remove(entry.getEditionGuid());
                    }

                    PSThreadManager.getInstance().submitSingleThreadTask(() ->
                    {
                        try
                        {
                            mEditionDatabase.editionDao().delete(entry);
                        }
                        catch (Throwable e)
                        {
                            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentEx.setInternalException(e);
                            ReaderManager.reportError(contentEx);
                        }
                    }, "removeEntry");
                }
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Retrieves a download entry for the given edition identifier
     *
     * @param editionGuid - the edition identifier
     * @return the download entry for the edition, if found
     */
    protected DownloadEntry getEntry(final String editionGuid)
    {
        try
        {
            // A null map or null guid gives null instead of throwing.
            if (mDownloads != null && editionGuid != null)
            {
                return mDownloads.get(editionGuid);
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
        return null;
    }

    /**
     * Gets the options for a given edition
     * Empty options will be returned if no entry is found
     *
     * @param editionGuid - the edition identifier
     * @return content options the contain extra details about the edition or a generic object
     */
    protected ContentOptions getOptions(final String editionGuid)
    {
        try
        {
            DownloadEntry entry = getEntry(editionGuid);
            if (entry != null)
            {
                return entry.getContentOptions();
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
        // Fresh options are never stored. Changes made to them are lost unless they are passed on
        // to addEntry.
        return new ContentOptions();
    }

    /**
     * Retrieves the download state for a given edition identifier
     *
     * @param edition - the edition guid
     * @return the download state of the given edition, null if none found
     */
    @Override
    public PSDownloadState getState(String edition)
    {
        try
        {
            DownloadEntry entry = getEntry(edition);
            if (entry != null)
            {
                return entry.getState();
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
        return null;
    }

    /**
     * Gets the in memory download entry map
     *
     * @return a concurrent map of download entries
     */
    @Override
    public ConcurrentHashMap<String, DownloadEntry> getDownloads()
    {
        return mDownloads;
    }

    /**
     * Retrieves an edition with all pages inside
     *
     * @param editionGuid     - the guid of the edition to retrieve
     * @param contentListener - listens and calls back on status
     */
    protected void getEdition(final String editionGuid, final IContentManager.IContentListener<PageCollection> contentListener)
    {
        try
        {
            // An empty guid, or editions not yet loaded, fails with INVALID_EDITION.
            if (mEditions != null && !TextUtils.isEmpty(editionGuid))
            {
                PageCollection cachedEdition = mEditions.get(editionGuid);
                if (cachedEdition == null)
                {
                    IContentManager.IContentListener<PageCollection> editionLoadedL = new IContentManager.IContentListener<PageCollection>()
                    {
                        @Override
                        public void deliverContent(final PageCollection editionWithPages)
                        {
                            try
                            {
                                IContentManager.IContentListener<PageCollection> listener = new IContentManager.IContentListener<PageCollection>()
                                {
                                    @Override
                                    public void deliverContent(final PageCollection pCollection)
                                    {
                                        try
                                        {
                                            if (editionWithPages instanceof ReaderEdition && pCollection instanceof ReaderEdition)
                                            {
                                                ReaderEdition edition = (ReaderEdition) editionWithPages;
                                                // Articles are loaded separately and copied onto the
                                                // page-bearing edition before it is cached.
                                                edition.setArticles(((ReaderEdition) pCollection).getArticles());
                                                mEditions.put(edition.getId(), edition);
                                            }
                                            else
                                            {
                                                mEditions.put(editionWithPages.getId(), editionWithPages);
                                            }
                                            if (contentListener != null)
                                                contentListener.deliverContent(editionWithPages);
                                        }
                                        catch (Throwable e)
                                        {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                    }

                                    @Override
                                    public void failed(final ContentException pContentException)
                                    {
                                        try
                                        {
                                            pContentException.printStackTrace();
                                            // A failure to load articles is not fatal. The edition
                                            // is cached and delivered with its pages only.
                                            mEditions.put(editionWithPages.getId(), editionWithPages);
                                            if (contentListener != null)
                                                contentListener.deliverContent(editionWithPages);
                                        }
                                        catch (Throwable e)
                                        {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                    }
                                };

                                mContentManager.getEditionArticlesOnly(editionWithPages, listener);
                            }
                            catch (Throwable e)
                            {
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            }
                        }

                        @Override
                        public void failed(final ContentException pContentException)
                        {
                            try
                            {
                                if (contentListener != null)
                                {
                                    contentListener.failed(pContentException);
                                }
                            }
                            catch (Throwable e)
                            {
                                // The original failure is not attached to this report.
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG));
                            }
                        }
                    };

                    ContentOptions options = new ContentOptions();
                    // The edition is loaded from the same temporary directory that
                    // onDownloadSuccess deletes afterwards.
                    String publicationGuid = mContentManager.getPubGuidForEditionGuid(editionGuid);
                    String tempDirPath = mPathManager.getTempDirFor(publicationGuid, editionGuid);
                    options.requestedPath = tempDirPath;
                    options.pageType = "normal";
                    DownloadEntry entry = mDownloads.get(editionGuid);
                    if(entry != null)
                    {
                        // Passes the stored timestamp on, so the endpoint URLs match those of the
                        // downloaded zip, and the downloaded flag, so the edition is stored as one.
                        options.lastModified = entry.getTimestamp();
                        options.downloaded = entry.getContentOptions().downloaded;
                    }

                    mContentManager.getEdition(editionGuid, options, editionLoadedL);
                }
                else if (contentListener != null)
                {
                    contentListener.deliverContent(cachedEdition);
                }
            }
            else if (contentListener != null)
            {
                contentListener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
            }
        }
        catch (Exception e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Notifies an downloads listeners that a download or download expand has successfully completed
     *
     * @param editionGuid - the edition identifier
     * @param edition     - the edition that was parsed
     */
    protected void notifyDownloadSuccess(final String editionGuid, final PageCollection edition)
    {
        try
        {
            ArrayList<IContentManager.IContentProgressListener> listeners = getDownloadListeners(editionGuid);
            if (listeners != null && listeners.size() > 0)
            {
                for (IContentManager.IContentProgressListener listener : listeners)
                {
                    // Null entries can exist in the list and are skipped.
                    if (listener != null)
                        listener.deliverContent(edition);
                }
            }
        }
        catch (Throwable e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Notifies an downloads listeners that a download or download expand has failed
     *
     * @param editionGuid - the edition identifier
     * @param pException  - the exception that was thrown
     */
    protected void notifyDownloadFailure(final String editionGuid, final ContentException pException)
    {
        try
        {
            ArrayList<IContentManager.IContentProgressListener> listeners = getDownloadListeners(editionGuid);
            if (listeners != null && listeners.size() > 0)
            {
                for (IContentManager.IContentProgressListener listener : listeners)
                {
                    if (listener != null)
                        listener.failed(pException);
                }
            }
        }
        catch (Throwable e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Notifies an downloads listeners that a download or download expand progress has changed
     *
     * @param editionGuid - the edition identifier
     * @param url         - the url of the item in progress
     * @param progress    - the current progress of the download/expand
     * @param state       - the state reached
     */
    protected void notifyDownloadProgressUpdate(final String editionGuid, final String url, final int progress, final PSDownloadState state)
    {
        try
        {
            ArrayList<IContentManager.IContentProgressListener> listeners = getDownloadListeners(editionGuid);
            if (listeners != null && listeners.size() > 0)
            {
                for (IContentManager.IContentProgressListener listener : listeners)
                {
                    if (listener != null)
                        listener.progressUpdate(url, progress, state);
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Retrieves a list of download listeners for the given edition
     *
     * @param editionGuid - the edition identifier
     * @return a list of download listeners
     */
    protected ArrayList<IContentManager.IContentProgressListener> getDownloadListeners(String editionGuid)
    {
        try
        {
            if (mDownloadListeners != null && !TextUtils.isEmpty(editionGuid))
            {
                return mDownloadListeners.get(editionGuid);
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
        return null;
    }

    /**
     * Adds the given listener to the list of progress listeners for the given edition
     *
     * @param editionGuid         - the edition identifier
     * @param progressListener - the listener to add
     */
    @Override
    public void addDownloadListener(String editionGuid, IContentManager.IContentProgressListener progressListener)
    {
        try
        {
            if (mDownloadListeners != null && !TextUtils.isEmpty(editionGuid))
            {
                // A guid with no list gets an empty list stored. A null listener still leaves that
                // empty list in place.
                ArrayList<IContentManager.IContentProgressListener> listeners = mDownloadListeners.get(editionGuid);
                if (listeners == null)
                    listeners = new ArrayList<>();

                // Duplicates are ignored, so re-registering the same listener does not double the
                // callbacks.
                if (progressListener != null && !listeners.contains(progressListener))
                {
                    listeners.add(progressListener);
                    listeners.trimToSize();
                }
                mDownloadListeners.put(editionGuid, listeners);
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Cancels a download for the given edition
     *
     * @param editionGuid - the edition identifier
     */
    @Override
    public void cancelDownload(String editionGuid)
    {
        try
        {
            // With no zip URL (an edition not loaded into mEditions yet: queued, its manifest not
            // come), only the entry is cancelled.
            String zipUrl = "";
            if (!TextUtils.isEmpty(editionGuid))
            {
                // The zip URL is known only for editions already loaded into mEditions with a
                // positive last-modified value.
                PageCollection editionObject = mEditions.get(editionGuid);
                if (editionObject != null && editionObject.getLastModified() > 0)
                {
                    Uri zipUri = Uri.parse(editionObject.getZipUrl());
                    Uri.Builder builder;
                    // The lm parameter is added so the URL matches the one the download was
                    // started with.
                    if (zipUri.getQueryParameter("lm") == null)
                    {
                        builder = zipUri.buildUpon();
                        builder.appendQueryParameter("lm", PSUtils.convertTimeStampToDate(editionObject.getLastModified()));
                        zipUri = builder.build();
                    }
                    zipUrl = zipUri.toString();
                }
                cancelDownload(zipUrl, editionGuid);
            }
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Cancels a download for the given edition
     *
     * @param zipUrl      - the url for the zip file
     * @param editionGuid - the edition identifie
     */
    @Override
    public void cancelDownload(String zipUrl, String editionGuid)
    {
        if (zipUrl != null && editionGuid != null)
        {
            try
            {
                DownloadEntry updatedEntry = getEntry(editionGuid);
                ContentOptions contentOptions = getOptions(editionGuid);
                if (updatedEntry == null)
                {
                    updatedEntry = new DownloadEntry();
                }
                else
                {
                    updatedEntry = (DownloadEntry) updatedEntry.clone();
                }
                // The cancelled entry is saved with no zip location. Read back, it is dropped
                // from memory and the database.
                updatedEntry.setZipLocation(null);
                updatedEntry.setEditionGuid(editionGuid);
                updatedEntry.setState(PSDownloadState.CANCELLED);
                updatedEntry.setContentOptions(contentOptions);
                Uri zipUri = Uri.parse(zipUrl);
                Uri.Builder builder;

                if (zipUri.getQueryParameter("lm") == null)
                {
                    // An lm parameter is added only when the URL lacks one and the edition's
                    // last-modified value is known.
                    PageCollection editionObject = mEditions.get(editionGuid);
                    if (editionObject != null && editionObject.getLastModified() > 0)
                    {
                        builder = zipUri.buildUpon();
                        builder.appendQueryParameter("lm", PSUtils.convertTimeStampToDate(editionObject.getLastModified()));
                        zipUri = builder.build();
                    }
                }
                zipUrl = zipUri.toString();

                cancelDownload(zipUrl, updatedEntry);
            }
            catch (Throwable e)
            {
                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentEx.setInternalException(e);
                ReaderManager.reportError(contentEx);
            }
        }
    }

    /**
     * Cancels a given download entry
     *
     * @param zipUrl - the url for the zip file
     * @param entry  - the object waiting to be downloaded
     */
    protected void cancelDownload(final String zipUrl, final DownloadEntry entry)
    {
        if (entry != null)
        {
            try
            {
                PSThreadManager.getInstance().submit(() ->
                {
                    try
                    {
                        // The cancelled state is saved in turn after the writes queued before it;
                        // the system download is cancelled and the zip's listener dropped, so a
                        // later download is heard once.
                        addEntry(entry);
                        mDownloadsManager.cancelDownload(zipUrl, true);
                        mContentManager.cancel(zipUrl);
                    }
                    catch (Throwable e)
                    {
                        ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentEx.setInternalException(e);
                        ReaderManager.reportError(contentEx);
                    }
                }, "cancelDownloadZip");
            }
            catch (Throwable e)
            {
                ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentEx.setInternalException(e);
                ReaderManager.reportError(contentEx);
            }
        }
    }

    /**
     * Removes the download listeners from a given edition
     *
     * @param editionGuid - the edition identifie
     */
    protected void removeDownloadListener(String editionGuid)
    {
        try
        {
            if (mDownloadListeners != null && !TextUtils.isEmpty(editionGuid))
                mDownloadListeners.remove(editionGuid);
        }
        catch (Throwable e)
        {
            ContentException contentEx = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentEx.setInternalException(e);
            ReaderManager.reportError(contentEx);
        }
    }

    /**
     * Download/removal implementations vary depending on the applications requirements
     * This can be overriden to include custom actions that have proved necessary
     *
     * @param edition - the edition to download extras for
     * @param options - the options used for the edition download
     */
    @Override
    public void downloadExtras(final PageCollection edition, final ContentOptions options)
    {

    }

    public boolean matchesState(PSDownloadState actualState, PSDownloadState expectedState)
    {
        // Null on either side never matches, so an unknown state matches nothing.
        if (expectedState != null && actualState != null)
        {
            return expectedState == actualState;
        }
        return false;
    }

    //endregion

    /**
     * Remove extras allows for removal and unlock process per implementation
     * and requirements of the application
     * @param edition - the edition we are going to remove extras for
     * @param toRemoveCount - the number of items being removed
     * @param newPath - the destination path for keeped objects
     * @param listener - the listener to get callbacks on status events
     */
    @Override
    public void removeExtras(final PageCollection edition, final AtomicInteger toRemoveCount, final String newPath, final IContentManager.IContentListener<IContent> listener)
    {

    }

    public enum PSDownloadState
    {
        SUCCESS,
        FAILURE,
        DOWNLOADING,
        DOWNLOADED,
        EXTRACTING,
        EXTRACTED,
        PROCESSING,
        QUEUED,
        CANCELLED,
        DELETED,
        COMPLETED
    }
}
