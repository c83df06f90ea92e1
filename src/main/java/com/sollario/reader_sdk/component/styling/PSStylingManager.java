/*
 * Keeps the reader's typefaces: a primary and a secondary font, each first taken from bundled font
 * resources, plus named downloaded fonts whose file paths sit in a FontsHandler map mirrored to
 * private SharedPreferences. initFonts must run before getFont or loadFont, since it creates that
 * map holder and refills it from preferences. This lets earlier downloads replace the bundled
 * primary and secondary fonts. loadFont serves a known name from its stored path or reads a
 * Flutter asset directly; otherwise it downloads the file through the downloads manager, writes it
 * to the cache directory and records it. Errors are reported through ReaderManager.reportError
 * and, where a listener is given, passed to it as well.
 */
package com.sollario.reader_sdk.component.styling;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Cache;
import com.sollario.downloads.components.BaseError;
import com.sollario.downloads.interfaces.Listeners;
import com.sollario.fonts.FontCache;
import com.sollario.fonts.FontsHandler;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.IDownloadsManager;
import com.sollario.reader_sdk.component.listener.FontLoadListener;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.utilities.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

public class PSStylingManager extends BaseManager implements IStylingManager {

    public static final String TAG = PSStylingManager.class.getSimpleName();


    /**
     * Hold the bundled resource fonts until initFonts or loadFont replace them with stored or
     * loaded ones; either may be null if loading failed.
     */
    protected Typeface mPrimaryFont;
    protected Typeface mSecondaryFont;
    /**
     * Taken from the next manager at construction and used by loadFont to fetch font files.
     */
    protected IDownloadsManager mDownloadsManager;
    /**
     * Created in initFonts; its mFontsMap maps font names to file paths. Before initFonts has run,
     * getFont throws for names other than primary and secondary, and loadFont reports failure.
     */
    protected FontsHandler mFontsHandler;

    /**
     * Name of the private preferences file holding the name-to-path entries written by
     * saveCustomFont.
     */
    protected static final String FILE_FONTS = "customFonts";

    /**
     * Reserved names whose fonts also go into mPrimaryFont and mSecondaryFont; matching on them
     * ignores case.
     */
    public enum FONT_NAME {
        PRIMARY("primary"), SECONDARY("secondary");

        private final String mFontName;

        FONT_NAME(final String fontName) {
            this.mFontName = fontName;
        }

        public String getFontName() {
            return mFontName;
        }
    }


    public PSStylingManager(IReaderManager nextManager) {
        super(nextManager);
        mDownloadsManager = nextManager.getDownloadsManager();
    }

    /**
     * Bundled fonts load first so that stored entries for "primary" and "secondary" can override
     * them, and so the bundled ones stay when a stored path yields no typeface.
     */
    @Override
    public void initFonts() {
        try {
            loadPrimaryFont(mApplication);
            loadSecondaryFont(mApplication);

            mFontsHandler = new FontsHandler(mApplication);

            SharedPreferences fontsPrefs = mApplication.getSharedPreferences(FILE_FONTS, Context.MODE_PRIVATE);
            // Holds every name-to-path pair saved by earlier downloads; an empty file leaves the
            // map empty and the bundled fonts in place.
            Map fontsMap = fontsPrefs.getAll();
            if (!fontsMap.isEmpty()) {
                mFontsHandler.mFontsMap.putAll(fontsMap);

                if (mFontsHandler.mFontsMap.containsKey(FONT_NAME.PRIMARY.getFontName())) {
                    Typeface primaryFont = FontCache.get(mFontsHandler.mFontsMap.get(FONT_NAME.PRIMARY.getFontName()), mApplication, false);
                    if (primaryFont != null) {
                        mPrimaryFont = primaryFont;
                    }
                }


                if (mFontsHandler.mFontsMap.containsKey(FONT_NAME.SECONDARY.getFontName())) {
                    Typeface secondaryFont = FontCache.get(mFontsHandler.mFontsMap.get(FONT_NAME.SECONDARY.getFontName()), mApplication, false);
                    if (secondaryFont != null) {
                        mSecondaryFont = secondaryFont;
                    }
                }
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }


    @Override
    public Typeface getFont(final String fontName) {
        // Checked before the map, so "Primary" or "PRIMARY" return the field even if the map holds
        // a path under that name.
        if (FONT_NAME.PRIMARY.getFontName().equalsIgnoreCase(fontName)) {
            return mPrimaryFont;
        }

        if (FONT_NAME.SECONDARY.getFontName().equalsIgnoreCase(fontName)) {
            return mSecondaryFont;
        }

        // Other names resolve by stored path; names never downloaded, and asset fonts loaded by
        // loadFont, give null.
        if (mFontsHandler.mFontsMap.containsKey(fontName)) {
            return FontCache.get(mFontsHandler.mFontsMap.get(fontName), mApplication, false);
        }

        return null;
    }

    @Override
    public void installAllFonts() {

    }

    @Override
    public void loadFont(final String fontName, final String fontUrl, final FontLoadListener listener) {
        try {
            // Called first, so anything it throws reaches the outer catch and the listener's
            // failed callback.
            ThreadUtils.checkForUiThread();

            if (TextUtils.isEmpty(fontName) || TextUtils.isEmpty(fontUrl)) {
                if (listener != null) {
                    // A missing name or URL fails with a null exception, so listeners must accept
                    // null here.
                    listener.failed(null);
                }
                return;
            }

            // A name already known is served from its stored path without refetching while that
            // file is readable, even if fontUrl differs.
            if (mFontsHandler.mFontsMap.containsKey(fontName)) {
                Typeface cachedFont = FontCache.get(mFontsHandler.mFontsMap.get(fontName), mApplication, false);
                if (cachedFont != null) {
                    if (listener != null) {
                        listener.fontLoaded(cachedFont);
                    }
                    return;
                }
            }

            // Paths starting with flutter_assets are read from the app's assets without a
            // download. They are not written to the map or preferences, so only the primary and
            // secondary fields keep them.
            if (fontUrl.startsWith("flutter_assets")) {
                Typeface tf = FontCache.get(fontUrl, mApplication, true);
                if (tf == null) {
                    // createFromAsset throws on a missing asset, which reaches the outer catch and
                    // fails the listener.
                    tf = Typeface.createFromAsset(mApplication.getAssets(), fontUrl);
                }

                if (FONT_NAME.PRIMARY.getFontName().equalsIgnoreCase(fontName)) {
                    mPrimaryFont = tf;
                } else if (FONT_NAME.SECONDARY.getFontName().equalsIgnoreCase(fontName)) {
                    mSecondaryFont = tf;
                }

                if (listener != null) {
                    listener.fontLoaded(tf);
                }
            } else {
                ContentOptions options = new ContentOptions();
                options.cacheStrategy = "prefer_cache";

                Listeners.DownloadListener downloadListener = new Listeners.DownloadListener() {
                    @Override
                    public void onAddedToDownloadQueue() {
                    }

                    @Override
                    public void onSuccess(String key, boolean fromCache, Cache.Entry entry) {
                        try {
                            // The file is named after fontName in the app cache directory, so
                            // reloading a name overwrites its previous file.
                            final File fontFile = new File(mApplication.getCacheDir() + "/" + fontName);
                            final FileOutputStream outputStream = new FileOutputStream(fontFile);
                            outputStream.write(entry.data, 0, entry.data.length);

                            outputStream.flush();
                            outputStream.close();

                            // The map, the field and the preferences are all updated before the
                            // listener is called, so its callback can already find the font via
                            // getFont.
                            Typeface tf = FontCache.get(fontFile.getCanonicalPath(), mApplication, false);
                            mFontsHandler.mFontsMap.put(fontName, fontFile.getCanonicalPath());

                            if (FONT_NAME.PRIMARY.getFontName().equalsIgnoreCase(fontName)) {
                                mPrimaryFont = tf;
                            } else if (FONT_NAME.SECONDARY.getFontName().equalsIgnoreCase(fontName)) {
                                mSecondaryFont = tf;
                            }

                            // Persisting the canonical path lets initFonts restore this font on a
                            // later start.
                            saveCustomFont(fontName, fontFile.getCanonicalPath());
                            if (listener != null) {
                                listener.fontLoaded(tf);
                            }

                        } catch (Throwable e) {
                            // Write and load errors are both reported globally and passed to the
                            // listener.
                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            ce.setInternalException(e);
                            ReaderManager.reportError(ce);

                            if (listener != null) {
                                listener.failed(ce);
                            }
                        }

                    }

                    @Override
                    public void onFailure(String key, final BaseError error) {
                        if (listener != null) {
                            ContentException ce = new ContentException(error, TAG);
                            listener.failed(ce);
                        }
                    }
                };

                mDownloadsManager.download(mApplication, fontUrl, options, downloadListener);
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);

            if (listener != null) {
                listener.failed(ce);
            }
        }
    }

    /**
     * apply updates the preferences in memory at once and writes to disk in the background;
     * failures are reported, not thrown.
     */
    protected void saveCustomFont(final String fontName, final String filePath) {
        try {
            final SharedPreferences.Editor editor = mApplication.getSharedPreferences(FILE_FONTS, Context.MODE_PRIVATE).edit();
            editor.putString(fontName, filePath).apply();
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void loadPrimaryFont(Context context) {
        try {
            // Reads the font resource named primary; on failure the previous value stays and the
            // error is reported.
            mPrimaryFont = ResourcesCompat.getFont(context, R.font.primary);
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public Typeface getPrimaryFont() {
        return mPrimaryFont;
    }


    @Override
    public void loadSecondaryFont(Context context) {
        try {
            mSecondaryFont = ResourcesCompat.getFont(context, R.font.secondary);
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public Typeface getSecondaryFont() {
        return mSecondaryFont;
    }


    @Override
    public Color getFontColour(final TextView tv) {
        // Returns null for every view; no colour is read.
        return null;
    }


    @Override
    public void setViewTint(final View v, final int color) {
        try {
            // Only ImageViews are tinted; other views are ignored without error.
            if (v instanceof ImageView) {
                // Posting puts the change on the view's UI thread queue, so this can be called
                // from any thread and the tint applies on a later pass of that queue.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        // SRC_ATOP paints the colour over the image's opaque pixels while keeping
                        // its transparency.
                        try {
                            ((ImageView) v).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        } catch (Throwable e) {
                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            ce.setInternalException(e);
                            ReaderManager.reportError(ce);
                        }
                    }
                });
            }
        } catch (Throwable e) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(e);
            ReaderManager.reportError(ce);
        }
    }


    @Override
    public Typeface[] listFonts() {
        // Always an empty array; loaded fonts are not listed.
        return new Typeface[0];
    }
}
