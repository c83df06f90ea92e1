/*
 * Answers every config question from one PSConfig held in mConfig. It starts as a new default
 * PSConfig and is swapped whole when postInitSetup's request to the content manager delivers one.
 * The reader getters go through getReader() and return null, 0 or false when the config has no
 * reader part. The setters change whichever PSConfig is current at the time they are called. The
 * EditionState lives as long as the manager and is not touched by a config swap.
 */
package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;
import com.sollario.reader_sdk.component.object.content.ContentException;

/**
 * Holds the reader's config: the defaults until the config from the config endpoint has loaded
 * once the SDK has started.
 */
public class PSConfigManager extends BaseManager implements IConfigManager {
    private static final String TAG = "PS_" + PSConfigManager.class.getSimpleName();

    /**
     * Set from the start, so the getters work before the load. The delivered config replaces this
     * reference outright, with no merge of old and new values.
     */
    private PSConfig mConfig = new PSConfig();
    private PSConfigItemState mDefaultConfigItemState;
    /**
     * Created once with the manager and never reset when mConfig is replaced, so bar item states
     * survive a config load.
     */
    private final EditionState mEditionState = new EditionState();

    public PSConfigManager(IReaderManager readerManager) {
        super(readerManager);
    }

    @Override
    public PSConfig getConfig() {
        return mConfig;
    }

    @Override
    public void setDefaultConfigItemState(PSConfigItemState defaultConfigItemState) {
        mDefaultConfigItemState = defaultConfigItemState;
    }

    @Override
    public boolean isRightToLeft() {
        return mConfig.isRightToLeft();
    }

    @Override
    public void setIsRightToLeft(boolean isRightToLeft) {
        // Writes into the current PSConfig only. A config delivered later by postInitSetup
        // replaces that object, and this value is dropped unless the new config carries it.
        mConfig.setRightToLeft(isRightToLeft);
    }

    @Override
    public boolean allowScreenshots() {
        return mConfig.allowScreenshots();
    }

    @Override
    public void setAllowScreenshots(boolean allow) {
        mConfig.setAllowScreenshots(allow);
    }

    @Override
    public boolean getUsePageDisplayName() {
        return mConfig.usePageDisplayName;
    }

    @Override
    public boolean getUseSectionPageNumbering() {
        return mConfig.useSectionPageNumbering;
    }

    @Override
    public EditionState getEditionState() {
        return mEditionState;
    }

    @Override
    public PSConfigGenericReader getReader() {
        return mConfig.getReader();
    }

    @Override
    public IConfigNavigationBar getReaderNavBarConfig() {
        // A null reader part yields null rather than an exception. The footer, settings and
        // floating menu getters below follow the same pattern.
        return getReader() != null ? getReader().getHeader() : null;
    }

    @Override
    public IConfigNavigationBar getReaderFooter() {
        return getReader() != null ? getReader().getFooter() : null;
    }

    @Override
    public PSConfigGenericReaderSettings getReaderSettings() {
        return getReader() != null ? getReader().getSettings() : null;
    }

    @Override
    public PSConfigFloatingMenu getReaderFloatingMenu() {
        return getReader() != null ? getReader().getFloatingMenu() : null;
    }

    @Override
    public PSConfigFloatingMenu getArticlesFloatingMenu() {
        return mConfig.getArticles() != null ? mConfig.getArticles().getFloatingMenu() : null;
    }

    @Override
    public int getReaderBackgroundColor() {
        // Returns 0 when the config has no reader settings.
        return getReaderSettings() != null ? getReaderSettings().backgroundColor : 0;
    }

    @Override
    public boolean isForceDoublePageSpread() {
        return mConfig.isForceDoublePageMode();
    }

    @Override
    public boolean isForceSinglePageSpread() {
        return mConfig.isForceSinglePageMode();
    }

    @Override
    public boolean isPersistPDFPageZoomState() {
        // Returns false when there are no reader settings, because && stops before the field is
        // read.
        return getReaderSettings() != null && getReaderSettings().persistPDFPageZoomState;
    }

    /** Loads the config from the config endpoint; until it arrives the defaults stay. */
    @Override
    public void postInitSetup() {
        mReaderManager.getContentManager().getConfig(new IContentManager.IContentListener<PSConfig>() {
            @Override
            public void deliverContent(PSConfig config) {
                // Swaps the reference as delivered. Every getter reads mConfig afresh, so from
                // here on they all see the new config.
                mConfig = config;
            }

            @Override
            public void failed(ContentException ex) {
                // On failure mConfig keeps its defaults, and the error is only reported.
                ReaderManager.reportError(ex);
            }
        });
    }
}
