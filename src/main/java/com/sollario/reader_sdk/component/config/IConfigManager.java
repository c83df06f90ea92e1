/*
 * Declares the reader's config access: the whole PSConfig, flags such as right-to-left and
 * screenshots, the reader's header, footer, settings and floating menus, the article floating
 * menu, and the EditionState that keeps bar item states.
 */
package com.sollario.reader_sdk.component.config;

import com.sollario.reader_sdk.component.object.config.IConfigNavigationBar;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.config.PSConfigFloatingMenu;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReader;
import com.sollario.reader_sdk.component.object.config.PSConfigGenericReaderSettings;
import com.sollario.reader_sdk.component.object.config.PSConfigItemState;

public interface IConfigManager {
    PSConfig getConfig();

    void setDefaultConfigItemState(PSConfigItemState defaultConfigItemState);

    boolean isRightToLeft();

    void setIsRightToLeft(boolean isRightToLeft);

    boolean allowScreenshots();

    void setAllowScreenshots(boolean allow);

    boolean getUsePageDisplayName();

    boolean getUseSectionPageNumbering();

    EditionState getEditionState();

    PSConfigGenericReader getReader();

    IConfigNavigationBar getReaderNavBarConfig();

    IConfigNavigationBar getReaderFooter();

    PSConfigGenericReaderSettings getReaderSettings();

    PSConfigFloatingMenu getReaderFloatingMenu();

    /** The floating menu of the popup (article) reader. */
    PSConfigFloatingMenu getArticlesFloatingMenu();

    int getReaderBackgroundColor();

    boolean isForceDoublePageSpread();

    boolean isForceSinglePageSpread();

    boolean isPersistPDFPageZoomState();

    /**
     * In PSConfigManager this starts loading the config through the content manager, and the
     * getters answer from the defaults until that config arrives.
     */
    void postInitSetup();
}
