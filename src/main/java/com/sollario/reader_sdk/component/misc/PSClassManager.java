package com.sollario.reader_sdk.component.misc;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.activity.reader.ReaderContainerActivity;
import com.sollario.reader_sdk.component.preferences.ReaderPreferences;
import com.sollario.reader_sdk.fragment.page.popup.PSPopupPageFragment;
import com.sollario.reader_sdk.fragment.reader.PSReader;
import com.sollario.reader_sdk.fragment.pagebrowser.PSPageBrowserFragment;
import com.sollario.reader_sdk.util.Consts;

/**
 * The reader manager makes this manager at start; its members come with the screens that call them.
 */
public class PSClassManager implements IClassManager {
    private final IReaderManager mReaderManager;

    public PSClassManager(IReaderManager readerManager) {
        mReaderManager = readerManager;
    }

    @Override
    public Class<?> getReaderClass() {
        return PSReader.class;
    }

    @Override
    public Class<?> getReaderContainerClass() {
        return ReaderContainerActivity.class;
    }

    @Override
    public Class<?> getPopupContainerClass() {
        return null;
    }

    /** The page browser: the class name kept under CLASS_PAGEBROWSER, else the reader's own. */
    @Override
    public Class<?> getPageBrowserClass() {
        Class<?> cls = getStoredClass(Consts.System.CLASS_PAGEBROWSER);
        return cls != null ? cls : PSPageBrowserFragment.class;
    }

    /** The popup page fragment: the class name kept under CLASS_POPUPS, else the reader's own. */
    @Override
    public Class<?> getPopupsClass() {
        Class<?> cls = getStoredClass(Consts.System.CLASS_POPUPS);
        return cls != null ? cls : PSPopupPageFragment.class;
    }

    /** The saved popups screen: the class name kept under CLASS_SAVEDPOPUPS (the SDK has none of its own). */
    @Override
    public Class<?> getSavedPopupsClass() {
        return getStoredClass(Consts.System.CLASS_SAVEDPOPUPS);
    }

    private static Class<?> getStoredClass(String key) {
        String name = ReaderPreferences.getInternalPrefs().getString(key, null);
        try {
            return name != null ? Class.forName(name) : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
