/*
 * Declares the content operations of the reader SDK: fetching, storing, moving and deleting
 * editions, pages, feeds, zips, images, config and search results. Nearly every call returns void
 * and reports through a listener. The LiveData methods instead return an observable holder that
 * the caller subscribes to. IContentListener carries one IContent, and IContentListListener
 * carries anything, mostly lists. Both listeners also have failed(ContentException) from
 * BaseListener, which the managers of this SDK override. Many operations come as overloads that
 * differ only in which of edition guid, page guid, page number, page type or ContentOptions they
 * take.
 */
package com.sollario.reader_sdk.component.content;

import android.net.Uri;
import androidx.lifecycle.LiveData;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager;
import com.sollario.reader_sdk.component.listener.BaseListener;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageZero;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.ReaderPublication;
import com.sollario.reader_sdk.component.object.content.SearchResult;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.object.content.template.TemplateArticle;
import com.sollario.reader_sdk.component.object.content.template.TemplatePullout;
import com.sollario.reader_sdk.component.object.content.template.TemplateSection;
import java.util.Date;
import java.util.List;

public interface IContentManager {

    /** Told the content that was asked for, or why it failed. */
    interface IContentListener<T extends IContent> extends BaseListener {
        /**
         * T is bound to IContent, so this receives one content item; lists go through
         * IContentListListener instead. Failures arrive at the failed(ContentException) inherited
         * from BaseListener, which PSConfigManager overrides next to this method.
         */
        void deliverContent(T content);
    }

    /** Told the list (or other group) of content that was asked for, or why it failed. */
    interface IContentListListener<T> extends BaseListener {
        /**
         * T has no bound, so it can be a List or any other holder. PSComparisonManager receives a
         * List<PageCollection> here and hands its own caller a List<ReaderEdition>.
         */
        void deliverContent(T content);
    }

    /** Also told a download's progress and state as it goes. */
    interface IContentProgressListener extends IContentListener {
        /**
         * IContentProgressListener extends IContentListener as a raw type, so its deliverContent
         * takes a plain IContent that the receiver must cast to use. Progress comes per url,
         * together with a PSEditionManager.PSDownloadState.
         */
        void progressUpdate(String url, int progress, PSEditionManager.PSDownloadState state);
    }

    void cancel(String url);

    void deletePage(BaseReaderPage page, IContentManager.IContentListener<BaseReaderPage> contentListener);

    void deleteEdition(PageCollection edition, IContentManager.IContentListener<PageCollection> contentListener);

    void deleteCachedEditions(IContentManager.IContentListListener<List<PageCollection>> listener);

    void deleteTempZip(long downloadId, IContentManager.IContentListener<PageCollection> contentListener);

    void getBytesFromUrl(String url, IContentManager.IContentListener<ByteContent> internalContentListener);

    void getBytesFromUrl(String url, ContentOptions detailsObj, IContentManager.IContentListener<ByteContent> internalContentListener);

    void getFeed(String feedEndpoint, IContentManager.IContentListener<Feed> internalContentListener);

    void getFeed(String feedEndpoint, ContentOptions details, IContentManager.IContentListener<Feed> internalContentListener);

    void getSearchResults(String query, String editionGuid, boolean isAllEdition, IContentManager.IContentListListener<List<SearchResult>> contentListener);

    void getSearchResults(String searchEndpoint, IContentManager.IContentListListener<List<SearchResult>> contentListener);

    /**
     * Zip downloads take the progress listener rather than a plain content listener, so progress
     * updates have somewhere to go.
     */
    void getZip(String zipEndPoint, IContentManager.IContentProgressListener contentListener);

    void getZip(String zipEndpoint, ContentOptions contentOptions, IContentManager.IContentProgressListener contentListener);

    /**
     * PSConfigManager.postInitSetup uses this no-argument form to replace its default config. The
     * two overloads below take a path instead, as a String or as a Uri.
     */
    void getConfig(IContentManager.IContentListener<PSConfig> contentListener);

    void getConfig(String configPath, IContentManager.IContentListener<PSConfig> contentListener);

    void getConfig(Uri configPath, IContentManager.IContentListener<PSConfig> contentListener);

    void cacheConfigResources(PSConfig targetConfig, com.sollario.utilities.Listeners.CompleteFailedListener successListener);

    void getPublication(ContentOptions contentOptions, IContentManager.IContentListener<ReaderPublication> contentListener);

    void getEdition(String editionGuid, IContentManager.IContentListener<PageCollection> contentListener);

    void getEdition(String editionGuid, String pageType, IContentManager.IContentListener<PageCollection> contentListener);

    void getEdition(String editionGuid, ContentOptions detailsObj, IContentManager.IContentListener<PageCollection> contentListener);

    void getEditionArticlesOnly(PageCollection edition, IContentManager.IContentListener<PageCollection> contentListener);

    void getZones(ContentOptions details, IContentManager.IContentListListener<List<ReaderPublication>> contentListener);

    void getZones(String publicationGuid, Date date, IContentManager.IContentListListener<List<ReaderPublication>> contentListener);

    /**
     * Returns LiveData instead of using a listener. The wildcard lets an implementation supply any
     * PageCollection subtype, and observers read it as PageCollection.
     */
    LiveData<? extends PageCollection> getLiveEdition(String editionGuid, ContentOptions options);

    LiveData<? extends PageCollection> getDistinctLiveEdition(String editionGuid, ContentOptions options);

    void getEditionListFromDb(IContentManager.IContentListListener<List<PageCollection>> contentListener);

    void getEditionListFromDb(Boolean downloaded, IContentManager.IContentListListener<List<PageCollection>> contentListener);

    /**
     * PSComparisonManager uses this form: it passes the guids of the fetched editions and matches
     * the returned ones by edition guid.
     */
    void getEditionListFromDb(List<String> guids, IContentManager.IContentListListener<List<PageCollection>> contentListener);

    <T extends IContent> void getEditionListFromDb(List<String> guids, Boolean downloaded, IContentManager.IContentListListener<List<T>> contentListener, ContentOptions options);

    void getFirstPage(String editionGuid, ContentOptions contentOptions, IContentManager.IContentListener<BaseReaderPage> contentListener);

    /**
     * Every live page overload yields LiveData<ReaderPage>, the concrete page type, whereas the
     * listener forms deliver BaseReaderPage.
     */
    LiveData<ReaderPage> getLivePage(ContentOptions options);

    LiveData<ReaderPage> getLivePage(String pageGuid);

    LiveData<ReaderPage> getLivePage(String editionGuid, String pageGuid);

    LiveData<ReaderPage> getLivePage(String editionGuid, String pageType, String pageGuid);

    LiveData<ReaderPage> getLivePage(String editionGuid, int pageNum);

    LiveData<ReaderPage> getLivePage(String editionGuid, String pageType, int pageNum);

    LiveData<ReaderPage> getLivePage(String editionGuid, ContentOptions options);

    void getPageFromDb(String pageGuid, IContentManager.IContentListener<BaseReaderPage> contentListener);

    void getPageFromDb(String editionGuid, String pageGuid, IContentManager.IContentListener<BaseReaderPage> contentListener);

    void getPageFromDb(String editionGuid, String pageGuid, String pageType, IContentManager.IContentListener<BaseReaderPage> contentListener);

    void getPageFromDb(String editionGuid, int pageNum, IContentManager.IContentListener<BaseReaderPage> contentListener);

    void getPageFromDb(String editionGuid, int pageNum, String pageType, IContentManager.IContentListener<BaseReaderPage> contentListener);

    void getPageFromDb(ContentOptions options, IContentManager.IContentListener<BaseReaderPage> contentListener);

    void getPageFromDb(String editionGuid, ContentOptions contentOptions, IContentManager.IContentListener<BaseReaderPage> contentListener);

    LiveData<List<ReaderPage>> getLivePageList(String editionGuid);

    LiveData<List<ReaderPage>> getLivePageList(String editionGuid, String pageType);

    LiveData<List<ReaderPage>> getLivePageList(String editionGuid, ContentOptions options);

    LiveData<List<ReaderPage>> getLivePageListFromDb(String editionGuid);

    /**
     * saved is a Boolean here, so null can be passed as well as true or false.
     */
    LiveData<List<ReaderPage>> getLivePageListFromDb(String editionGuid, Boolean saved);

    LiveData<List<ReaderPage>> getLivePageListFromDb(String editionGuid, String pageType);

    LiveData<List<ReaderPage>> getLivePageListFromDb(String editionGuid, String pageType, Boolean saved);

    LiveData<List<ReaderPage>> getLivePageListFromDb(Boolean saved);

    /**
     * Unlike the overloads above, saved is a primitive boolean here, so null cannot be passed.
     */
    LiveData<List<ReaderPage>> getLivePageListFromDb2(String pageType, boolean saved);

    LiveData<List<ReaderPage>> getLivePageListFromDb(String editionGuid, ContentOptions options);

    /**
     * The listener's List<? extends BaseReaderPage> lets the receiver read pages as BaseReaderPage
     * but not add pages to the list. The same holds for every page list form below.
     */
    void getPageListFromEndpoint(String editionGuid, ContentOptions details, IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener);

    void getPageListFromEndpoint(String editionGuid, String type, IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener);

    void getFirstPageList(List<String> editionGuids, ContentOptions contentOptions, IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener);

    void getPageListFromDb(List<String> ids, ContentOptions options, IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener);

    void getPageList(String editionGuid, ContentOptions options, IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener);

    void getPageList(String editionGuid, IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener);

    void getPageList(String editionGuid, String pageType, IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener);

    void getPageListFeed(String editionGuid, ContentOptions details, IContentManager.IContentListener<Feed> contentListener);

    void getPageListFeed(String editionGuid, IContentManager.IContentListener<Feed> contentListener);

    void getPageListFeed(String editionGuid, String articleType, IContentManager.IContentListener<Feed> contentListener);

    void getPageListFromDb(String editionGuid, ContentOptions options, IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener);

    void getPageZero(String editionGuid, IContentManager.IContentListener<PageZero> listener);

    void getTemplateSectionsFromDb(String editionGuid, ContentOptions contentOptions, IContentManager.IContentListListener<List<TemplateSection>> listener);

    void getTemplatePulloutsFromDb(String editionGuid, ContentOptions contentOptions, IContentManager.IContentListListener<List<TemplatePullout>> listener);

    void getTemplateArticlesFromDb(List<String> articleGuids, ContentOptions contentOptions, IContentManager.IContentListListener<List<TemplateArticle>> contentListener);

    /**
     * The answer comes through a SimpleResult<Boolean> rather than a content listener. The two
     * overloads identify the page by number or by guid.
     */
    void isBookmarked(int pageNumber, String pageType, String editionGuid, com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener);

    void isBookmarked(String pageGuid, String pageType, String editionGuid, com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener);

    void getPageContent(BaseReaderPage pageRequest, String articleType, IContentManager.IContentListener<SimpleContent<?>> contentListener);

    void getPageContent(BaseReaderPage pageRequest, IContentManager.IContentListener<SimpleContent<?>> contentListener);

    void getPopupContent(BaseReaderPage pageRequest, IContentManager.IContentListener<SimpleContent<?>> contentListener);

    void getPopupContentObject(BaseReaderPage pageRequest, IContentManager.IContentListener<PopupContentObject> contentListener);

    /**
     * Returns the string directly instead of through a listener, as does the popup list url lookup
     * below.
     */
    String getPubGuidForEditionGuid(String editionGuid);

    String getPopupListUrlForEditionGuid(String editionGuid);

    void getOverlays(ReaderPage pageObject, IContentManager.IContentListListener<List<MediaObject>> overlaysListener);

    void insertEdition(PageCollection newEdition, IContentManager.IContentListener<PageCollection> contentListener);

    void insertPage(BaseReaderPage pageRequest, IContentManager.IContentListener<BaseReaderPage> contentListener);

    /**
     * The list is typed List<BaseReaderPage> without a wildcard, so a List<ReaderPage> must be
     * copied into such a list before it can be passed.
     */
    void insertPages(List<BaseReaderPage> pages, String pageType, IContentManager.IContentListListener<List<? extends BaseReaderPage>> contentListener);

    void updateEdition(PageCollection editionArg, IContentManager.IContentListener<PageCollection> contentListener);

    /**
     * PSBookmarkManager passes a null listener here after turning over a page flag, so
     * implementations receive null listeners.
     */
    void updatePage(BaseReaderPage pageRequest, IContentManager.IContentListener<BaseReaderPage> contentListener);

    /**
     * PSBookmarkManager calls this right after updatePage. It passes the path from
     * IPathManager.getUpdatedPathForContent, taken before the flag change, and hands its own
     * listener through.
     */
    void moveContent(IContent content, String requestedPath, IContentManager.IContentListener<IContent> contentListener);

    void insertEditionIfNeeded(PageCollection editionArg, List<? extends BaseReaderPage> pages, String pageType, IContentManager.IContentListener<PageCollection> contentListener);

    void getImage(String imageEndpoint, IContentManager.IContentListener<ByteContent> contentListener);

    void getImage(String imageEndpoint, ContentOptions details, IContentManager.IContentListener<ByteContent> contentListener);

    void hasEdition(String guid, IContentManager.IContentListener<PageCollection> contentListener);

    /**
     * The result is typed as a wildcard list of PageCollection, readable but not addable, like the
     * page lists above.
     */
    void hasEditions(List<String> guids, IContentManager.IContentListListener<List<? extends PageCollection>> contentListener);

    void dbCleanup(com.sollario.reader_sdk.component.listener.Listeners.SimpleResult<Boolean> resultListener);
}

