/*
 * Serves as the reader SDK's content layer. It fetches publications, editions, page lists, page
 * bytes, popups, overlays, zips and config through the downloads manager, parses them with the
 * parser manager, and reads and writes editions and pages through the ContentDatabase DAOs. Most
 * calls run their work on PSThreadManager and answer through listener callbacks rather than return
 * values. Network requests are keyed by URL in mContentListeners, so every listener registered for
 * one URL receives that URL's single result, after which the key is dropped. Cache-first paths ask
 * ICacheManager first and download when the entry is missing, empty, or expired while the device
 * is online.
 */
package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.sollario.downloads.interfaces.Listeners;
import com.sollario.downloads.objects.ZipDownloadStub;
import com.sollario.httputils.DownloaderException;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.PSEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.listener.BaseListener;
import com.sollario.reader_sdk.component.livedata.DistinctLiveData;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PageGroups;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.PopupPage;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.object.content.SearchResults;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.ZipContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplateEdition;
import com.sollario.reader_sdk.component.object.content.template.TemplatePage;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import com.sollario.reader_sdk.component.object.db.ContentDatabase;
import com.sollario.reader_sdk.component.object.db.dao.BaseReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.PageCollectionDao;
import com.sollario.reader_sdk.component.object.db.dao.PageZeroDao;
import com.sollario.reader_sdk.component.object.db.dao.PopupPageDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.ReaderPageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateArticleDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateEditionDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePageDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplatePulloutDao;
import com.sollario.reader_sdk.component.object.db.dao.TemplateSectionDao;
import com.sollario.reader_sdk.component.parser.IParser;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.parser.ListParser;
import com.sollario.reader_sdk.component.parser.NothingToParseException;
import com.sollario.reader_sdk.component.parser.config.ConfigItemStateParser;
import com.sollario.reader_sdk.component.parser.config.ConfigParser;
import com.sollario.reader_sdk.component.parser.content.PageCollectionParser;
import com.sollario.reader_sdk.component.parser.content.PageZeroParser;
import com.sollario.reader_sdk.component.parser.content.PopupContentParser;
import com.sollario.reader_sdk.component.parser.content.PopupParser;
import com.sollario.reader_sdk.component.parser.content.ReaderPublicationParser;
import com.sollario.reader_sdk.component.parser.content.SearchResultsParser;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mApplication and mReaderManager are used throughout but not declared here, so they are inherited
 * from BaseManager. They must be usable once super(readerManager) returns, because the constructor
 * reads both straight away.
 */
public class PSContentManager extends BaseManager implements IContentManager {
    /**
     * Used as the source string of every ContentException built in this class and as the tag for
     * its log lines.
     */
    static final String TAG = "PS_" + PSContentManager.class.getSimpleName();
    /**
     * Marks a config URI as a bundled asset. getConfig strips this prefix to get the
     * asset-relative name it passes to loadAssetTextAsString.
     */
    private static final String ASSETS_PATH = "file:///android_asset/";
    /**
     * Static, so it is shared by every instance. getPublication sets it once a publication parses,
     * and getEdition(guid, pageType) reads it to build the temp directory. Before any publication
     * has loaded it is null, and that null is passed to getTempDirFor.
     */
    public static String sCurrentPubGuid;
    ReaderEditionDao mReaderEditionDao;
    /**
     * Maps the key "editionGuid_pageType" to the hashCode of the edition last sent for insertion.
     * insertEditionIfNeeded uses it to skip DB writes for an unchanged edition. It lives only in
     * memory, so a new instance starts with it empty and inserts again.
     */
    HashMap<String, Integer> mEditionHashes;
    protected int total = 0;
    IDownloadsManager mDownloadsManager;
    IParserManager mParserManager;
    ICacheManager mCacheManager;
    private ReaderPageDao mReaderPageDao;
    private PopupPageDao mPopupDao;
    private TemplateEditionDao mTemplateEditionDao;
    private TemplateArticleDao mTemplateArticleDao;
    private TemplatePageDao mTemplatePageDao;
    private TemplateSectionDao mTemplateSectionDao;
    private TemplatePulloutDao mTemplatePulloutDao;
    private PageZeroDao mPageZeroDao;
    private IEndpointManager mEndpointManager;
    private IPathManager mPathManager;
    private IConfigManager mConfigManager;
    private IComparisonManager mComparisonManager;
    /**
     * Maps a request URL to the listeners waiting for that URL's result. addToContentListeners,
     * removeContentListener, getDownloadListener and both notifyContentListeners methods lock on
     * the map itself, so registration and delivery for one URL do not interleave. A list stored
     * here is never left empty, because every path that empties a list also removes its key.
     */
    private HashMap<String, ArrayList<IContentManager.IContentListener>> mContentListeners;

    /**
     * All setup sits in one try. If any step throws, the error is wrapped as EXCEPTION, reported
     * through ReaderManager, and every field after the failing step stays null, including the two
     * maps created last.
     */
    public PSContentManager(final IReaderManager readerManager) {
        super(readerManager);
        try {
            ContentDatabase db = ContentDatabase.create(mApplication);
            mReaderPageDao = db.getReaderPageDao();
            mPopupDao = db.getPopupDao();
            mReaderEditionDao = db.getReaderEditionDao();
            mTemplateEditionDao = db.getTemplateEditionDao();
            mTemplateArticleDao = db.getTemplateArticleDao();
            mTemplatePageDao = db.getTemplatePageDao();
            // Passes the template page DAO the article DAO fetched just above, so this line has to
            // come after mTemplateArticleDao is assigned.
            mTemplatePageDao.setArticleDao(mTemplateArticleDao);
            mTemplateSectionDao = db.getTemplateSectionDao();
            mTemplatePulloutDao = db.getTemplatePulloutDao();
            mPageZeroDao = db.getPageZeroDao();

            mDownloadsManager = mReaderManager.getDownloadsManager();
            mEndpointManager = mReaderManager.getEndpointManager();
            mParserManager = mReaderManager.getParserManager();
            mPathManager = mReaderManager.getPathManager();
            mCacheManager = mReaderManager.getCacheManager();
            mConfigManager = mReaderManager.getConfigManager();
            // The comparison manager is built with this instance. getPublication uses it to
            // reconcile parsed editions before delivering a publication.
            mComparisonManager = new PSComparisonManager(this);

            mEditionHashes = new HashMap<>();
            // The listener map is created last. addToContentListeners and removeContentListener
            // check it for null, because it stays null if an earlier step in this constructor
            // threw.
            mContentListeners = new HashMap<>();
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Picks the DAO from the page type. Any type not listed, "normal" included, falls back to the
     * reader page DAO. A null pageType throws NullPointerException from the string switch.
     */
    private BaseReaderPageDao getPageDao(final String pageType) {
        BaseReaderPageDao pageDao = mReaderPageDao;
        switch (pageType) {
            case "advert":
                pageDao = mPageZeroDao;
                break;
            case "popup":
                pageDao = mPopupDao;
                break;
            case "template":
                pageDao = mTemplatePageDao;
                break;
        }
        return pageDao;
    }

    private PageCollectionDao getCollectionDao(final String pageType) {
        return "popup".equals(pageType) ? mReaderEditionDao : mReaderEditionDao;
    }

    @Override
    public void cancel(final String url) {
        // Stops the transfer in the downloads manager, then drops every listener waiting on this
        // URL, because a null listener clears the whole list. Callers that were waiting therefore
        // receive neither content nor a failure.
        mDownloadsManager.cancelDownload(url);
        removeContentListener(url, null);
    }

    @Override
    public void deletePage(BaseReaderPage page, IContentManager.IContentListener<BaseReaderPage> contentListener) {
        // Runs on a worker thread. The DB row is removed before the cached file under the page
        // key. An exception from either step goes to onError, which fails contentListener and
        // reports the error. The task name includes the page name.
        PSThreadManager.getInstance().submit(() -> {
            try {
                // The page type picks the DAO. "advert", "popup" and "template" have their own
                // DAO, and every other type goes to the reader page DAO. A null type throws from
                // the string switch and lands in the catch below.
                getPageDao(page.getPageType()).delete(page);

                // Delete cached content for page
                mCacheManager.deleteCachedFile(page.getKey(), new PSContentManager$1(this, contentListener, page));
            } catch (Throwable e) {
                onError(page, e, contentListener);
            }
        }, "deletePage" + page.getName());
    }

    @Override
    public void deleteEdition(PageCollection edition, IContentManager.IContentListener<PageCollection> contentListener) {
        // Deletes in a fixed order on a worker thread: the edition row, then its normal pages by
        // edition guid, then its popup pages, then the cached content directory, whose callback
        // receives the edition and the listener. The cast below means a collection that is not a
        // ReaderEdition throws a ClassCastException before anything is deleted, and that exception
        // is reported through onError.
        PSThreadManager.getInstance().submit(() -> {
            try {
                mReaderEditionDao.delete((ReaderEdition) edition);
                // Delete Pages even though the Database may have Cascaded the page Deletes on Edition Delete
                getPageDao("normal")
                        .deletePages(edition.getEditionGuid(),
                                null,
                                null, 0);

                if (edition instanceof ReaderEdition) {
                    getPageDao("popup")
                            .deletePages(edition.getEditionGuid(),
                                    null,
                                    null, 0);
                }
                // The directory comes from edition.getContentDir(). Deleting it is the last step,
                // so the DB rows are already gone when the cache callback runs.
                mCacheManager.deleteCachedDir(edition.getContentDir(), new PSContentManager$2(this, edition, contentListener));
            } catch (Throwable e) {
                onError(edition, e, contentListener);
            }
        }, "deleteEdition" + edition.getName());
    }

    /**
     * Fans out one deleteEdition per entry and counts the callbacks in deleted. Once the count
     * equals editionCount, the whole input list goes to listener.deliverContent whether each
     * delete succeeded or failed; individual failures are not reported as failed. For example,
     * with three editions where one delete fails, the third callback makes deleted.size() equal 3
     * and delivers all three. A null list produces no callback at all.
     */
    public void deleteEditions(List<PageCollection> editions, IContentManager.IContentListListener<List<PageCollection>> listener) {
        try {
            final List<Boolean> deleted = new ArrayList<>();
            if (editions != null) {
                final int editionCount = editions.size();
                if (editionCount > 0) {
                    for (PageCollection ed : editions) {
                        IContentManager.IContentListener<PageCollection> deleteListener = new IContentManager.IContentListener<PageCollection>() {
                            @Override
                            public void deliverContent(final PageCollection collection) {
                                try {
                                    deleted.add(true);
                                    // Only the callback that brings the count up to editionCount
                                    // delivers. Earlier callbacks just record their outcome.
                                    if (listener != null && deleted.size() == editionCount) {
                                        listener.deliverContent(editions);
                                    }
                                } catch (Throwable e) {
                                    onError(collection, e, listener);
                                }
                            }

                            @Override
                            public void failed(final ContentException ex) {
                                try {
                                    deleted.add(false);
                                    if (listener != null && deleted.size() == editionCount) {
                                        listener.deliverContent(editions);
                                    }
                                } catch (Throwable e) {
                                    onError(null, e, listener);
                                }
                            }
                        };
                        deleteEdition(ed, deleteListener);
                    }
                } else if (listener != null && deleted.size() == editionCount) {
                    listener.deliverContent(editions);
                }
            }
        } catch (Throwable e) {
            onError(null, e, listener);
        }
    }

    public void deleteEditionsByGuid(List<String> editionGuids, IContentManager.IContentListListener<List<PageCollection>> listener) {
        try {
            // Two steps: first load the PageCollection rows for these guids, then pass that list
            // to deleteEditions. A lookup failure is forwarded to listener unchanged.
            IContentManager.IContentListListener<List<PageCollection>> contentListListener =
                    new IContentManager.IContentListListener<List<PageCollection>>() {
                        @Override
                        public void deliverContent(final List<PageCollection> collectionsList) {
                            try {
                                deleteEditions(collectionsList, listener);
                            } catch (Throwable e) {
                                onError(null, e, listener);
                            }
                        }

                        @Override
                        public void failed(final ContentException ex) {
                            try {
                                if (listener != null) {
                                    listener.failed(ex);
                                }
                            } catch (Throwable e) {
                                onError(null, e, listener);
                            }
                        }
                    };
            // The null downloaded flag means no downloaded filter, and the null options select the
            // reader edition DAO.
            getEditionListFromDb(editionGuids, null, contentListListener, null); //Get the Edition List and send it to the last listener
        } catch (Exception e) {
            onError(null, e, listener);
        }
    }

    @Override
    public void deleteCachedEditions(IContentManager.IContentListListener<List<PageCollection>> listener) {
        try {
            IContentManager.IContentListListener<List<PageCollection>> contentListListener =
                    new IContentManager.IContentListListener<List<PageCollection>>() {
                        @Override
                        public void failed(final ContentException ex) {
                            try {
                                if (listener != null) {
                                    listener.failed(ex);
                                }
                            } catch (Throwable e) {
                                onError(null, e, listener);
                            }
                        }

                        @Override
                        public void deliverContent(final List<PageCollection> content) {
                            try {
                                //Delete Editions and go back to the list listener
                                deleteEditions(content, listener);
                            } catch (Throwable e) {
                                onError(null, e, listener);
                            }
                        }
                    };
            getEditionListFromDb(false, contentListListener);
        } catch (Throwable e) {
            onError(null, e, listener);
        }
    }

    @Override
    public void deleteTempZip(long downloadId, IContentManager.IContentListener<PageCollection> contentListener) {
        // Runs on a worker thread and removes the download id from the big download manager.
        // contentListener is only called if that removal throws.
        PSThreadManager.getInstance().submit(() -> {
            try {
                mDownloadsManager.getBigDownloadManager().removeDownload(downloadId);
            } catch (Throwable e) {
                onError(null, e, contentListener);
            }
        }, "deleteTempZip");
    }

    @Override
    public void getBytesFromUrl(String url, IContentManager.IContentListener<ByteContent> internalContentListener) {
        try {
            ContentOptions details = new ContentOptions();
            getBytesFromUrl(url, details, internalContentListener);
        } catch (Throwable e) {
            onError(null, e, internalContentListener);
        }
    }

    @Override
    public void getBytesFromUrl(String url, ContentOptions detailsObj, IContentManager.IContentListener<ByteContent> internalContentListener) {
        try {
            // Registration and the download start both happen inside the submitted task. The catch
            // below only sees errors raised while submitting the task, and it fails every listener
            // already waiting on this URL.
            PSThreadManager.getInstance().submit(() -> {
                Listeners.DownloadListener downloadListener = new PSContentManager$6(this);
                // The listener is keyed by URL, so when results are published for this URL it is
                // notified along with every other caller of the same URL, and the list is then
                // cleared.
                addToContentListeners(url, internalContentListener);
                mDownloadsManager.download(mApplication, url, detailsObj, downloadListener);
            }, "getBytesFromUrl " + url);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            notifyContentListeners(url, ex, null);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public void getFeed(String feedEndpoint, IContentManager.IContentListener<Feed> internalContentListener) {
        try {
            ContentOptions details = new ContentOptions();
            getFeed(feedEndpoint, details, internalContentListener);
        } catch (Throwable e) {
            onError(null, e, internalContentListener);
        }
    }

    @Override
    public void getFeed(String feedEndpoint, ContentOptions details, IContentManager.IContentListener<Feed> internalContentListener) {
        // The whole body runs on a worker thread. Any error inside it is turned into an EXCEPTION
        // that fails every listener registered for feedEndpoint, including the one just added, and
        // is also reported.
        PSThreadManager.getInstance().submit(() -> {
            try {
                Listeners.DownloadListener downloadListener = new PSContentManager$7(this);
                // Registering before download() starts means a result published quickly for this
                // URL still finds this listener.
                addToContentListeners(feedEndpoint, internalContentListener);
                mDownloadsManager.download(mApplication, feedEndpoint, details, downloadListener);
            } catch (Throwable e) {
                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                notifyContentListeners(feedEndpoint, ex, null);
                ReaderManager.reportError(ex);
            }
        }, "getFeed " + feedEndpoint);
    }

    /**
     * Appends the listener to the list for key and creates that list on first use. Duplicates are
     * allowed, so a listener added twice for one URL is called twice when that URL completes.
     */
    protected void addToContentListeners(String key, IContentManager.IContentListener contentListener) {
        try {
            if (mContentListeners != null) {
                synchronized (mContentListeners) {
                    ArrayList<IContentManager.IContentListener> list = mContentListeners.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                    }

                    // The list is put back into the map even when it already existed. This is
                    // harmless because it is the same list object.
                    list.add(contentListener);
                    mContentListeners.put(key, list);
                }
            }
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    /**
     * A null listener clears every listener for the URL; otherwise only that listener is removed.
     * The key is then removed if its list is empty or was never there. For example, with listeners
     * [a, b], removing a leaves [b] and the key stays; removing with null empties the list and
     * drops the key.
     */
    protected void removeContentListener(final String url, final Object listener) {
        try {
            if (mContentListeners != null) {
                synchronized (mContentListeners) {
                    ArrayList<IContentManager.IContentListener> list = mContentListeners.get(url);
                    if (list != null) {
                        if (listener == null) {
                            list.clear();
                        } else {
                            list.remove(listener);
                        }

                        Log.d(TAG, "removeContentListener: " + list.size() + "   " + url);
                    }

                    if (list == null || list.isEmpty()) {
                        mContentListeners.remove(url);
                    }
                    Log.d(TAG, "removeContentListener: " + mContentListeners.size());
                }
            }
        } catch (Throwable e) {
            onError(null, e, null);
        }
    }

    /**
     * Returns the first listener registered for the given key.
     *
     * @param key      the url of the request
     * @param listener the download listener asking
     *
     * @return the first registered listener, or null if there is none
     */
    protected IContentManager.IContentListener getDownloadListener(String key, Object listener) {
        try {
            if (mContentListeners != null) {
                synchronized (mContentListeners) {
                    ArrayList<IContentManager.IContentListener> list = mContentListeners.get(key);
                    if (list != null) {
                        // Only the first listener is returned, regardless of which download
                        // listener is asking. The list cannot be empty here, because every path
                        // that empties a list also removes its key.
                        return list.get(0);
                    }
                }
            }
        } catch (Throwable e) {
            onError(null, e, null);
        }
        return null;
    }

    protected ArrayList<IContentManager.IContentListener> getDownloadListeners(String key) {
        try {
            // Reads the map without locking on it, unlike the other listener accessors. The
            // returned list is the live one stored in the map.
            return mContentListeners.get(key);
        } catch (Exception e) {
            onError(null, e, null);
            return null;
        }
    }

    /**
     * Wraps any Throwable in an EXCEPTION-reason ContentException so that listeners only ever
     * receive ContentException. The content argument is not used on the way to onContentError.
     */
    public void onError(final IContent content, final Throwable exception, final BaseListener contentListener) {
        ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG, exception);
        onContentError(content, contentException, contentListener);
    }

    /**
     * The listener's failed is called before the error is reported. If failed itself throws, the
     * exception propagates to the caller and the report is not made.
     */
    public void onContentError(final IContent content, final ContentException contentException, final BaseListener contentListener) {
        if (contentListener != null) {
            contentListener.failed(contentException);
        }
        ReaderManager.reportError(contentException);
    }

    @Override
    public void getSearchResults(final String query, final String editionGuid, final boolean isAllEdition,
                                 final IContentManager.IContentListListener<List<SearchResult>> contentListener) {
        try {
            // The endpoint manager builds the search URL from the query, the edition guid and the
            // all-editions flag. The result is then handled exactly like a caller-supplied search
            // endpoint.
            getSearchResults(mEndpointManager.getSearchEndpoint(query, editionGuid, isAllEdition).toString(), contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getSearchResults(final String searchEndpoint, final IContentManager.IContentListListener<List<SearchResult>> contentListener) {
        try {
            Log.w(TAG, "Search: " + searchEndpoint);
            ContentOptions contentOptions = new ContentOptions();
            // Search responses go to the temp directory named "search" with a prefer_network
            // strategy, so a network answer is used when available.
            contentOptions.requestedPath = ReaderManagerInstance.getInstance().getPathManager().getTempDirFor("search");
            contentOptions.cacheStrategy = "prefer_network";
            getFeed(searchEndpoint, contentOptions, new IContentManager.IContentListener<Feed>() {

                @Override
                public void deliverContent(final Feed content) {
                    try {
                        SearchResults parsedResults = null;
                        // A null feed and an empty body both end in PARSE_FAILED, as does a parse
                        // result that is not a SearchResults. Only a successful parse delivers,
                        // and it delivers the results list, not the SearchResults wrapper.
                        if (content != null && !TextUtils.isEmpty(content.getContent())) {
                            Object object = mParserManager.parse(new SearchResultsParser(), content.getContent(), null);
                            if (object instanceof SearchResults) {
                                parsedResults = (SearchResults) object;

                                if (contentListener != null) {
                                    contentListener.deliverContent(parsedResults.results);
                                }
                            } else {
                                if (contentListener != null) {
                                    contentListener.failed(new ContentException(ContentException.Reason.PARSE_FAILED, TAG));
                                }
                            }
                        } else {
                            if (contentListener != null) {
                                contentListener.failed(new ContentException(ContentException.Reason.PARSE_FAILED, TAG));
                            }
                        }
                    } catch (Throwable e) {
                        onError(null, e, contentListener);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    try {
                        if (contentListener != null) {
                            contentListener.failed(ex);
                        }
                    } catch (Throwable e) {
                        onError(null, e, contentListener);
                    }
                }
            });
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getZip(String zipEndPoint, IContentManager.IContentProgressListener contentListener) {
        try {
            // The null options are replaced inside the full overload, so this form never adds an
            // "lm" query parameter.
            getZip(zipEndPoint, null, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getZip(String zipEndpoint, ContentOptions contentOptions, IContentManager.IContentProgressListener contentListener) {
        try {
            // endPoint starts as the given URL and only changes when a positive lastModified is
            // supplied. In that case the timestamp, formatted by convertTimeStampToDate, is
            // appended as the "lm" query parameter. For example, a lastModified of 0 keeps the URL
            // as given.
            String endPoint = zipEndpoint;
            long lastModified = 0;
            if (contentOptions == null) {
                contentOptions = new ContentOptions();
            } else if (contentOptions.lastModified > 0L) {
                lastModified = contentOptions.lastModified;
                endPoint = Uri.parse(zipEndpoint).buildUpon()
                        .appendQueryParameter("lm", PSUtils.convertTimeStampToDate(lastModified))
                        .build().toString();
            }
            // These assignments change the caller's ContentOptions object when one is passed in.
            // Every zip download is forced to progress mode with a network_only strategy.
            contentOptions.progressDownload = true;
            contentOptions.cacheStrategy = "network_only";
            // Falls back to the path manager's temp directory for "zip" only when the caller gave
            // no requested path.
            if (TextUtils.isEmpty(contentOptions.requestedPath)) {
                contentOptions.requestedPath = mPathManager.getTempDirFor("zip");
            }
            // finalUrl is the same string used as the listener key further down, including any
            // "lm" parameter, so completion, failure and progress all look up the listeners that
            // were registered.
            final String finalUrl = endPoint;

            // Translates the downloads manager's callbacks into content-listener calls. Completion
            // becomes a ZipContent holding the stub and file location, failure becomes a
            // ContentException built from the downloader exception, and progress is forwarded as
            // DOWNLOADING.
            Listeners.ManagedDownloadListener downloadListener = new Listeners.ManagedDownloadListener() {

                @Override
                public void downloadComplete(final long downloadId, final String fileLocation, final ZipDownloadStub downloadStub) {
                    try {
                        ZipContent zipContent = new ZipContent(downloadStub);
                        zipContent.setZipLocation(fileLocation);
                        notifyContentListeners(finalUrl, zipContent, null);
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                        notifyContentListeners(finalUrl, ex, null);
                        ReaderManager.reportError(ex);
                    }
                }

                @Override
                public void downloadFailed(final ZipDownloadStub downloadStub, final DownloaderException exception) {
                    try {
                        ContentException ex = new ContentException(TAG, exception);
                        notifyContentListeners(finalUrl, ex, null);
                    } catch (Throwable e) {
                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
                        notifyContentListeners(finalUrl, ex, null);
                        ReaderManager.reportError(ex);
                    }
                }

                @Override
                public void progressUpdate(final int progress, final ZipDownloadStub downloadStub) {
                    try {
                        // Progress goes only to the first listener registered for this URL, and
                        // only if it implements IContentProgressListener. Other listeners on the
                        // same URL receive just the final result.
                        IContentManager.IContentListener currentListener = getDownloadListener(finalUrl, this);
                        if (currentListener instanceof IContentManager.IContentProgressListener) {
                            ((IContentManager.IContentProgressListener) currentListener).progressUpdate(finalUrl,
                                    progress, PSEditionManager.PSDownloadState.DOWNLOADING);
                        }
                    } catch (Throwable e) {
                        onError(null, e, contentListener);
                    }
                }
            };
            // The listener is registered before downloadWithProgress is called, so the completion
            // callback above can find it by finalUrl.
            addToContentListeners(endPoint, contentListener);
            mDownloadsManager.downloadWithProgress(endPoint, contentOptions, downloadListener);
        } catch (Throwable e) {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            notifyContentListeners(zipEndpoint, ex, null);
            ReaderManager.reportError(ex);
        }
    }

    @Override
    public void getConfig(final IContentManager.IContentListener<PSConfig> contentListener) {
        try {
            // The Uri overload treats a null path as a request for the endpoint manager's config
            // endpoint. The cast picks that overload over the String one.
            getConfig((Uri) null, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getConfig(String configPath, IContentManager.IContentListener<PSConfig> contentListener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                // Parses the string and hands over to the Uri overload, which submits a second
                // task. The config therefore loads two worker hops after this call.
                getConfig(Uri.parse(configPath), contentListener);
            } catch (Throwable e) {
                onError(null, e, contentListener);
            }
        }, "getConfig");
    }

    @Override
    public void getConfig(final Uri configPath, final IContentManager.IContentListener<PSConfig> contentListener) {
        PSThreadManager.getInstance().submit(() -> {
            // A null configPath falls back to mEndpointManager.getConfigEndpoint(). If that is
            // null as well, nothing is loaded and contentListener is never called.
            Uri endPath = configPath;
            try {
                if (endPath == null) {
                    endPath = mEndpointManager.getConfigEndpoint();
                }

                if (endPath != null) {
                    // Before every config load, the bundled "defaultState.json" asset is parsed
                    // and, if it yields a PSConfigItemState, set as the config manager's default
                    // item state. A missing or empty asset skips this step.
                    String configState = FileManipUtils.loadAssetTextAsString(mApplication, "defaultState.json");
                    if (!TextUtils.isEmpty(configState)) {
                        Object defaultConfigItemState = mParserManager.parse(new ConfigItemStateParser(), configState, null);
                        if (defaultConfigItemState instanceof PSConfigItemState) {
                            mConfigManager.setDefaultConfigItemState((PSConfigItemState) defaultConfigItemState);
                        }
                    }

                    final String finalPath = endPath.toString();
                    final String scheme = TextUtils.isEmpty(finalPath) && finalPath.startsWith("/") ? "/" : endPath.getScheme();
                    // The feed listener built here receives the path, its scheme and the caller's
                    // listener. It is shared by all three load routes below, so asset, network and
                    // content-provider loads are handled the same way after reading.
                    IContentManager.IContentListener<Feed> internalContentListener = new PSContentManager$10(this, finalPath, scheme, contentListener);
                    if (TextUtils.isEmpty(scheme) || finalPath.startsWith(ASSETS_PATH)) {
                        // Load localFile!
                        String testLocalFileConfig =
                                FileManipUtils.loadAssetTextAsString(mApplication, finalPath.replace(ASSETS_PATH, ""));
                        if (!TextUtils.isEmpty(testLocalFileConfig)) {
                            Feed content = new Feed();
                            content.setContent(testLocalFileConfig);
                            internalContentListener.deliverContent(content);
                        } else {
                            internalContentListener.failed(new ContentException(ContentException.Reason.UNKNOWN));
                        }
                    } else if (scheme.startsWith("http")) {
                        // A fresh ContentOptions is used, so a network config carries no requested
                        // path and only the prefer_network cache strategy.
                        ContentOptions contentOptions = new ContentOptions();
                        contentOptions.cacheStrategy = "prefer_network";
                        getFeed(finalPath, contentOptions, internalContentListener);
                    } else {
                        // Load File from ContentProvider
                        InputStream is = mApplication.getContentResolver().openInputStream(endPath);
                        if (is != null) {
                            // Any other scheme, such as content or a non-asset file URI, is read
                            // through the ContentResolver and decoded as UTF-8 before going to the
                            // same feed listener. A null stream fails with UNKNOWN.
                            String configuration = IOUtils.toString(is, StandardCharsets.UTF_8.name());
                            Feed feed = new Feed();
                            feed.setContent(configuration);
                            internalContentListener.deliverContent(feed);
                        } else {
                            internalContentListener.failed(new ContentException(ContentException.Reason.UNKNOWN));
                        }
                    }
                }
            } catch (Throwable e) {
                onError(null, e, contentListener);
            }
        }, "getConfig");
    }

    @Override
    public void cacheConfigResources(PSConfig targetConfig, final com.sollario.utilities.Listeners.CompleteFailedListener successListener) {
        try {
            // A null config calls failed. A config with no cachable images, or only non-http ones,
            // calls complete at once without downloading anything.
            if (targetConfig != null) {
                final ArrayList<String> imageUrls = targetConfig.getCachableImages();
                if (imageUrls != null && imageUrls.size() > 0) {
                    imageUrls.trimToSize();
                    int size = imageUrls.size();
                    HashMap<String, String> nonLocalImages = new HashMap<>();
                    for (String m : imageUrls) {
                        if (m.startsWith("http")) {
                            nonLocalImages.put(m, null);
                        }
                    }
                    final ArrayList<String> nonLocalImageList = new ArrayList<>(nonLocalImages.keySet());
                    final int finalImageUrlCount = nonLocalImageList.size();
                    // finalImageUrlCount is the number of distinct http URLs, and the listener
                    // below completes after that many callbacks.
                    if (finalImageUrlCount > 0) {
                        final IContentManager.IContentProgressListener imageListener =
                                new IContentManager.IContentProgressListener() {
                                    // Counts finished image requests, successes and failures
                                    // alike. The listener instance is shared by every getImage
                                    // call below.
                                    int current = 0;

                                    @Override
                                    public void deliverContent(IContent image) {
                                        try {
                                            current++;
                                            // complete is called once the counter reaches the
                                            // total, even if every download failed.
                                            // successListener.failed is never reached from this
                                            // path. For example, with two URLs where one fails and
                                            // one succeeds, the second callback brings the counter
                                            // to 2 and calls complete.
                                            if (current == finalImageUrlCount && successListener != null) {
                                                successListener.complete();
                                            }
                                        } catch (Throwable e) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                    }

                                    @Override
                                    public void failed(final ContentException ex) {
                                        try {
                                            current++;
                                            if (current == finalImageUrlCount && successListener != null) {
                                                successListener.complete();
                                            }
                                        } catch (Throwable e) {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }
                                    }

                                    @Override
                                    public void progressUpdate(String url, int percent, PSEditionManager.PSDownloadState state) {

                                    }
                                };
                        // Starts every download without waiting. The shared counter decides when
                        // all of them have answered.
                        for (String url : nonLocalImageList) {
                            getImage(url, imageListener);
                        }
                    } else {
                        if (successListener != null) {
                            successListener.complete();
                        }
                    }
                } else {
                    if (successListener != null) {
                        successListener.complete();
                    }
                }
            } else {
                if (successListener != null) {
                    successListener.failed();
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            if (successListener != null) {
                successListener.failed();
            }
        }
    }

    @Override
    public void getPublication(ContentOptions contentOptions, final IContentManager.IContentListener<ReaderPublication> contentListener) {

        try {
            // The publication guid, downloaded filter, date and edition count all come from
            // contentOptions. A null contentOptions throws here and goes to onError.
            final String publicationGuid = contentOptions.uniqueId;
            final Boolean showDownloadedOnly = contentOptions.downloaded;
            final String onDates = contentOptions.date;
            final int editionCount = contentOptions.count;

            // An empty guid fails at once with INVALID_PUBLICATION, and no request is made.
            if (!TextUtils.isEmpty(publicationGuid)) {
                final ReaderPublication publication = new ReaderPublication();
                publication.setId(publicationGuid);

                IContentManager.IContentListener<Feed> internalContentListener = new IContentManager.IContentListener<Feed>() {
                    @Override
                    public void deliverContent(final Feed feed) {
                        try {
                            Bundle parseOptions = new Bundle();
                            parseOptions.putString("pub_guid", publication.getId());

                            // The parse bundle carries the publication guid. A result that is not
                            // a ReaderPublication fails with INVALID_PUBLICATION.
                            Object object = mParserManager.parseReaderPublication(feed.getContent(), parseOptions, null);
                            if (object instanceof ReaderPublication) {
                                // First set the current publication guid
                                sCurrentPubGuid = ((ReaderPublication) object).getId();

                                // The expression reduces to showDownloadedOnly being null or true.
                                // In that case the parsed editions go through the comparison
                                // manager first; false delivers the parsed publication directly.
                                if (showDownloadedOnly == null || (showDownloadedOnly != null && showDownloadedOnly)) {

                                    final ReaderPublication pub = (ReaderPublication) object;
                                    IContentManager.IContentListListener<List<ReaderEdition>> editionListener =
                                            new IContentManager.IContentListListener<List<ReaderEdition>>() {
                                                @Override
                                                public void deliverContent(final List<ReaderEdition> content) {
                                                    try {
                                                        // The comparison result replaces the edition list
                                                        // and count only when it is non-empty. A null or
                                                        // empty result keeps the parsed editions.
                                                        if (content != null && content.size() > 0) {
                                                            pub.setEditionCount(content.size());
                                                            pub.setEditions(content);
                                                        }

                                                        if (contentListener != null) {
                                                            contentListener.deliverContent(pub);
                                                        }
                                                    } catch (Throwable e) {
                                                        onError(feed, e, contentListener);
                                                    }
                                                }

                                                @Override
                                                public void failed(final ContentException ex) {
                                                    try {
                                                        if (contentListener != null) {
                                                            // A failed comparison still delivers the publication
                                                            // as parsed, so contentListener never sees that
                                                            // failure.
                                                            contentListener.deliverContent(pub);
                                                        }
                                                    } catch (Throwable e) {
                                                        onError(feed, e, contentListener);
                                                    }
                                                }
                                            };
                                    mComparisonManager.compareEditions(pub.getEditions(), editionListener);
                                } else if (contentListener != null) {
                                    contentListener.deliverContent((ReaderPublication) object);
                                }

                            } else if (contentListener != null) {
                                contentListener.failed(new ContentException(ContentException.Reason.INVALID_PUBLICATION, TAG));
                            }
                        } catch (Throwable e) {
                            onError(feed, e, contentListener);
                        }
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        try {
                            if (contentListener != null) {
                                contentListener.failed(ex);
                            }
                        } catch (Throwable e) {
                            onError(null, e, contentListener);
                        }
                    }

                };
                Bundle options = new Bundle();
                // Which endpoint builder is used depends on the date value below.
                options.putString("pub_guid", publication.getId());
                options.putString("date", onDates);
                options.putInt(PSEndpointManager.EDITION_COUNT, editionCount);
                options.putBoolean(PSEndpointManager.PREVIEW, false);
                // The return value is ignored, so an override of this hook only takes effect by
                // changing the bundle in place.
                changePublicationEndpointOptions(options);
                String pubEndpoint;
                // The date string picks the endpoint. A value longer than four characters that
                // contains "/" uses the months endpoint; any other non-empty value uses the year
                // endpoint; an empty value uses the plain publication endpoint. For example,
                // "ab/cd" goes to months, while "a/b" is only three characters long and goes to
                // year.
                if (!TextUtils.isEmpty(onDates)) {
                    if (onDates.contains("/") && onDates.length() > 4) {
                        pubEndpoint = mEndpointManager.getEditionsForMonthsEndpoint(options).toString();
                    } else {
                        pubEndpoint = mEndpointManager.getEditionsForYearEndpoint(options).toString();
                    }
                } else {
                    pubEndpoint = mEndpointManager.getEditionsForPublicationEndpoint(options).toString();
                }

                // The publication feed is stored in the temp directory for the publication guid
                // and fetched with prefer_network.
                ContentOptions details = new ContentOptions();
                details.requestedPath = mPathManager.getTempDirFor(publicationGuid);
                details.cacheStrategy = "prefer_network";
                getFeed(pubEndpoint, details, internalContentListener);
            } else if (contentListener != null) {
                contentListener.failed(new ContentException(ContentException.Reason.INVALID_PUBLICATION, TAG));
            }
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }

    }

    /**
     * Hook that subclasses may override to adjust endpoint options. Here it returns the bundle
     * unchanged and creates an empty one only when given null.
     */
    public Bundle changePublicationEndpointOptions(Bundle options) {
        if (options == null) {
            options = new Bundle();
        }
        return options;
    }

    @Override
    public void getEdition(String editionGuid, IContentManager.IContentListener<PageCollection> contentListener) {
        try {
            // Defaults the page type to "normal", which selects the reader edition DAO and the
            // regular edition endpoint.
            getEdition(editionGuid, "normal", contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getEdition(String editionGuid, String pageType, IContentManager.IContentListener<PageCollection> contentListener) {
        try {
            ContentOptions details = new ContentOptions();
            // The requested path combines the static sCurrentPubGuid with the edition guid, so it
            // depends on the last publication getPublication parsed.
            details.requestedPath = mPathManager.getTempDirFor(sCurrentPubGuid, editionGuid);
            details.pageType = pageType;
            getEdition(editionGuid, details, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getEdition(final String editionGuid, final ContentOptions detailsObj, final IContentManager.IContentListener<PageCollection> contentListener) {

        // Nothing happens when contentListener is null. The DB read and endpoint choice below run
        // on the worker thread.
        PSThreadManager.getInstance().submit(() -> {
            if (contentListener != null) {
                try {
                    // Raises the timeout to at least 10000, changing the caller's options object.
                    // A null detailsObj throws here, before the later null check, and is reported
                    // through onError.
                    if (detailsObj.timeout < 10000) {
                        detailsObj.timeout = 10000;
                    }
                    IContentManager.IContentListener<Feed> internalContentListener = new PSContentManager$13(this, editionGuid, detailsObj, contentListener);

                    // The request method and the timeout floor are written into the caller's
                    // ContentOptions before the endpoint is chosen.
                    detailsObj.httpRequestMethod = 0;
                    // "template" is matched ignoring case, so "Template" also selects the template
                    // edition DAO.
                    PageCollectionDao dao = "template".equalsIgnoreCase(detailsObj.pageType) ?
                            mTemplateEditionDao : mReaderEditionDao;
                    final PageCollection edition = dao.getEdition(editionGuid);
                    long lastModified = 0;
                    Uri endpoint;
                    // A non-empty additionalUrl overrides endpoint building entirely, and no
                    // lastModified is applied.
                    if (detailsObj != null && !TextUtils.isEmpty(detailsObj.additionalUrl)) {
                        endpoint = Uri.parse(detailsObj.additionalUrl);
                    } else {
                        if (!"template".equalsIgnoreCase(detailsObj.pageType)) {
                            // The caller's lastModified wins unless it is 0. For example, if the
                            // options hold 0 and the stored edition holds 5, then 5 is used; if
                            // the options hold 7, then 7 is used whatever is stored.
                            if (detailsObj.lastModified == 0 && edition != null && edition.getLastModified() != 0) {
                                lastModified = edition.getLastModified();
                            } else {
                                lastModified = detailsObj.lastModified;
                            }
                            endpoint = mEndpointManager.getEditionEndpoint(editionGuid, lastModified);
                        } else {
                            endpoint = mEndpointManager.getTemplateEditionEndpoint(editionGuid, 2);
                        }
                    }
                    // A stored edition marked downloaded is looked up in the cache by the endpoint
                    // URL first. Anything else goes straight to the network through getFeed with
                    // the same options.
                    if (edition != null && edition.isDownloaded()) {
                        // Getting our edition manifest
                        ICacheManager.CacheDaoListener cacheCallback = new PSContentManager$14(this, internalContentListener, edition, contentListener, endpoint, detailsObj);
                        mCacheManager.getCachedObjectByUrl(endpoint.toString(), cacheCallback);
                    } else {
                        getFeed(endpoint.toString(), detailsObj, internalContentListener);
                    }
                } catch (Throwable e) {
                    onError(null, e, contentListener);
                }
            }
        }, "getEdition " + editionGuid);
    }


    /**
     * Loads the popup list of an edition, merges it into the stored edition and saves the result.
     *
     * @param editionGuid
     * @param detailsObj
     * @param success
     */
    protected void downloadEditionArticles(final String editionGuid, final ContentOptions detailsObj,
                                           final PageCollection success, final List<BaseReaderPage> pages,
                                           final IContentManager.IContentListener<PageCollection> contentListener) {
        // Fills additionalUrl from the edition's popup list URL when it is empty. A downloaded
        // edition then tries the cache for that URL; otherwise the list is fetched through
        // getPageListFeed. Parsed popups are merged with saved popup state, attached to the
        // edition together with the given pages, and saved through insertEditionIfNeeded.
        try {
            IContentManager.IContentListener<Feed> internalContentListener = new IContentManager.IContentListener<Feed>() {

                @Override
                public void deliverContent(final Feed feed) {
                    try {
                        // The edition is read again from the DB rather than taken from success. If
                        // the row is missing, getPublicationId throws and the error is reported
                        // through onError.
                        final PageCollection edition = mReaderEditionDao.getEdition(editionGuid);
                        Bundle options = new Bundle();

                        options.putString("pub_guid", edition.getPublicationId());
                        options.putString("editionguid", editionGuid);

                        // Setting Metadata
                        options.putBoolean("is_from_cache", feed.isFromCache());
                        options.putBoolean("is_from_zip", feed.isFromZip());
                        // The last-modified value stored with the parsed popups comes from
                        // success, not from the feed.
                        options.putLong("last_modified", success.getLastModified());

                        // The parser manager supplies a popups parser built from this metadata
                        // bundle, and the parse result is cast to a list of pages.
                        IParser parser = ReaderManagerInstance.getInstance().getParserManager().getPopupsParser(options);
                        List<BaseReaderPage> articles = (List<BaseReaderPage>) ReaderManagerInstance.getInstance()
                                .getParserManager().parse(parser, feed.getContent(), null);

                        ReaderEdition readerEdition = null;
                        List<BaseReaderPage> finalArticles = null;
                        // Merging only happens for a ReaderEdition with a non-null parse result.
                        // Otherwise the listener fails with INVALID_ARTICLES.
                        if (articles != null && edition instanceof ReaderEdition) {
                            readerEdition = (ReaderEdition) edition;
                            PageGroups pageGroups = new PageGroups(articles);
                            readerEdition.setArticles(pageGroups);
                            // Replaces each parsed popup that has a saved copy with a merged
                            // version carrying the saved content, bookmark and downloaded flags.
                            // Saving the articles does not then lose the user's popup state.
                            checkReaderPages(readerEdition, "popup");
                            finalArticles = readerEdition.getArticles().getPageList();
                        }

                        if (readerEdition != null && finalArticles != null) {
                            // The edition's pages are set to the caller's page list before saving,
                            // so insertEditionIfNeeded stores the normal pages and the edition
                            // together.
                            readerEdition.setPages(pages);
                            if (finalArticles != null) {
                                for (BaseReaderPage cachedPage : finalArticles) {
                                    cachedPage.setIsFromCache(readerEdition.isFromCache());
                                }
                            }
                            // finalArticles is passed as the page list, and detailsObj.pageType,
                            // "popup" when called from getEditionArticlesOnly, selects the page
                            // DAO and the hash key.
                            insertEditionIfNeeded(readerEdition, finalArticles, detailsObj.pageType, contentListener);
                        } else {
                            contentListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES));
                        }
                    } catch (Throwable e) {
                        onError(feed, e, contentListener);
                    }

                }

                @Override
                public void failed(final ContentException ex) {
                    try {
                        if (contentListener != null) {
                            contentListener.failed(ex);
                        }
                    } catch (Throwable e) {
                        onError(null, e, contentListener);
                    }
                }

            };

            // Filled only when the caller left it empty, which changes the caller's options.
            // getPageListFeed later reads it as the popup URL.
            if (TextUtils.isEmpty(detailsObj.additionalUrl) && success instanceof ReaderEdition) {
                detailsObj.additionalUrl = ((ReaderEdition) success).getPopupListUrl();
            }
            final String edGuid = success.getEditionGuid();
            // Only a downloaded edition tries the cache. Others always fetch the popup list.
            if (success.isDownloaded()) {
                ICacheManager.CacheDaoListener popupCacheListener = new ICacheManager.CacheDaoListener() {
                    @Override
                    public void success(final CachedObject cachedObject) {
                        if (cachedObject != null) {
                            try {
                                if (NetworkUtils.isConnected(mApplication) && cachedObject.isExpired() && !cachedObject.isFromZip()) {
                                    // Expired while online, so refresh the list
                                    getPageListFeed(edGuid, detailsObj, internalContentListener);
                                    return;
                                }
                                // From here the cached copy is used. In-memory data is preferred;
                                // otherwise bytes are read from the cached directory. If neither
                                // yields data, control reaches the network fetch after the try.
                                cachedObject.setIsFromCache(true);
                                if (cachedObject.data != null) {
                                    Feed feed = new Feed(cachedObject);
                                    internalContentListener.deliverContent(feed);
                                    return;
                                }
                                if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                    cachedObject.data = mCacheManager.getCachedBytesFromDisk(cachedObject);
                                    if (cachedObject.data != null) {
                                        Feed feed = new Feed(cachedObject);
                                        internalContentListener.deliverContent(feed);
                                        return;
                                    }
                                }
                            } catch (Throwable e) {
                                onError(null, e, contentListener);
                            }
                        }
                        // Reached when the cached object is null, has no readable data, or an
                        // error was caught above. The list is then fetched from the network.
                        getPageListFeed(edGuid, detailsObj, internalContentListener);
                    }

                    @Override
                    public void failure(String missingCache, final ContentException exception) {
                        try {
                            // Offline with an "lm" parameter in the missing URL, the lookup is
                            // retried with the last-modified part stripped. Any other failure
                            // fetches from the network.
                            if (!NetworkUtils.isConnected(mApplication) && missingCache.contains("lm")) {
                                // Strip last modified from URL and try and return a cachedResults
                                String strippedUrl = PSUtils.stripLastModified(missingCache, PSUtils.convertTimeStampToDate(success.getLastModified()));
                                // Passing this reuses the same success and failure handling for
                                // the stripped URL.
                                mCacheManager.getCachedObjectByUrl(strippedUrl, this);
                            } else {
                                getPageListFeed(edGuid, detailsObj, internalContentListener);
                            }
                        } catch (Throwable e) {
                            onError(null, e, contentListener);
                        }
                    }
                };

                mCacheManager.getCachedObjectByUrl(detailsObj.additionalUrl, popupCacheListener);
            } else {
                getPageListFeed(edGuid, detailsObj, internalContentListener);
            }
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }


    /**
     * Merges saved state into freshly received pages. It collects the ids of the received pages
     * (popup groups for "popup", the pages list otherwise), loads saved pages with those ids, and
     * replaces each received page that has a saved copy with a merged one. For example, if the
     * received pages are A and B and only B is stored, bookmarked, the result is A unchanged and a
     * copy of B carrying the bookmark. Errors are reported and leave the edition untouched.
     */
    protected void checkReaderPages(PageCollection freshEdition, String pageType) {
        try {
            List<String> pageIds = new ArrayList<>();
            List<BaseReaderPage> receivedPages = null;
            // For "popup" the received pages come from the edition's article groups, one page per
            // group. This path casts to ReaderEdition, so other collections throw and are caught
            // below.
            if (pageType.equals("popup")) {
                ReaderEdition readerEdition = ((ReaderEdition) freshEdition);
                receivedPages = new ArrayList<>();
                for (PageGroup group : readerEdition.getArticles()) {
                    BaseReaderPage tmpPage = group.getPage();
                    receivedPages.add(tmpPage);
                    pageIds.add(tmpPage.getPageId());
                }
            } else if (freshEdition.getPages() != null && freshEdition.getPages().size() > 0) {
                receivedPages = freshEdition.getPages();
                for (BaseReaderPage page : receivedPages) {
                    pageIds.add(page.getPageId());
                }
            }

            // With no ids, or no received pages, the edition is left exactly as received.
            if (pageIds.size() > 0 && receivedPages != null) {
                if (pageType.equals("popup")) {
                    final List<PopupPage> pages = mPopupDao.getPages(pageIds);
                    List<BaseReaderPage> newPageContent = new ArrayList<>();
                    for (BaseReaderPage fetchedPage : receivedPages) {
                        PopupPage savedVersion = null;
                        // Linear search: each received page scans the whole saved list, so the
                        // cost grows with the product of the two list sizes. The DAO query uses
                        // getPageId values while this match compares getId.
                        for (PopupPage page : pages) {
                            if (page.getId().equals(fetchedPage.getId())) {
                                savedVersion = page;
                                break;
                            }
                        }

                        // A saved match produces a new PopupPage copied from the fetched one, then
                        // given the saved content, bookmark and downloaded flags. The saved object
                        // itself is not put into the edition.
                        if (savedVersion != null) {
                            PopupPage newPage = new PopupPage((PopupPage) fetchedPage);
                            newPage.addContent(savedVersion);
                            newPage.setIsBookmarked(savedVersion.isBookmarked());
                            newPage.setIsDownloaded(savedVersion.isDownloaded());
                            newPageContent.add(newPage);
                        } else {
                            // Add vanilla version
                            newPageContent.add(fetchedPage);
                        }
                    }

                    if (newPageContent.size() == receivedPages.size()) {
                        ReaderEdition readerEdition = ((ReaderEdition) freshEdition);
                        // Save over groups
                        readerEdition.setArticles(new PageGroups(newPageContent));
                    }
                } else {
                    // Same merge for non-popup types against the reader page DAO. Matching pages
                    // are copied as ReaderPage, so a received page of another class throws and the
                    // catch leaves the edition unchanged.
                    final List<ReaderPage> pages = mReaderPageDao.getPages(pageIds);
                    List<BaseReaderPage> newPageContent = new ArrayList<>();
                    for (BaseReaderPage fetchedPage : receivedPages) {
                        ReaderPage savedVersion = null;
                        for (ReaderPage page : pages) {
                            if (page.getId().equals(fetchedPage.getId())) {
                                savedVersion = page;
                                break;
                            }
                        }

                        if (savedVersion != null) {
                            ReaderPage newPage = new ReaderPage((ReaderPage) fetchedPage);
                            newPage.addContent(savedVersion);
                            newPage.setIsBookmarked(savedVersion.isBookmarked());
                            newPage.setIsDownloaded(savedVersion.isDownloaded());
                            newPageContent.add(newPage);
                        } else {
                            // Add vanilla version
                            newPageContent.add(fetchedPage);
                        }
                    }

                    if (newPageContent.size() == receivedPages.size()) {
                        // Save over groups
                        freshEdition.setPages(newPageContent);
                    }
                }
            }
        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void getEditionArticlesOnly(PageCollection edition, IContentManager.IContentListener<PageCollection> contentListener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                // Only a ReaderEdition is handled; any other collection returns without calling
                // contentListener.
                if (edition instanceof ReaderEdition) {
                    ReaderEdition readerEdition = (ReaderEdition) edition;
                    String editionGuid = readerEdition.getEditionGuid();
                    List<BaseReaderPage> pages = readerEdition.getPages();
                    ContentOptions details = new ContentOptions();
                    details.requestedPath = mPathManager.getCurrentPathForContent(edition);
                    details.pageType = "popup";
                    details.additionalUrl = readerEdition.getPopupListUrl();
                    details.timeout = 10000;
                    // The edition's current pages are passed along so that the saved edition keeps
                    // them alongside the refreshed popups. The options force the "popup" type, the
                    // edition's popup URL and a 10000 timeout.
                    downloadEditionArticles(editionGuid, details, edition, pages, contentListener);
                }
            } catch (Throwable e) {
                onError(edition, e, contentListener);
            }
        }, "getEditionArticlesOnly");
    }


    @Override
    public void getZones(final ContentOptions details, IContentManager.IContentListListener<List<ReaderPublication>> contentListener) {
        // Runs on a worker thread. Parsing the date, building the endpoint and starting the feed
        // request all happen there.
        PSThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A non-empty date must match dd/MM/yyyy. An unparsable string throws
                    // ParseException and is reported through onError; an empty date passes null to
                    // the endpoint builder.
                    Date formattedDate = null;
                    if (!TextUtils.isEmpty(details.date)) {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
                        formattedDate = sdf.parse(details.date);
                    }
                    // The zones endpoint is built from the publication guid in uniqueId and the
                    // parsed date.
                    String endPoint = mEndpointManager.getZonesEndpoint(details.uniqueId, formattedDate).toString();

                    getFeed(endPoint, new IContentManager.IContentListener<Feed>() {
                        @Override
                        public void deliverContent(final Feed feed) {
                            try {
                                Bundle options = new Bundle();
                                options.putString("pub_guid", details.uniqueId);
                                // Each element of the response list is parsed with a
                                // ReaderPublicationParser given the publication guid. The whole
                                // list is delivered as returned by the parser manager.
                                ListParser<ReaderPublication> listParser =
                                        new ListParser<ReaderPublication>(new ReaderPublicationParser(options));
                                List<ReaderPublication> publications = mParserManager.parse(listParser, feed.getContent(), null);


                                if (contentListener != null) {
                                    contentListener.deliverContent(publications);
                                }
                            } catch (Throwable e) {
                                onError(feed, e, contentListener);
                            }
                        }

                        @Override
                        public void failed(final ContentException ex) {
                            try {
                                if (contentListener != null) {
                                    contentListener.failed(ex);
                                }
                            } catch (Throwable e) {
                                onError(null, e, contentListener);
                            }
                        }

                    });
                } catch (Throwable e) {
                    onError(null, e, contentListener);
                }
            }
        }, "getZones");
    }

    @Override
    public void getZones(final String publicationGuid, final Date date, IContentManager.IContentListListener<List<ReaderPublication>> contentListener) {
        // Converts the Date into the string form the ContentOptions overload parses. The Calendar
        // created here is not read.
        try {
            Calendar cal = Calendar.getInstance();
            ContentOptions options = new ContentOptions();
            options.uniqueId = publicationGuid;
            if (date != null) {
                // Date.getMonth is zero-based, hence the +1, and getYear counts years from 1900,
                // hence the +1900. Single-digit days and months come out without a leading zero.
                options.date = "" + date.getDate() + "/" + (date.getMonth() + 1) + "/" + (date.getYear() + 1900);
            }

            getZones(options, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public LiveData<? extends PageCollection> getLiveEdition(final String editionGuid, final ContentOptions options) {
        // A null guid returns null without touching a DAO. A DAO error is reported and also
        // returns null.
        LiveData<? extends PageCollection> edition = null;
        if (editionGuid != null) {
            try {
                // Any page type other than "template", matched ignoring case, reads from the
                // reader edition DAO. A null options throws here and the method returns null.
                final PageCollectionDao dao = !"template".equalsIgnoreCase(options.pageType) ?
                        mReaderEditionDao : mTemplateEditionDao;
                edition = dao.getLiveEdition(editionGuid);
            } catch (Exception e) {
                onError(null, e, null);
            }
        }
        return edition;
    }

    @Override
    public LiveData<? extends PageCollection> getDistinctLiveEdition(final String editionGuid, final ContentOptions options) {
        LiveData<? extends PageCollection> edition = null;
        try {
            // Wraps the DAO LiveData from getLiveEdition in a DistinctLiveData. load supplies the
            // source and equals decides whether a new value counts as the same as the last one.
            edition = new DistinctLiveData<PageCollection>() {
                @Override
                protected boolean equals(final PageCollection newObj, final PageCollection lastObj) {
                    // A null new value is never equal to the last one; otherwise
                    // PageCollection.equals decides.
                    return newObj != null ? newObj.equals(lastObj) : false;
                }

                @Override
                protected LiveData<PageCollection> load() {
                    return (LiveData<PageCollection>) PSContentManager.this.getLiveEdition(editionGuid, options);
                }
            }.asLiveData();
        } catch (Throwable e) {
            onError(null, e, null);
        }
        return edition;
    }

    @Override
    public void getEditionListFromDb(final IContentManager.IContentListListener<List<PageCollection>> contentListener) {
        try {
            // The null guid list and null downloaded flag select dao.getEditions() on the reader
            // edition DAO.
            getEditionListFromDb(null, null, contentListener, null);
        } catch (Exception e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getEditionListFromDb(final Boolean downloaded, final IContentManager.IContentListListener<List<PageCollection>> contentListener) {
        try {
            // Only the downloaded filter is applied, across all stored reader editions.
            getEditionListFromDb(null, downloaded, contentListener, null);
        } catch (Exception e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getEditionListFromDb(final List<String> guids, final IContentManager.IContentListListener<List<PageCollection>> contentListener) {
        try {
            // Fetches the stored reader editions with these guids, without a downloaded filter.
            getEditionListFromDb(guids, null, contentListener, null);
        } catch (Exception e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public <T extends IContent> void getEditionListFromDb(final List<String> guids, final Boolean downloaded,
                                                          final IContentManager.IContentListListener<List<T>> contentListener,
                                                          final ContentOptions options) {
        // Runs on a worker thread and selects one of four DAO queries from whether guids and
        // downloaded are null.
        PSThreadManager.getInstance().submit(() -> {
            try {
                // Here "template" must match exactly, unlike getEdition and getLiveEdition, which
                // ignore case. Null options select the reader edition DAO.
                final PageCollectionDao dao = options != null && "template".equals(options.pageType)
                        ? mTemplateEditionDao : mReaderEditionDao;
                List<T> editions = null;
                // A null guid list queries all editions, with or without the downloaded filter;
                // otherwise only the given guids are queried.
                if (guids == null) {
                    editions = downloaded == null ? (List<T>) dao.getEditions() : (List<T>) dao.getEditions(downloaded);
                } else {
                    editions = downloaded == null ? (List<T>) dao.getEditions(guids) : (List<T>) dao.getEditions(guids, downloaded);
                }
                // A null DAO result fails with CANT_RECOVER. An empty list is delivered as a
                // normal result.
                if (contentListener != null) {
                    if (editions != null) {
                        contentListener.deliverContent(editions);
                    } else {
                        contentListener.failed(new ContentException(ContentException.Reason.CANT_RECOVER, TAG));
                    }
                }
            } catch (Throwable e) {
                onError(null, e, contentListener);
            }
        }, "getEditionListFromDb");
    }

    public void getEditionAdditionalContent(final ReaderEdition edition, ContentOptions detailsObj, final IContentManager.IContentListListener<List<? extends BaseReaderPage>> popupListener) {
        // Missing popup URL, publication id and requested path are filled from the edition,
        // changing the caller's options when given. A null detailsObj is replaced by a new one.
        try {
            if (detailsObj == null) {
                detailsObj = new ContentOptions();
            }
            if (TextUtils.isEmpty(detailsObj.additionalUrl)) {
                detailsObj.additionalUrl = edition.getPopupListUrl();
            }
            if (TextUtils.isEmpty(detailsObj.uniqueId)) {
                detailsObj.uniqueId = edition.getPublicationId();
            }
            if (TextUtils.isEmpty(detailsObj.requestedPath)) {
                detailsObj.requestedPath = mPathManager.getCurrentPathForContent(edition);
            }
            // getPageList routes by pageType. If the options carry an empty or "normal" type, the
            // pages come from the DB and the popup URL filled above is not used.
            getPageList(edition.getId(), detailsObj, popupListener);
        } catch (Throwable e) {
            onError(edition, e, popupListener);
        }
    }

    @Override
    public void getFirstPage(final String editionGuid, final ContentOptions contentOptions, final IContentManager.IContentListener<BaseReaderPage> contentListener) {

        // A null listener does nothing. Otherwise pageNum is forced to 1 in the caller's options
        // before the DB lookup.
        if (contentListener != null) {
            try {
                contentOptions.pageNum = 1;
                if (!TextUtils.isEmpty(editionGuid)) {
                    getPageFromDb(editionGuid, contentOptions, contentListener);
                } else {
                    ContentException exception = new ContentException(ContentException.Reason.INVALID_PAGES);
                    exception.setInternalException(new Exception("edition guid is null for getFirstPage"));
                    contentListener.failed(exception);
                }
            } catch (Throwable e) {
                onError(null, e, contentListener);
            }
        }
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final ContentOptions options) {
        // Passing a null edition guid means the lookup can only use options.pageId.
        return getLivePage(null, options);
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final String pageGuid) {
        ContentOptions details = new ContentOptions();
        details.pageId = pageGuid;
        return getLivePage(details);
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final String editionGuid, final String pageGuid) {
        ContentOptions details = new ContentOptions();
        details.pageId = pageGuid;
        return getLivePage(editionGuid, details);
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final String editionGuid, final String pageType, final String pageGuid) {
        ContentOptions details = new ContentOptions();
        details.pageType = pageType;
        details.pageId = pageGuid;
        return getLivePage(editionGuid, details);
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final String editionGuid, final int pageNum) {
        ContentOptions details = new ContentOptions();
        details.pageNum = pageNum;
        return getLivePage(editionGuid, details);
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final String editionGuid, final String pageType, final int pageNum) {
        ContentOptions details = new ContentOptions();
        details.pageType = pageType;
        details.pageNum = pageNum;
        return getLivePage(editionGuid, details);
    }

    @Override
    public LiveData<ReaderPage> getLivePage(final String editionGuid, final ContentOptions options) {
        // Lookup order: with an edition guid, a non-empty pageId wins over pageNum; without an
        // edition guid, only pageId can be used. With neither, null is returned. Errors, including
        // a null pageType in the DAO switch, are reported and also return null.
        LiveData<ReaderPage> page = null;
        try {
            BaseReaderPageDao pageDao = getPageDao(options.pageType);
            if (editionGuid != null) {
                if (!TextUtils.isEmpty(options.pageId)) {
                    page = pageDao.getLivePage(editionGuid, options.pageType, options.pageId);
                } else {
                    page = pageDao.getLivePage(editionGuid, options.pageType, options.pageNum);
                }
            } else if (!TextUtils.isEmpty(options.pageId)) {
                page = pageDao.getLivePage(options.pageId);
            }
        } catch (Throwable e) {
            onError(null, e, null);
        }
        return page;
    }

    @Override
    public void getPageFromDb(final String pageGuid, IContentManager.IContentListener<BaseReaderPage> contentListener) {
        try {
            // Only the page id is set, so the lookup runs without an edition guid and needs pageId
            // alone.
            ContentOptions contentOptions = new ContentOptions();
            contentOptions.pageId = pageGuid;
            getPageFromDb(contentOptions, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageFromDb(final String editionGuid, final String pageGuid, IContentManager.IContentListener<BaseReaderPage> contentListener) {
        try {
            ContentOptions details = new ContentOptions();
            details.pageId = pageGuid;
            getPageFromDb(editionGuid, details, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageFromDb(final String editionGuid, final String pageGuid,
                              final String pageType, IContentManager.IContentListener<BaseReaderPage> contentListener) {
        try {
            ContentOptions details = new ContentOptions();
            details.pageId = pageGuid;
            details.pageType = pageType;
            getPageFromDb(editionGuid, details, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageFromDb(final String editionGuid, final int pageNum, IContentManager.IContentListener<BaseReaderPage> contentListener) {
        try {
            ContentOptions details = new ContentOptions();
            details.pageNum = pageNum;
            getPageFromDb(editionGuid, details, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageFromDb(final String editionGuid, final int pageNum,
                              final String pageType, IContentManager.IContentListener<BaseReaderPage> contentListener) {
        try {
            ContentOptions details = new ContentOptions();
            details.pageNum = pageNum;
            details.pageType = pageType;
            getPageFromDb(editionGuid, details, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageFromDb(final ContentOptions options, IContentManager.IContentListener<BaseReaderPage> contentListener) {
        try {
            getPageFromDb(null, options, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageFromDb(final String editionGuid, final ContentOptions contentOptions, IContentManager.IContentListener<BaseReaderPage> contentListener) {
        // Runs on a worker thread and picks the DAO from contentOptions.pageType before any query.
        PSThreadManager.getInstance().submit(() -> {
            try {
                BaseReaderPage page = null;
                // The lookup order matches getLivePage: edition guid with pageId, edition guid
                // with pageNum, then pageId alone.
                BaseReaderPageDao pageDao = getPageDao(contentOptions.pageType);
                if (editionGuid != null) {
                    if (!TextUtils.isEmpty(contentOptions.pageId)) {
                        page = pageDao.getPage(editionGuid, contentOptions.pageType, contentOptions.pageId);
                    } else {
                        page = pageDao.getPage(editionGuid, contentOptions.pageType, contentOptions.pageNum);
                    }
                } else if (!TextUtils.isEmpty(contentOptions.pageId)) {
                    page = pageDao.getPage(contentOptions.pageId);
                } else {
                    if (contentListener != null) {
                        contentListener.failed(new ContentException(ContentException.Reason.CANT_RECOVER, TAG));
                    }
                }

                if (contentListener != null) {
                    contentListener.deliverContent(page);
                }
            } catch (Throwable e) {
                onError(null, e, contentListener);
            }
        }, "getPageFromDb " + editionGuid);
    }

    @Override
    public LiveData<List<ReaderPage>> getLivePageList(final String editionGuid) {
        // Defaults the type to "normal", which reads from the reader page DAO and starts no
        // background refresh.
        return getLivePageList(editionGuid, "normal");
    }


    @Override
    public LiveData<List<ReaderPage>> getLivePageList(final String editionGuid, final String pageType) {
        ContentOptions options = new ContentOptions();
        options.pageType = pageType;
        return getLivePageList(editionGuid, options);
    }

    @Override
    public LiveData<List<ReaderPage>> getLivePageList(final String editionGuid, final ContentOptions options) {
        // Any type other than empty or "normal" also queues a fetch from the endpoint with a null
        // listener, so the parsed result of that fetch is discarded. The LiveData returned below
        // is not delayed by it.
        if (!TextUtils.isEmpty(options.pageType) &&
                !options.pageType.equals("normal")) {
            // For popups and other content try an update in the background to stay fresh
            PSThreadManager.getInstance().submit(() ->
                            getPageListFromEndpoint(editionGuid, options, null),
                    "getLivePageList" + editionGuid);
        }
        // Always returns DB-backed LiveData straight away, so observers first see what is already
        // stored.
        return getLivePageListFromDb(editionGuid, options);
    }

    @Override
    public LiveData<List<ReaderPage>> getLivePageListFromDb(final String editionGuid) {
        // A fresh ContentOptions carries no type and no bookmark filter, so the unfiltered
        // getLivePages query runs.
        return getLivePageListFromDb(editionGuid, new ContentOptions());
    }


    @Override
    public LiveData<List<ReaderPage>> getLivePageListFromDb(final String editionGuid, Boolean saved) {
        // A Boolean filter with type "normal"; null means no bookmark filter.
        return getLivePageListFromDb(editionGuid, "normal", saved);
    }


    @Override
    public LiveData<List<ReaderPage>> getLivePageListFromDb(final String editionGuid, final String pageType) {
        return getLivePageListFromDb(editionGuid, pageType, null);
    }


    @Override
    public LiveData<List<ReaderPage>> getLivePageListFromDb(final String editionGuid, final String pageType, final Boolean saved) {
        ContentOptions options = new ContentOptions();
        options.pageType = pageType;
        options.bookmarked = saved;
        return getLivePageListFromDb(editionGuid, options);
    }

    @Override
    public LiveData<List<ReaderPage>> getLivePageListFromDb(final Boolean saved) {
        // A null edition guid makes the query span all editions. With saved non-null this uses
        // getLivePages2.
        return getLivePageListFromDb(null, saved);
    }


    @Override
    public LiveData<List<ReaderPage>> getLivePageListFromDb2(final String pageType, final boolean saved) {
        // The boolean is autoboxed, so the bookmark filter is always applied, across all editions.
        return getLivePageListFromDb(null, pageType, saved);
    }

    @Override
    public LiveData<List<ReaderPage>> getLivePageListFromDb(final String editionGuid, final ContentOptions options) {
        // The DAO is picked outside the try, so an exception from getPageDao reaches the caller
        // instead of being reported.
        BaseReaderPageDao dao = getPageDao(options.pageType);
        MediatorLiveData<List<ReaderPage>> pages = null;
        try {
            pages = new MediatorLiveData<>();
            LiveData<List<ReaderPage>> source = null;
            // With a bookmark filter, an empty edition guid queries across editions through
            // getLivePages2; otherwise the edition-scoped query is used. Without a filter, the
            // edition guid is passed as is, even when empty.
            if (options.bookmarked != null) {
                source = TextUtils.isEmpty(editionGuid) ?
                        dao.getLivePages2(options.pageType, options.bookmarked) : dao.getLivePages(editionGuid, options.pageType, options.bookmarked);
            } else {
                source = dao.getLivePages(editionGuid, options.pageType);
            }
            // The mediator just forwards each value from the DAO source. If building the source
            // failed, the mediator is returned without a source and never emits.
            pages.addSource(source, pages::setValue);
        } catch (Throwable e) {
            onError(null, e, null);
        }
        return pages;
    }

    @Override
    public void getPageListFromEndpoint(final String editionGuid, final ContentOptions details,
                                        final IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            // The publication guid comes from the options or, when missing, from a DB lookup on
            // the calling thread. It is only used in the popup parse bundle.
            String pubGuid = TextUtils.isEmpty(details.uniqueId) ? getPubGuidForEditionGuid(editionGuid) : details.uniqueId;

            IContentManager.IContentListener<Feed> internalContentListener = new IContentManager.IContentListener<Feed>() {

                @Override
                public void deliverContent(final Feed content) {
                    try {
                        // The response body must be a JSON object. Anything else throws and is
                        // reported through onError.
                        JSONObject jsonObject = new JSONObject(content.getContent());
                        Object parsedPages = null;
                        // Only "popup" is parsed, from the "popovers" array. Other types, or a
                        // missing array, leave parsedPages null and fail with INVALID_ARTICLES.
                        if (details.pageType.equals("popup")) {
                            JSONArray popups = jsonObject.optJSONArray("popovers");
                            if (popups != null) {
                                Bundle options = new Bundle();
                                options.putString("pub_guid", pubGuid);
                                options.putString("editionguid", editionGuid);

                                // Setting Metadata
                                options.putBoolean("is_from_cache", content.isFromCache());
                                options.putBoolean("is_from_zip", content.isFromZip());
                                options.putLong("last_modified", content.getLastModified());

                                // Each array element is parsed with a PopupParser given the guids
                                // plus the cache, zip and last-modified metadata of the feed.
                                ListParser listParser = new ListParser(new PopupParser(options));
                                parsedPages = mParserManager.parse(listParser, popups, null);
                            }
                        }

                        if (parsedPages instanceof List) {
                            List<? extends BaseReaderPage> pages = (List<? extends BaseReaderPage>) parsedPages;
                            if (contentListener != null) {
                                contentListener.deliverContent(pages);
                            }
                        } else {
                            if (contentListener != null) {
                                contentListener.failed(new ContentException(ContentException.Reason.INVALID_ARTICLES, TAG));
                            }
                        }
                    } catch (Throwable e) {
                        onError(null, e, contentListener);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    try {
                        if (contentListener != null) {
                            contentListener.failed(ex);
                        }
                    } catch (Throwable e) {
                        onError(null, e, contentListener);
                    }
                }

            };

            getPageListFeed(editionGuid, details, internalContentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }

    }

    @Override
    public void getPageListFromEndpoint(String editionGuid, String type, final IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            // Only the page type is set. Publication guid, path and popup URL are resolved later
            // inside getPageListFeed.
            ContentOptions details = new ContentOptions();
            details.pageType = type;
            getPageListFromEndpoint(editionGuid, details, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getFirstPageList(final List<String> editionGuids, final ContentOptions contentOptions, final IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        if (contentListener != null) {
            try {
                // A null listener does nothing. pageNum is forced to 1 in the caller's options, so
                // each edition's first page is requested.
                contentOptions.pageNum = 1;
                if (editionGuids != null) {
                    getPagesForEditions(editionGuids, contentOptions, contentListener);
                } else {
                    contentListener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                }
            } catch (Throwable e) {
                onError(null, e, contentListener);
            }
        }
    }


    public void getPagesForEditions(final List<String> guids,
                                    final ContentOptions detailsObj,
                                    final IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        // Runs on a worker thread. A null or empty guid list fails with INVALID_EDITION.
        PSThreadManager.getInstance().submit(() -> {
            if (contentListener != null) {
                try {
                    if (guids != null && guids.size() > 0) {
                        BaseReaderPageDao dao = getPageDao(detailsObj.pageType);
                        // One query returns the page with detailsObj.pageNum for every listed
                        // edition. A null result calls neither deliverContent nor failed.
                        List<? extends BaseReaderPage> pages = dao.getPages(guids, detailsObj.pageType, detailsObj.pageNum);
                        if (pages != null) {
                            contentListener.deliverContent(pages);
                        }
                    } else {
                        contentListener.failed(new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
                    }
                } catch (Throwable e) {
                    onError(null, e, contentListener);
                }
            }
        }, "getPagesForEditions ");
    }

    @Override
    public void getPageListFromDb(final List<String> ids,
                                  final ContentOptions options,
                                  final IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        // Runs on a worker thread and fetches pages by id and type. The result is delivered as
        // returned, even if null.
        PSThreadManager.getInstance().submit(() -> {
            try {
                final BaseReaderPageDao dao = getPageDao(options.pageType);
                final List<? extends BaseReaderPage> pages = dao.getPages(ids, options.pageType);

                if (contentListener != null) {
                    contentListener.deliverContent(pages);
                }
            } catch (Throwable e) {
                onError(null, e, contentListener);
            }
        }, "getPageListFromDb");
    }

    @Override
    public void getPageList(final String editionGuid,
                            final ContentOptions options,
                            final IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            // An empty or "normal" type reads from the DB. Any other type is fetched from its
            // endpoint, so only popups currently give a result.
            if (TextUtils.isEmpty(options.pageType) || options.pageType.equals("normal")) {
                getPageListFromDb(editionGuid, options, contentListener);
            } else {
                getPageListFromEndpoint(editionGuid, options, contentListener);
            }
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }

    }

    @Override
    public void getPageList(final String editionGuid,
                            final IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            // A fresh ContentOptions has no type set here, which routes to the DB read for that
            // edition.
            getPageList(editionGuid, new ContentOptions(), contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageList(final String editionGuid,
                            final String pageType,
                            final IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        try {
            ContentOptions options = new ContentOptions();
            options.pageType = pageType;
            getPageList(editionGuid, options, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageListFeed(final String editionGuid, final ContentOptions details, final IContentManager.IContentListener<Feed> contentListener) {
        try {
            // The publication guid from the options is preferred; otherwise it is looked up from
            // the stored edition. It is used only to choose the storage directory.
            String pubGuid =
                    TextUtils.isEmpty(details.uniqueId) ? getPubGuidForEditionGuid(editionGuid) : details.uniqueId;
            String popUpUrl = null;
            // Only "popup" gets a URL, from additionalUrl or else from the stored edition. A null
            // pageType throws here and is reported through onError.
            if (details.pageType.equals("popup")) {

                if (!TextUtils.isEmpty(details.additionalUrl)) {
                    popUpUrl = details.additionalUrl;
                } else {
                    popUpUrl = getPopupListUrlForEditionGuid(editionGuid);
                }
            }

            // An explicit requested path is kept. Otherwise bookmarked or downloaded content goes
            // to the persistent directory for the publication and edition, and everything else to
            // the temp directory. For example, downloaded=true with no path gives the persistent
            // directory.
            if (TextUtils.isEmpty(details.requestedPath)) {
                if ((details.bookmarked != null && details.bookmarked) || (details.downloaded != null && details.downloaded)) {
                    details.requestedPath = mPathManager.getPersistentDirFor(pubGuid, editionGuid);
                } else {
                    details.requestedPath = mPathManager.getTempDirFor(pubGuid, editionGuid);
                }
            }
            final String finalUrl = popUpUrl;
            // Passes content straight through. On a failure it retries once, stripped of the
            // last-modified parameter, but only when the failure is a connection error and the
            // device is offline.
            IContentManager.IContentListener<Feed> listener = new IContentManager.IContentListener<Feed>() {
                @Override
                public void deliverContent(final Feed content) {
                    if (contentListener != null) {
                        contentListener.deliverContent(content);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    // When offline, retry without the last-modified parameter
                    if (ContentException.Reason.CONNECTION_ERROR.toString().equalsIgnoreCase(ex.getLocalizedMessage())
                            && !NetworkUtils.isConnected(mApplication)) {
                        // The retry URL is built from the same popup URL, with the options'
                        // lastModified formatted the same way as the "lm" value.
                        final String lastModified = PSUtils.convertTimeStampToDate(details.lastModified);
                        String strippedUrl = PSUtils.stripLastModified(finalUrl, lastModified);
                        IContentManager.IContentListener<Feed> listener = new IContentManager.IContentListener<Feed>() {
                            @Override
                            public void deliverContent(final Feed content) {
                                if (contentListener != null) {
                                    contentListener.deliverContent(content);
                                }
                            }

                            @Override
                            public void failed(final ContentException ex) {
                                ex.printStackTrace();
                                if (contentListener != null) {
                                    contentListener.failed(ex);
                                }
                            }
                        };
                        // The retry reuses the same options. Its failure goes to the caller
                        // without a further retry.
                        getFeed(strippedUrl, details, listener);
                    } else if (contentListener != null) {
                        contentListener.failed(ex);
                    }
                }

            };
            getFeed(popUpUrl, details, listener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageListFeed(final String editionGuid, final IContentManager.IContentListener<Feed> contentListener) {
        try {
            // Defaults to "normal". getPageListFeed only builds a URL for "popup", so this form
            // requests with a null popup URL.
            getPageListFeed(editionGuid, "normal", contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageListFeed(final String editionGuid, final String articleType, final IContentManager.IContentListener<Feed> contentListener) {
        try {
            // Only the page type is set, so path and popup URL are resolved inside the options
            // overload.
            ContentOptions details = new ContentOptions();
            details.pageType = articleType;
            getPageListFeed(editionGuid, details, contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getPageListFromDb(final String editionGuid,
                                  final ContentOptions options,
                                  final IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        // Runs on a worker thread. An empty page type uses the reader page DAO instead of going
        // through getPageDao, so empty never reaches the switch.
        PSThreadManager.getInstance().submit(() -> {
            try {
                List<? extends BaseReaderPage> pages = null;
                BaseReaderPageDao dao;
                if (!TextUtils.isEmpty(options.pageType)) {
                    dao = getPageDao(options.pageType);
                } else {
                    dao = mReaderPageDao;
                }

                // downloaded=true takes priority over the bookmark filter. downloaded=false is
                // treated like null and falls through to the bookmark cases.
                if (options.downloaded != null && options.downloaded) {
                    pages = TextUtils.isEmpty(editionGuid) ? dao.getDownloadedPages(options.downloaded) :
                            dao.getDownloadedPages(editionGuid, options.downloaded);
                } else {
                    // With no bookmark filter, all pages of the type are returned, scoped to the
                    // edition when a guid is given. With a filter, getPages2 spans all editions
                    // when the guid is empty.
                    if (options.bookmarked == null) {
                        pages = TextUtils.isEmpty(editionGuid) ? dao.getPages(options.pageType) :
                                dao.getPages(editionGuid, options.pageType);
                    } else {
                        pages = TextUtils.isEmpty(editionGuid) ?
                                dao.getPages2(options.pageType, options.bookmarked) :
                                dao.getPages(editionGuid, options.pageType, options.bookmarked);
                    }
                }

                if (contentListener != null) {
                    contentListener.deliverContent(pages);
                }
            } catch (Throwable e) {
                onError(null, e, contentListener);
            }
        }, "getPageListFromDb " + editionGuid);
    }

    /**
     * Returns the PageZero for a specific edition.
     */
    @Override
    public void getPageZero(final String editionGuid, final IContentManager.IContentListener<PageZero> listener) {
        // The endpoint, content and parser managers all come from the ReaderManagerInstance
        // singleton rather than this instance's fields. The page-zero feed is fetched with default
        // options through the singleton's content manager.
        try {
            IEndpointManager endPointManager = ReaderManagerInstance.getInstance().getEndpointManager();
            Uri url = endPointManager.getPageZeroEndpoint(editionGuid);
            IContentManager contentManager = ReaderManagerInstance.getInstance().getContentManager();

            final IContentManager.IContentListener<Feed> internalContentListener = new IContentManager.IContentListener<Feed>() {
                @Override
                public void deliverContent(final Feed feed) {
                    try {
                        // The parser is told the edition guid, and its origin is set to the URL
                        // the feed came from.
                        PageZeroParser parser = new PageZeroParser(editionGuid);
                        parser.setOrigin(feed.getUrl());
                        Object page = ReaderManagerInstance.getInstance().getParserManager().parse(parser,
                                feed.getContent(), null);
                        // A result that is not a PageZero, or an exception while parsing, is
                        // reported to the listener as a failure.
                        if (page instanceof PageZero) {
                            PageZero pageZero = (PageZero) page;
                            // The feed is attached to the parsed PageZero before delivery, so the
                            // listener gets the parsed fields and the raw content together.
                            pageZero.addContent(feed);
                            if (listener != null) {
                                listener.deliverContent(pageZero);
                            }
                        } else if (listener != null) {
                            listener.failed(new ContentException(ContentException.Reason.PARSE_FAILED, TAG));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(null, e, listener);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    if (listener != null) {
                        listener.failed(ex);
                    }
                }

            };
            contentManager.getFeed(url.toString(), internalContentListener);
        } catch (Exception e) {
            onError(null, e, listener);
        }
    }

    @Override
    public void getTemplateSectionsFromDb(String editionGuid, ContentOptions contentOptions, IContentManager.IContentListListener<List<TemplateSection>> listener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                // Runs on a worker thread and returns the edition's stored template sections.
                // contentOptions is not used.
                List<TemplateSection> sections = mTemplateSectionDao.getTemplateSectionsByEditionGuid(editionGuid);
                if (listener != null) {
                    listener.deliverContent(sections);
                }
            } catch (Exception e) {
                onError(null, e, listener);
            }
        }, "getTemplateSectionsFromDb " + editionGuid);
    }

    @Override
    public void getTemplatePulloutsFromDb(String editionGuid, ContentOptions contentOptions, IContentManager.IContentListListener<List<TemplatePullout>> listener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                // Runs on a worker thread and returns the edition's stored template pullouts.
                // contentOptions is not used.
                List<TemplatePullout> pullouts = mTemplatePulloutDao.getTemplatePulloutsByEditionGuid(editionGuid);
                if (listener != null) {
                    listener.deliverContent(pullouts);
                }
            } catch (Exception e) {
                onError(null, e, listener);
            }
        }, "getTemplatePulloutsFromDb " + editionGuid);
    }

    @Override
    public void getTemplateArticlesFromDb(List<String> articleGuids,
                                          ContentOptions contentOptions,
                                          IContentManager.IContentListListener<List<TemplateArticle>> contentListener) {
        // On the UI thread the same call is resubmitted to a worker thread. Off it, the DAO query
        // runs synchronously and the listener is called on the calling thread.
        if (PSThreadManager.isOnUiThread()) {
            PSThreadManager.getInstance().submit(() -> {
                getTemplateArticlesFromDb(articleGuids, contentOptions, contentListener);
            }, "getTemplateArticlesFromDb");
        } else {
            // A null listener prints a stack trace from a new exception instead of delivering. The
            // query result is then dropped.
            try {
                List<TemplateArticle> articles = mTemplateArticleDao.getArticlesByGuid(articleGuids);
                if (contentListener != null) {
                    contentListener.deliverContent(articles);
                } else {
                    Exception exception = new Exception("NoListenerForArticles()");
                    exception.printStackTrace();
                }
            } catch (Exception e) {
                onError(null, e, contentListener);
            }
        }
    }

    @Override
    public void isBookmarked(final int pageNumber, final String pageType, final String editionGuid,
                             final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener) {
        PSThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    BaseReaderPageDao dao = getPageDao(pageType);
                    resultListener.result(dao.isBookmarked(null, pageNumber, editionGuid));
                }
            }
        }, "isBookmarked " + pageNumber);
    }

    @Override
    public void isBookmarked(final String pageGuid, final String pageType, final String editionGuid,
                             final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener) {
        PSThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                if (resultListener != null) {
                    BaseReaderPageDao dao = getPageDao(pageType);
                    // Looks up by page guid, passing -1 as the page number.
                    resultListener.result(dao.isBookmarked(pageGuid, -1, editionGuid));
                }
            }
        }, "isBookmarked " + pageGuid);
    }

    @Override
    public void getPageContent(final BaseReaderPage pageRequest,
                               final String articleType,
                               final IContentManager.IContentListener<SimpleContent<?>> contentListener) {
        try {
            // "popup" content is parsed into a PopupContentObject from a feed. Every other type is
            // returned as raw bytes.
            if ("popup".equals(articleType)) {
                getPopupContent(pageRequest, contentListener);
            } else {
                getPageContent(pageRequest, contentListener);
            }
        } catch (Throwable e) {
            onError(pageRequest, e, contentListener);
        }
    }

    @Override
    public void getPageContent(final BaseReaderPage pageRequest, final IContentManager.IContentListener<SimpleContent<?>> contentListener) {
        try {
            // Delivery goes through a wrapper that fills in a missing id and last-modified from
            // the requesting page. Zip-sourced or downloaded pages try the cache before
            // downloading.
            final BaseReaderPage page = pageRequest;
            IContentManager.IContentListener<ByteContent> internalContentListener = new IContentManager.IContentListener<ByteContent>() {
                @Override
                public void deliverContent(final ByteContent content) {
                    try {
                        if (content != null) {
                            String pageId = content.getId();
                            // An empty or "0" id is treated as missing. For example, content with
                            // id "0" is given the requesting page's id. A lastModified of 0 is
                            // likewise replaced with the page's own value.
                            if (TextUtils.isEmpty(pageId) || pageId.equals("0")) {
                                content.setId(page.getId());
                            }
                            if (content.getLastModified() == 0L) {
                                content.setLastModified(page.getLastModified());
                            }
                            if (contentListener != null) {
                                contentListener.deliverContent(content);
                            }
                        }
                    } catch (Throwable e) {
                        onError(pageRequest, e, contentListener);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    try {
                        ex.printStackTrace();
                        if (contentListener != null) {
                            contentListener.failed(ex);
                        }
                    } catch (Throwable e) {
                        onError(pageRequest, e, contentListener);
                    }
                }

            };

            String url = page.getUrl();
            // Only zip-sourced or downloaded pages look in the cache. Others download at once.
            if (page.isFromZip() || page.isDownloaded()) {
                ICacheManager.CacheDaoListener cacheCallback = new ICacheManager.CacheDaoListener() {
                    @Override
                    public void success(final CachedObject cachedObject) {
                        if (cachedObject != null) {
                            try {
                                // An expired entry is only refetched when online and not from a
                                // zip. Offline, or for zip content, the expired copy is still
                                // served.
                                if (NetworkUtils.isConnected(mApplication) && cachedObject.isExpired() && !cachedObject.isFromZip()) {
                                    // Cached Object is expired, compare
                                    downloadPageContent(page, internalContentListener);
                                    return;
                                }
                                cachedObject.setIsFromCache(true);
                                if (cachedObject.data != null) {
                                    ByteContent content = new ByteContent(cachedObject);
                                    internalContentListener.deliverContent(content);
                                    return;
                                }
                                // With no in-memory data, the bytes are read from the cached
                                // directory. If both are missing, control falls through to
                                // downloading.
                                if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                    cachedObject.data = mCacheManager.getCachedBytesFromDisk(cachedObject);
                                    if (cachedObject.data != null) {
                                        ByteContent content = new ByteContent(cachedObject);
                                        internalContentListener.deliverContent(content);
                                        return;
                                    }
                                }
                            } catch (Throwable e) {
                                onError(null, e, contentListener);
                            }
                        }
                        downloadPageContent(page, internalContentListener);
                    }

                    @Override
                    public void failure(String missingCache, final ContentException exception) {
                        try {
                            downloadPageContent(page, internalContentListener);
                        } catch (Throwable e) {
                            onError(pageRequest, e, contentListener);
                        }
                    }

                };
                mCacheManager.getCachedObjectByUrl(url, cacheCallback);
            } else {
                downloadPageContent(page, internalContentListener);
            }
        } catch (Throwable e) {
            onError(pageRequest, e, contentListener);
        }
    }

    protected void downloadPageContent(final BaseReaderPage page,
                                       IContentManager.IContentListener<ByteContent> internalContentListener) {
        try {
            // Downloads into the page's current content path. The timeout is raised to 30000 for
            // page bytes.
            ContentOptions details = new ContentOptions();
            details.requestedPath = mPathManager.getCurrentPathForContent(page);
            details.timeout = 30000;
            getBytesFromUrl(page.getUrl(), details, internalContentListener);
        } catch (Throwable e) {
            onError(page, e, internalContentListener);
        }
    }

    @Override
    public void getPopupContent(final BaseReaderPage pageRequest, final IContentManager.IContentListener<SimpleContent<?>> contentListener) {
        // A null listener does nothing. Unlike getPageContent, this path parses the feed with
        // PopupContentParser before delivery.
        if (contentListener != null) {
            try {
                final BaseReaderPage page = pageRequest;
                IContentManager.IContentListener<Feed> internalContentListener = new IContentManager.IContentListener<Feed>() {
                    @Override
                    public void deliverContent(final Feed feed) {
                        try {
                            // The parser is given the feed as well as its text. A result that is
                            // not a PopupContentObject fails with PARSE_FAILED.
                            Object content = mParserManager.parse(new PopupContentParser(feed), feed.getContent(), null);
                            if (content instanceof PopupContentObject) {
                                PopupContentObject pageContent = (PopupContentObject) content;
                                // Check ID
                                String pageId = pageContent.getId();
                                // An empty or "0" id is replaced with the requesting page's id,
                                // the same rule as getPageContent.
                                if (TextUtils.isEmpty(pageId) || pageId.equals("0")) {
                                    pageContent.setId(page.getId());
                                }
                                contentListener.deliverContent(pageContent);
                            } else {
                                contentListener.failed(new ContentException(ContentException.Reason.PARSE_FAILED, TAG));
                            }
                        } catch (Throwable e) {
                            onError(pageRequest, e, contentListener);
                        }
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        try {
                            contentListener.failed(ex);
                        } catch (Throwable e) {
                            onError(pageRequest, e, contentListener);
                        }
                    }

                };

                Uri popupListUri = Uri.parse(page.getUrl());
                String lastModified = popupListUri.getQueryParameter("lm");
                if (TextUtils.isEmpty(lastModified)) {
                    popupListUri.buildUpon().appendQueryParameter("lm",
                            PSUtils.convertTimeStampToDate(page.getLastModified())).toString();
                }
                // Same cache-first rule as page bytes: zip-sourced or downloaded popups try the
                // cache by page URL, and others download.
                if (page.isFromZip() || page.isDownloaded()) {
                    ICacheManager.CacheDaoListener cacheCallback = new ICacheManager.CacheDaoListener() {
                        @Override
                        public void success(final CachedObject cachedObject) {
                            if (cachedObject != null) {
                                try {
                                    if (NetworkUtils.isConnected(mApplication) && cachedObject.isExpired() && !cachedObject.isFromZip()) {
                                        // Cached Object is expired, compare
                                        downloadPopupContent(page, internalContentListener);
                                        return;
                                    }
                                    cachedObject.setIsFromCache(true);
                                    if (cachedObject.data != null) {
                                        Feed feed = new Feed(cachedObject);
                                        internalContentListener.deliverContent(feed);
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                        cachedObject.data = mCacheManager.getCachedBytesFromDisk(cachedObject);
                                        // Unlike the in-memory branch, bytes read from disk must
                                        // be non-empty. An empty array falls through to
                                        // downloading.
                                        if (cachedObject.data != null && cachedObject.data.length > 0) {
                                            Feed feed = new Feed(cachedObject);
                                            internalContentListener.deliverContent(feed);
                                            return;
                                        }
                                    }
                                } catch (Throwable e) {
                                    onError(page, e, contentListener);
                                }
                            }
                            downloadPopupContent(page, internalContentListener);
                        }

                        @Override
                        public void failure(String missingCache, final ContentException exception) {
                            try {
                                downloadPopupContent(page, internalContentListener);
                            } catch (Throwable e) {
                                onError(page, e, contentListener);
                            }
                        }

                    };
                    mCacheManager.getCachedObjectByUrl(page.getUrl(), cacheCallback);
                } else {
                    downloadPopupContent(page, internalContentListener);
                }
            } catch (Throwable e) {
                onError(pageRequest, e, contentListener);
            }
        }
    }

    @Override
    public void getPopupContentObject(final BaseReaderPage pageRequest,
                                      final IContentManager.IContentListener<PopupContentObject> contentListener) {
        // A null listener does nothing. Otherwise this is the getPopupContent flow without the id
        // fix-up, delivered to a listener typed for PopupContentObject.
        if (contentListener != null) {
            try {
                final BaseReaderPage page = pageRequest;
                IContentManager.IContentListener<Feed> internalContentListener = new IContentManager.IContentListener<Feed>() {
                    @Override
                    public void deliverContent(final Feed feed) {
                        try {
                            Object content = mParserManager.parse(new PopupContentParser(feed), feed.getContent(), null);
                            if (content instanceof PopupContentObject) {
                                PopupContentObject pageContent = (PopupContentObject) content;
                                contentListener.deliverContent(pageContent);
                            } else {
                                contentListener.failed(new ContentException(ContentException.Reason.PARSE_FAILED, TAG));
                            }
                        } catch (Throwable e) {
                            onError(pageRequest, e, contentListener);
                        }
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        try {
                            contentListener.failed(ex);
                        } catch (Throwable e) {
                            onError(pageRequest, e, contentListener);
                        }
                    }

                };
                // Cache lookups below use page.getUrl() directly, matching the URL that
                // downloadPopupContent fetches.
                String url = page.getUrl();

                // Check status
                if (page.isFromZip() || page.isDownloaded()) {
                    ICacheManager.CacheDaoListener cacheCallback = new ICacheManager.CacheDaoListener() {
                        @Override
                        public void success(final CachedObject cachedObject) {
                            if (cachedObject != null) {
                                try {
                                    if (NetworkUtils.isConnected(mApplication) && cachedObject.isExpired() && !cachedObject.isFromZip()) {
                                        downloadPopupContent(page, internalContentListener);
                                        return;
                                    }
                                    cachedObject.setIsFromCache(true);
                                    if (cachedObject.data != null) {
                                        Feed feed = new Feed(cachedObject);
                                        internalContentListener.deliverContent(feed);
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                        cachedObject.data = mCacheManager.getCachedBytesFromDisk(cachedObject);
                                        if (cachedObject.data != null) {
                                            Feed feed = new Feed(cachedObject);
                                            internalContentListener.deliverContent(feed);
                                            return;
                                        }
                                    }
                                } catch (Throwable e) {
                                    onError(page, e, contentListener);
                                }
                            }
                            downloadPopupContent(page, internalContentListener);
                        }

                        @Override
                        public void failure(String missingCache, final ContentException exception) {
                            try {
                                downloadPopupContent(page, internalContentListener);
                            } catch (Throwable e) {
                                onError(page, e, contentListener);
                            }
                        }

                    };
                    mCacheManager.getCachedObjectByUrl(page.getUrl(), cacheCallback);
                } else {
                    downloadPopupContent(page, internalContentListener);
                }
            } catch (Throwable e) {
                onError(pageRequest, e, contentListener);
            }
        }

    }

    protected void downloadPopupContent(final BaseReaderPage page,
                                        IContentManager.IContentListener<Feed> internalContentListener) {
        try {
            // Stores the popup feed under the page's current content path. No timeout or cache
            // strategy is set, so ContentOptions defaults apply.
            ContentOptions details = new ContentOptions();
            details.requestedPath = mPathManager.getCurrentPathForContent(page);
            getFeed(page.getUrl(), details, internalContentListener);
        } catch (Throwable e) {
            onError(page, e, internalContentListener);
        }
    }

    @Override
    public String getPubGuidForEditionGuid(final String editionGuid) {
        // Runs a DB query on the calling thread. The result is null when the guid is not stored.
        return mReaderEditionDao.getPubGuidForEditionGuid(editionGuid);
    }

    @Override
    public String getPopupListUrlForEditionGuid(final String editionGuid) {
        // Runs a DB query on the calling thread and returns the stored popup list URL for the
        // edition.
        return mReaderEditionDao.getPopupListUrlForEditionGuid(editionGuid);
    }

    @Override
    public void getOverlays(final ReaderPage pageObject, final IContentManager.IContentListListener<List<MediaObject>> overlaysListener) {
        try {
            // The overlay data is stored in the page's own content directory, or the path
            // manager's current path when that is empty. The page's lastModified is carried in the
            // options and into the PXML endpoint.
            ContentOptions details = new ContentOptions();
            String contentFolder = pageObject.getContentDir();
            details.requestedPath = TextUtils.isEmpty(contentFolder) ? ReaderManagerInstance.getInstance().getPathManager().getCurrentPathForContent(pageObject) : contentFolder;
            details.lastModified = pageObject.getLastModified();
            String url = ReaderManagerInstance.getInstance().getEndpointManager().getPXMLEndpoint(pageObject, pageObject.getLastModified()).toString();

            if (!TextUtils.isEmpty(url)) {
                IContentManager.IContentListener<Feed> contentListener = new IContentManager.IContentListener<Feed>() {
                    @Override
                    public void deliverContent(final Feed content) {
                        try {
                            String htmlResponse = content.getContent();
                            if (!TextUtils.isEmpty(htmlResponse)) {
                                // A body that does not start with "{", "[" or "<" is replaced with
                                // bytes read from the content's full path on disk when such a file
                                // exists.
                                if (!htmlResponse.startsWith("{") &&
                                        !htmlResponse.startsWith("[") &&
                                        !htmlResponse.startsWith("<")) {
                                    Log.e("Casey", "Failed to obtain content by normal menas: " + url);
                                    // Check failed cached
                                    byte[] cached = mReaderManager.getCacheManager().
                                            getCachedBytesFromDisk(content.getFullPath(), false);
                                    if (cached != null) {
                                        content.setContent(new String(cached));
                                        htmlResponse = content.getContent();
                                    }
                                }
                                Object parsedOverlays = null;
                                IParser parser = null;
                                // The first character picks the parser: "<" uses the PXML parser
                                // with the edition guid and last-modified, while "[" or "{" uses
                                // the media objects parser. Any other start leaves parser null and
                                // calls neither listener method.
                                if (htmlResponse.startsWith("<")) {
                                    // Check for Pxml
                                    Bundle metaData = new Bundle();
                                    metaData.putString("editionguid", pageObject.getEditionGuid());
                                    metaData.putLong("last_modified", pageObject.getLastModified());
                                    parser = ReaderManagerInstance.getInstance().getParserManager().getPXMLParser(metaData);
                                } else if (htmlResponse.startsWith("[") || htmlResponse.startsWith("{")) {
                                    // Regular Media Objects
                                    parser = ReaderManagerInstance.getInstance().getParserManager().getMediaObjectsParser(null);
                                }
                                if (parser != null) {
                                    parsedOverlays = ReaderManagerInstance.getInstance().getParserManager().parse(parser, content.getContent(), null);
                                    if (overlaysListener != null) {
                                        overlaysListener.deliverContent((List<MediaObject>) parsedOverlays);
                                    }
                                }
                            } else {
                                if (overlaysListener != null) {
                                    overlaysListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, TAG));
                                }
                            }
                        } catch (NothingToParseException e) {
                            if (overlaysListener != null) {
                                // A NothingToParseException is treated as a page with no overlays,
                                // so the listener gets an empty list rather than a failure.
                                overlaysListener.deliverContent(new ArrayList<MediaObject>(0));
                            }
                        } catch (Throwable e) {
                            if (overlaysListener != null) {
                                overlaysListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            }
                        }
                    }

                    @Override
                    public void failed(final ContentException ex) {

                        try {
                            if (overlaysListener != null) {
                                overlaysListener.failed(ex);
                            }
                        } catch (Throwable e) {
                            ContentException exc = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            exc.setInternalException(e);
                            ReaderManagerInstance.getInstance();
                            ReaderManager.reportError(exc);
                        }
                    }

                };
                // Zip-sourced or downloaded pages try the cache by the PXML URL. Others go
                // straight to the network with details.
                if (pageObject.isFromZip() || pageObject.isDownloaded()) {
                    ICacheManager.CacheDaoListener cacheCallback = new ICacheManager.CacheDaoListener() {
                        @Override
                        public void success(final CachedObject cachedObject) {
                            try {
                                // && binds tighter than ||, so the cache is used when offline, or
                                // when the entry is unexpired and came from a zip. For example,
                                // online with an unexpired non-zip entry, the feed is downloaded
                                // again.
                                if (cachedObject != null &&
                                        (!NetworkUtils.isConnected(ReaderManagerInstance.getInstance().getApplicationContext()) ||
                                                !cachedObject.isExpired() && cachedObject.isFromZip())) {
                                    cachedObject.setIsFromCache(true);
                                    if (cachedObject.data != null) {
                                        Feed feed = new Feed(cachedObject);
                                        contentListener.deliverContent(feed);
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                        cachedObject.data = ReaderManagerInstance.getInstance().getCacheManager().getCachedBytesFromDisk(cachedObject);
                                        if (cachedObject.data != null) {
                                            Feed feed = new Feed(cachedObject);
                                            contentListener.deliverContent(feed);
                                            return;
                                        }
                                    }
                                }
                            } catch (Throwable e) {
                                ContentException exc = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                exc.setInternalException(e);
                                ReaderManagerInstance.getInstance();
                                ReaderManager.reportError(exc);
                            }

                            try {
                                // Reached when the cached entry is unusable or yielded no data. It
                                // downloads through the singleton content manager with the same
                                // options.
                                ReaderManagerInstance.getInstance().getContentManager().getFeed(url, details, contentListener);
                            } catch (Throwable e) {
                                ContentException exc = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                exc.setInternalException(e);
                                ReaderManagerInstance.getInstance();
                                ReaderManager.reportError(exc);
                            }
                        }

                        @Override
                        public void failure(String missingCache, final ContentException exception) {

                            try {
                                // Offline with an "lm" parameter, the cache lookup is retried with
                                // the page's last-modified stripped, reusing this callback.
                                // Otherwise the feed is fetched.
                                if (!NetworkUtils.isConnected(ReaderManagerInstance.getInstance().getApplicationContext())
                                        && missingCache.contains("lm")) {
                                    // Strip last modified from URL and try and return a cachedResults
                                    String strippedUrl = PSUtils.stripLastModified(missingCache, PSUtils.convertTimeStampToDate(pageObject.getLastModified()));
                                    ReaderManagerInstance.getInstance().getCacheManager().getCachedObjectByUrl(strippedUrl, this);
                                } else {
                                    ReaderManagerInstance.getInstance().getContentManager().getFeed(url, details, contentListener);
                                }
                            } catch (Throwable e) {
                                ContentException exc = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                exc.setInternalException(e);
                                ReaderManagerInstance.getInstance();
                                ReaderManager.reportError(exc);
                            }
                        }

                    };
                    ReaderManagerInstance.getInstance().getCacheManager().getCachedObjectByUrl(url, cacheCallback);
                } else {
                    ReaderManagerInstance.getInstance().getContentManager().getFeed(url, details, contentListener);
                }
            }
        } catch (Exception e) {
            onError(pageObject, e, overlaysListener);
        }

    }

    @Override
    public void insertEdition(PageCollection newEdition, final IContentManager.IContentListener<PageCollection> contentListener) {
        final PageCollection edition = newEdition;
        // Runs on a worker thread. The thread name is built from edition.getName() on the calling
        // thread before submitting.
        PSThreadManager.getInstance().submit(() -> {
            try {
                // TemplateEdition goes to the template DAO; anything else is cast to
                // ReaderEdition. A collection of another type throws and is reported through
                // onError.
                if (edition instanceof TemplateEdition) {
                    mTemplateEditionDao.upsert((TemplateEdition) edition);
                } else {
                    mReaderEditionDao.upsert((ReaderEdition) edition);
                }
                if (contentListener != null) {
                    contentListener.deliverContent(edition);
                }
            } catch (Exception e) {
                onError(edition, e, contentListener);
            }
        }, "insertEdition " + edition.getName());
    }

    @Override
    public void insertPage(BaseReaderPage pageRequest, final IContentManager.IContentListener<BaseReaderPage> contentListener) {
        final BaseReaderPage page = pageRequest;
        PSThreadManager.getInstance().submit(() -> {
            try {
                // The page type picks the DAO, and upsert inserts or replaces the row.
                BaseReaderPageDao dao = getPageDao(page.getPageType());
                dao.upsert(page);
                if (contentListener != null) {
                    contentListener.deliverContent(page);
                }
            } catch (Throwable e) {
                onError(page, e, contentListener);
            }
        }, "insertPage " + page.getName());
    }


    @Override
    public void insertPages(List<BaseReaderPage> pages, final String pageType,
                            final IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                // Pages are inserted first. The full articles of every TemplatePage are then
                // gathered and inserted in one batch, and only if there are any.
                getPageDao(pageType).insert(pages);
                List<TemplateArticle> allArticles = new ArrayList<>();
                for (BaseReaderPage page : pages) {
                    if (page instanceof TemplatePage) {
                        List<TemplateArticle> articles = ((TemplatePage) page).getFullArticles();
                        if (articles != null && articles.size() > 0) {
                            allArticles.addAll(articles);
                        }
                    }
                }
                // Articles go in after their pages. Non-template page lists skip this step.
                if (allArticles.size() > 0) {
                    mTemplateArticleDao.insert(allArticles);
                }
                if (contentListener != null) {
                    contentListener.deliverContent(pages);
                }
            } catch (Throwable e) {
                onError(null, e, contentListener);
            }
        }, "insertPages ");
    }

    public void insertTemplateSections(List<TemplateSection> sections, final IContentManager.IContentListListener<? extends BaseReaderPage> contentListener) {
        PSThreadManager.getInstance().submit(() -> {
            // Sections are inserted before their articles. The listener is called only on failure;
            // success is silent.
            try {
                mTemplateSectionDao.insert(sections);
                for (TemplateSection section : sections) {
                    List<TemplateArticle> articles = section.getArticles();
                    if (articles != null) {
                        mTemplateArticleDao.insert(articles);
                    }
                }
            } catch (Exception e) {
                onError(null, e, contentListener);
            }
        }, "insertTemplateSections");
    }

    public void insertTemplatePullouts(List<TemplatePullout> pullouts, final IContentManager.IContentListListener<? extends BaseReaderPage> contentListener) {
        PSThreadManager.getInstance().submit(() -> {
            try {
                // The listener is called only on failure; success is silent.
                mTemplatePulloutDao.insert(pullouts);
            } catch (Exception e) {
                onError(null, e, contentListener);
            }
        }, "insertTemplatePullouts");
    }

    @Override
    public void updateEdition(final PageCollection editionArg, final IContentManager.IContentListener<PageCollection> contentListener) {
        final PageCollection edition = editionArg;
        PSThreadManager.getInstance().submit(() -> {
            try {
                // Uses update rather than upsert, and casts to ReaderEdition, so a template
                // edition throws and is reported through onError.
                mReaderEditionDao.update((ReaderEdition) edition);
                if (contentListener != null) {
                    contentListener.deliverContent(edition);
                }
            } catch (Throwable e) {
                onError(edition, e, contentListener);
            }

        }, "updateEdition " + edition.getName());
    }

    @Override
    public void updatePage(BaseReaderPage pageRequest, final IContentManager.IContentListener<BaseReaderPage> contentListener) {
        final BaseReaderPage page = pageRequest;
        PSThreadManager.getInstance().submit(() -> {
            try {
                // Despite the method name, this uses upsert, so a page with no stored row is
                // inserted.
                BaseReaderPageDao dao = getPageDao(pageRequest.getPageType());
                dao.upsert(page);

                if (contentListener != null) {
                    contentListener.deliverContent(page);
                }
            } catch (Throwable e) {
                onError(page, e, contentListener);
            }
        }, "updatePage " + page.getName());
    }

    @Override
    public void moveContent(final IContent content, final String requestedPath,
                            final IContentManager.IContentListener<IContent> contentListener) {
        // Null content does nothing. Otherwise the cache entry under content.getKey() is moved to
        // requestedPath, and the content's directory is updated and saved. A null key fails with
        // MISSING_CACHE.
        if (content != null) {

            try {
                final ICacheManager cacheManager = mCacheManager;
                String url = content.getKey();
                if (url != null) {
                    cacheManager.getCachedObject(url, new ICacheManager.CacheDaoListener() {
                        @Override
                        public void success(final CachedObject cachedObject) {
                            try {
                                // Moves the cached object to the requested path. The callback
                                // receives the entry as it stands after the move.
                                cacheManager.updateCache(cachedObject, requestedPath, new ICacheManager.CacheDaoListener() {
                                    @Override
                                    public void success(final CachedObject cachedContent) {
                                        try {
                                            // A page is saved through updatePage and a
                                            // ReaderEdition through updateEdition, in each case
                                            // only after the new directory is recorded. Content of
                                            // any other type gets no callback.
                                            if (content instanceof BaseReaderPage) {
                                                final BaseReaderPage updatedPage = (BaseReaderPage) content;
                                                // The directory is only rewritten when it differs
                                                // from the cache entry's new directory. The record
                                                // is saved either way.
                                                if (!content.getContentDir().equals(cachedContent.getDirPath())) {
                                                    // new Location
                                                    updatedPage.setContentDir(cachedContent.getDirPath());
                                                }
                                                updatePage(updatedPage, new IContentManager.IContentListener<BaseReaderPage>() {
                                                    @Override
                                                    public void deliverContent(final BaseReaderPage content) {
                                                        if (contentListener != null) {
                                                            contentListener.deliverContent(content);
                                                        }
                                                    }

                                                    @Override
                                                    public void failed(final ContentException ex) {
                                                        if (contentListener != null) {
                                                            contentListener.failed(ex);
                                                        }
                                                    }

                                                });
                                            } else if (content instanceof ReaderEdition) {
                                                final ReaderEdition updatedEdition = (ReaderEdition) content;
                                                if (!content.getContentDir().equals(cachedContent.getDirPath())) {
                                                    // new Location
                                                    updatedEdition.setContentDir(cachedContent.getDirPath());
                                                }
                                                updateEdition(updatedEdition, new IContentManager.IContentListener<PageCollection>() {
                                                    @Override
                                                    public void deliverContent(final PageCollection content) {
                                                        if (contentListener != null) {
                                                            contentListener.deliverContent(content);
                                                        }
                                                    }

                                                    @Override
                                                    public void failed(final ContentException ex) {
                                                        if (contentListener != null) {
                                                            contentListener.failed(ex);
                                                        }
                                                    }

                                                });
                                            }
                                        } catch (Exception e) {
                                            onError(content, e, contentListener);
                                        }
                                    }

                                    @Override
                                    public void failure(final String missingCache, final ContentException exception) {
                                        try {
                                            if (contentListener != null) {
                                                contentListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, TAG));
                                            }
                                        } catch (Throwable e) {
                                            onError(content, e, contentListener);
                                        }
                                    }

                                });
                            } catch (Throwable e) {
                                onError(content, e, contentListener);
                            }
                        }

                        @Override
                        public void failure(final String missingCache, final ContentException exception) {
                            try {
                                if (contentListener != null) {
                                    contentListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, TAG));
                                }
                            } catch (Throwable e) {
                                onError(content, e, contentListener);
                            }
                        }

                    });

                } else if (contentListener != null) {
                    contentListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, TAG));
                }

                // Runs right after the first lookup is started, not after it finishes. The image
                // and PXML moves for a normal ReaderPage are independent of the main move.
                if (content instanceof ReaderPage) {
                    final ReaderPage page = (ReaderPage) content;
                    if ("normal".equals(page.getPageType())) {
                        ICacheManager.CacheDaoListener cacheDaoListener = new ICacheManager.CacheDaoListener() {
                            @Override
                            public void success(final CachedObject cachedObject) {
                                try {
                                    // The moves for the page image and PXML entries pass no
                                    // callback, and their lookup failures are ignored, so the
                                    // caller's listener only reflects the main move.
                                    cacheManager.updateCache(cachedObject, requestedPath, null);
                                } catch (Throwable e) {
                                    onError(page, e, contentListener);
                                }
                            }

                            @Override
                            public void failure(final String missingCache, final ContentException exception) {

                            }

                        };

                        // The page image URL is built from the page's iOS page id, its encryption
                        // flag and its lastModified. The same callback then handles the PXML entry
                        // on the next line.
                        cacheManager.getCachedObject(mEndpointManager.getPageJpgEndpoint(page.getIosPid(),
                                page.isEncrypted(), content.getLastModified()).toString(), cacheDaoListener);
                        cacheManager.getCachedObject(mEndpointManager.getPXMLEndpoint(page, content.getLastModified()).toString(), cacheDaoListener);
                    }
                }

            } catch (Throwable e) {
                onError(content, e, contentListener);
            }
        }
    }


    @Override
    public void insertEditionIfNeeded(final PageCollection editionArg, final List<? extends BaseReaderPage> pages,
                                      final String pageType, final IContentManager.IContentListener<PageCollection> contentListener) {
        final PageCollection edition = editionArg;

        try {
            // The key combines the edition id and the page type, so the same edition saved as
            // "normal" and as "popup" is tracked separately.
            Integer existingHash = mEditionHashes.get(getEditionHashKey(edition.getId(), pageType));
            int newHash = edition.hashCode();
            // existingHash is unboxed for !=, so the comparison is by value. For example, a stored
            // 42 against a new 42 skips the insert, while a missing key always inserts.
            boolean needsInsert = existingHash == null || existingHash != newHash;

            if (needsInsert) {
                // The edition is inserted first, then its pages once the edition insert reports
                // success. The listener gets the inserted collection after the pages are in.
                insertEdition(editionArg, new IContentManager.IContentListener<PageCollection>() {
                    @Override
                    public void deliverContent(final PageCollection insertedCollection) {
                        try {
                            if (pages != null) {
                                insertPages((List<BaseReaderPage>) pages, pageType, new IContentManager.IContentListListener<List<? extends BaseReaderPage>>() {
                                    @Override
                                    public void deliverContent(final List<? extends BaseReaderPage> content) {
                                        if (contentListener != null) {
                                            contentListener.deliverContent(insertedCollection);
                                        }
                                    }

                                    @Override
                                    public void failed(final ContentException ex) {
                                        if (contentListener != null) {
                                            contentListener.failed(ex);
                                        }
                                    }

                                });
                            }
                            // Template sections and pullouts are inserted after the edition, with
                            // null listeners, so their failures never reach contentListener.
                            if (edition instanceof TemplateEdition) {
                                insertTemplateSections(((TemplateEdition) edition).getTemplateSections(), null);
                                insertTemplatePullouts(((TemplateEdition) edition).getTemplatePullouts(), null);
                            }
                        } catch (Exception e) {
                            onError(edition, e, contentListener);
                        }
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        ex.printStackTrace();
                        if (contentListener != null) {
                            contentListener.failed(ex);
                        }
                    }
                });
                // The hash is recorded as soon as the insert is submitted, not when it completes.
                mEditionHashes.put(getEditionHashKey(edition.getId(), pageType), newHash);
            } else {
                // When the edition is unchanged the listener gets the caller's edition at once,
                // without touching the DB.
                if (contentListener != null) {
                    contentListener.deliverContent(editionArg);
                }
            }
        } catch (Throwable e) {
            onError(editionArg, e, contentListener);
        }
    }

    final String getEditionHashKey(final String editionGuid, final String pageType) {
        // Builds keys such as "abc_popup" from edition guid "abc" and type "popup". A null type
        // gives "abc_null".
        return editionGuid + "_" + pageType;
    }

    @Override
    public void getImage(String imageEndpoint, IContentManager.IContentListener<ByteContent> contentListener) {
        try {
            // A fresh ContentOptions means no requested path and default timeout for the image
            // download.
            getImage(imageEndpoint, new ContentOptions(), contentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void getImage(String imageEndpoint, ContentOptions details, IContentManager.IContentListener<ByteContent> contentListener) {
        try {
            // A null ByteContent is dropped without calling either listener method.
            IContentManager.IContentListener<ByteContent> internalContentListener = new IContentManager.IContentListener<ByteContent>() {
                @Override
                public void deliverContent(final ByteContent content) {
                    try {
                        if (content != null) {
                            contentListener.deliverContent(content);
                        }
                    } catch (Throwable e) {
                        onError(content, e, contentListener);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    try {
                        if (contentListener != null) {
                            contentListener.failed(ex);
                        }
                    } catch (Throwable e) {
                        onError(null, e, contentListener);
                    }
                }

            };
            PSUtils.isValidUrl(imageEndpoint);
            getBytesFromUrl(imageEndpoint, details, internalContentListener);
        } catch (Throwable e) {
            onError(null, e, contentListener);
        }
    }

    @Override
    public void hasEdition(String guid, final IContentManager.IContentListener<PageCollection> contentListener) {
        // Runs on a worker thread. A null listener skips the DB read entirely.
        PSThreadManager.getInstance().submit(() -> {
            if (contentListener != null) {
                try {
                    ReaderEdition edition = mReaderEditionDao.getEdition(guid);
                    if (edition != null) {
                        // Attaches the edition's pages from the reader page DAO, so popup and
                        // template pages are not included. A missing edition fails with
                        // MISSING_CACHE.
                        edition.setPages(mReaderPageDao.getPages(edition.getEditionGuid()));
                        contentListener.deliverContent(edition);
                    } else {
                        contentListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, TAG));
                    }
                } catch (Throwable e) {
                    onError(null, e, contentListener);
                }

            }
        }, "hasEdition");
    }

    @Override
    public void hasEditions(List<String> guids,
                            final IContentManager.IContentListListener<List<? extends PageCollection>> contentListener) {
        // Runs on a worker thread and, like hasEdition, attaches each edition's reader pages
        // before delivery.
        PSThreadManager.getInstance().submit(() -> {
            if (contentListener != null) {
                try {
                    List<ReaderEdition> editions = mReaderEditionDao.getEditions(guids);
                    for (PageCollection edition : editions) {
                        edition.setPages(mReaderPageDao.getPages(edition.getEditionGuid()));
                    }
                    if (editions != null) {
                        contentListener.deliverContent(editions);
                    } else {
                        contentListener.failed(new ContentException(ContentException.Reason.MISSING_CACHE, TAG));
                    }
                } catch (Throwable e) {
                    onError(null, e, contentListener);
                }
            }
        }, "hasEditions");
    }

    @Override
    public void dbCleanup(final com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener) {
        try {

            // Runs the DB query on the calling thread. Each edition whose full path is null, or no
            // longer exists on disk, is collected for deletion.
            List<ReaderEdition> editions = mReaderEditionDao.getEditions();
            List<PageCollection> editionList = new ArrayList<>();
            // Check if there is no folder on the disk for this edition
            for (PageCollection edition : editions) {
                String path = edition.getFullPath();
                if (path != null) {
                    File failedFile = new File(path);
                    if (!failedFile.exists()) {
                        editionList.add(edition);
                    }
                } else {
                    editionList.add(edition);
                }
            }

            // deleteEditions answers once every delete has called back, successful or not, so true
            // here means the cleanup ran rather than that every delete succeeded.
            if (!editionList.isEmpty()) {
                deleteEditions(editionList, new IContentManager.IContentListListener<List<PageCollection>>() {
                    @Override
                    public void deliverContent(final List<PageCollection> content) {
                        try {
                            resultListener.result(true);
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            resultListener.result(false);
                        }
                    }

                    @Override
                    public void failed(final ContentException ex) {
                        try {
                            resultListener.result(false);
                        } catch (Throwable e) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                            resultListener.result(false);
                        }

                    }

                });
            } else {
                // Nothing to delete also counts as success.
                resultListener.result(true);
            }

        } catch (Throwable e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            resultListener.result(false);
        }
    }

    protected void notifyContentListeners(final String url, final IContent content,
                                          final Listeners.DownloadListener listener) {
        try {
            // Holds the map lock while calling every listener, so a listener that registers for a
            // URL blocks until delivery ends. Delivery is one-shot: the list is cleared and the
            // key removed, so later requests for the URL start a new list.
            synchronized (mContentListeners) {
                ArrayList<IContentManager.IContentListener> list = mContentListeners.get(url);
                if (list != null && list.size() > 0) {
                    Log.d(TAG, "notifyContentListeners success: " + list.size() + "   " + url);
                    // If one listener throws, the loop stops. The remaining listeners are not
                    // called, the entry stays in the map, and the error is reported.
                    for (IContentManager.IContentListener l : list) {
                        l.deliverContent(content);
                    }
                    list.clear();
                    mContentListeners.remove(url);
                }
                Log.d(TAG, "notifyContentListeners success: " + mContentListeners.size());
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    protected void notifyContentListeners(final String url, final ContentException ex,
                                          final Listeners.DownloadListener listener) {
        try {
            // Mirrors the success notifier: every listener for the URL fails with the same
            // exception, then the entry is cleared and removed under the map lock.
            synchronized (mContentListeners) {
                ArrayList<IContentManager.IContentListener> list = mContentListeners.get(url);
                if (list != null && list.size() > 0) {
                    Log.d(TAG, "notifyContentListeners failed: " + list.size() + "   " + url);
                    // A listener that throws from failed stops the loop, leaves the entry in
                    // place, and the error is reported.
                    for (IContentManager.IContentListener l : list) {
                        l.failed(ex);
                    }
                    list.clear();
                    mContentListeners.remove(url);
                }
                Log.d(TAG, "notifyContentListeners failed: " + mContentListeners.size());
            }
        } catch (Exception e) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }
}
