/*
 * Declares the reader SDK's central access point. It has init with an API key and a
 * StartupListener, a plain getter for each component manager, and a getNew factory for each that
 * takes the manager the component works with (for comparison, a content manager instead). It also
 * hands out the application, the reader, the parent activity and whether a single reader instance
 * is used.
 */
package com.sollario.reader_sdk;

import android.app.Activity;
import android.app.Application;
import com.sollario.reader_sdk.component.access.IAccessManager;
import com.sollario.reader_sdk.component.action.IActionManager;
import com.sollario.reader_sdk.component.advert.IAdvertManager;
import com.sollario.reader_sdk.component.automation.IAutoCleaner;
import com.sollario.reader_sdk.component.bookmarks.IBookmarkManager;
import com.sollario.reader_sdk.component.config.IConfigManager;
import com.sollario.reader_sdk.component.content.IComparisonManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.content.ICourierManager;
import com.sollario.reader_sdk.component.content.IPathManager;
import com.sollario.reader_sdk.component.content.ITTSManager;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.downloads2.IEndpointManager;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.downloads2.edition.IEditionManager;
import com.sollario.reader_sdk.component.embedding.IEmbeddingManager;
import com.sollario.reader_sdk.component.encryption.IEncryptionManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.localization.ILocalizationManager;
import com.sollario.reader_sdk.component.menu.IInteractionManager;
import com.sollario.reader_sdk.component.misc.IClassManager;
import com.sollario.reader_sdk.component.parser.IParserManager;
import com.sollario.reader_sdk.component.reader.IReaderLoader;
import com.sollario.reader_sdk.component.reader.overlays.medialoader.IMediaLoader;
import com.sollario.reader_sdk.component.reader.popups.IPopupManager;
import com.sollario.reader_sdk.component.security.ISecurityManager;
import com.sollario.reader_sdk.component.sharing.ISharingManager;
import com.sollario.reader_sdk.component.styling.IStylingManager;
import com.sollario.reader_sdk.component.tracking.ITrackingManager;
import com.sollario.reader_sdk.ReaderManager.StartupListener;
import com.sollario.reader_sdk.fragment.reader.IReader;
import com.sollario.utilities.Listeners;

/**
 * An implementation must supply both the plain getter and the getNew factory for most components.
 * The plain getters take no argument, while the factories take a manager to build against.
 */
public interface IReaderManager {
    /**
     * Startup results reach the caller through the listener, since this returns nothing.
     */
    void init(String apiKey, StartupListener listener);

    /**
     * Returns a bare Object, so callers cast it to the config type they expect.
     */
    Object getSavedConfig(String fileName);

    IAccessManager getAccessManager();

    IActionManager getActionManager();

    IAdvertManager getAdvertManager();

    IEmbeddingManager getEmbeddingManager();

    /**
     * Unlike getEmbeddingManager, this takes a manager to build against.
     */
    IEmbeddingManager getNewEmbeddingManager(IReaderManager manager);

    IReaderLoader getReaderLoader();

    ITrackingManager getTrackingManager();

    Application getApplicationContext();

    IContentManager getNewContentManager(IReaderManager readerManager);

    IImageManager getNewImageManager(IReaderManager readerManager);

    ICacheManager getNewCacheManager(IReaderManager readerManager);

    IDownloadsManager getNewDownloadsManager(IReaderManager readerManager);

    IAdvertManager getNewAdvertManager(IReaderManager readerManager);

    IParserManager getNewParserManager(IReaderManager readerManager);

    /**
     * Takes a content manager rather than a reader manager, unlike the other factories.
     */
    IComparisonManager getNewComparisonManager(IContentManager contentManager);

    IEndpointManager getNewEndpointManager(IReaderManager readerManager);

    IEncryptionManager getNewEncryptionManager(IReaderManager readerManager);

    IConfigManager getNewConfigManager(IReaderManager readerManager);

    IStylingManager getNewStylingManager(IReaderManager readerManager);

    ISharingManager getNewSharingManager(IReaderManager readerManager);

    IAccessManager getNewAccessManager(IReaderManager readerManager);

    IActionManager getNewActionManager(IReaderManager readerManager);

    IReaderLoader getNewReaderLoader(IReaderManager readerManager);

    IClassManager getNewClassManager(IReaderManager readerManager);

    /**
     * The only factory that also takes a CompleteFailedListener, next to the manager.
     */
    IEditionManager getNewEditionManager(IReaderManager readerManager, Listeners.CompleteFailedListener completeFailedListener);

    IMediaLoader getNewMediaLoader(IReaderManager readerManager);

    ILocalizationManager getNewLocalizationManager(IReaderManager readerManager);

    IPopupManager getNewPopupManager(IReaderManager readerManager);

    IBookmarkManager getNewBookmarkManager(IReaderManager readerManager);

    IPathManager getNewPathManager(IReaderManager manager);

    ICourierManager getNewCourierManager(IReaderManager manager);

    ITTSManager getNewTTSManager(IReaderManager readerManager);

    IAutoCleaner getNewAutoCleaner(IReaderManager readerManager);

    IInteractionManager getNewInteractionManager(IReaderManager readerManager);

    ITrackingManager getNewTrackingManager(IReaderManager readerManager);

    ISecurityManager getNewSecurityManager(IReaderManager manager);

    IBookmarkManager getBookmarkManager();

    ICacheManager getCacheManager();

    IClassManager getClassManager();

    IConfigManager getConfigManager();

    IContentManager getContentManager();

    ITTSManager getTTSManager();

    IComparisonManager getComparisonManager();

    IDownloadsManager getDownloadsManager();

    IEditionManager getEditionManager();

    IEncryptionManager getEncryptionManager();

    IEndpointManager getEndpointManager();

    IImageManager getImageManager();

    ILocalizationManager getLocalizationManager();

    IMediaLoader getMediaLoader();

    IParserManager getParserManager();

    IPopupManager getPopupManager();

    ISharingManager getSharingManager();

    IStylingManager getStylingManager();

    IPathManager getPathManager();

    ICourierManager getCourierManager();

    IAutoCleaner getAutoCleaner();

    ISecurityManager getSecurityManager();

    IInteractionManager getInteractionManager();

    /**
     * The wildcard type leaves the reader's type parameter unknown to callers.
     */
    IReader<?> getReader();

    boolean getUseSingleReaderInstance();

    Activity getParent();

    /**
     * Pairs with getParent, which returns an Activity of the same type.
     */
    void setParent(Activity parent);
}

