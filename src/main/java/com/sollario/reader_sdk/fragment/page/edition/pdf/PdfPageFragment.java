/*
 * Shows one page, or a two-page spread, of an edition as a PDF and then adds overlay media and
 * writes the decorated document back to the page cache. setupViews finds the PSPdfViewCtrl, and
 * setupPdf configures it and registers a document-load listener. loadContent delivers a PageGroup,
 * and the loadPdf overloads turn its ByteContent bytes into a PDFDoc, decrypt it when the page is
 * encrypted, and set it on the view on the UI thread. When the document loads, the listener
 * records baseline zoom and canvas size and starts overlay loading. Overlay lists arrive per page
 * and a countdown starts the overlay loader once every page has reported. Pinch and tap gestures
 * come back through a PdfChangeListener, and SharedPreferences flags per edition record which
 * pages already carry written overlays.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.listener.RenderingFinishedListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.component.object.content.PopupContentObject;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.object.content.ReaderPage;
import com.sollario.reader_sdk.component.object.content.SimpleContent;
import com.sollario.reader_sdk.component.reader.overlays.IOverlayLoaderFactory;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.IOverlayLoader;
import com.sollario.reader_sdk.component.reader.overlays.overlayloader.OverlayLoaderPdf;
import com.sollario.reader_sdk.component.reader.pdf.PSPdfViewCtrl;
import com.sollario.reader_sdk.component.reader.pdf.PSToolManager;
import com.sollario.reader_sdk.component.reader.pdf.PdfChangeListener;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.fragment.page.edition.EditionPageFragment;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Print;
import com.pdftron.pdf.tools.ToolManager;
import com.pdftron.sdf.SDFDoc;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * Base for PDF page fragments. Subclasses must supply decryptPdfDoc, and they inherit the view
 * setup, overlay pipeline, zoom tracking, sharing, printing and the cache write-back in
 * saveGeneratedPdf.
 */
public abstract class PdfPageFragment extends EditionPageFragment {

    /**
     * Prefix of the SharedPreferences file that holds the written-overlay flags. The edition guid
     * is appended, so each edition gets its own file, for example "pdfWrittenOverlays_" followed
     * by the guid.
     */
    protected static final String FILE_WRITTEN_OVERLAYS = "pdfWrittenOverlays_";

    private static final String TAG = "PdfPageFragment";

    /**
     * Found in setupViews and set to null in onDestroy. Most methods check it for null, because
     * callbacks can arrive after teardown.
     */
    protected PSPdfViewCtrl mPdfViewCtrl;
    /**
     * Built from downloaded bytes in loadPdf(ByteContent). The same instance is handed to the
     * overlay loader, printed, and saved incrementally in saveGeneratedPdf. onDestroy clears it
     * after closing the view's document.
     */
    protected PDFDoc mPdfDoc;
    /**
     * Created lazily by createOverlayLoader only while this field is null and a document exists.
     * setupPdf cancels and drops any previous loader so a new view starts clean.
     */
    protected OverlayLoaderPdf mOverlayLoader;
    /**
     * Optional source of a custom overlay loader, set by setOverlayLoaderFactory and consulted in
     * getOverlayLoader.
     */
    protected IOverlayLoaderFactory mOverlayLoaderFactory;
    /**
     * Becomes true in the document-load listener once baseline zoom and canvas size are captured,
     * and is reset in onDestroy.
     */
    protected boolean mLoaded = false;
    /**
     * Becomes true only in overlaysLoaded and is cleared when loadOverlays(PageGroup) starts a
     * fresh pass. onResume uses it to decide between loading overlays and recounting for save.
     */
    protected boolean mOverlaysLoaded = false;
    /**
     * Set by saveOverlays to the number of pages in the current content: 2 for a full spread, 1
     * for a single side or for non-group content, and 0 for an empty group.
     */
    protected int savePdfSemaphore = 0;
    /**
     * Countdown of pages whose overlay lists are still outstanding. setupComponents arms it at 2,
     * loadOverlays(PageGroup) runs only while it is above 1 and then sets it to the page count,
     * and organiseOverlayLaunch decrements it until 0 triggers the load. Once it reaches 0 or 1,
     * later loadOverlays(PageGroup) calls do nothing until setupComponents runs again.
     */
    protected int overlaySemaphore;

    /**
     * View zoom captured right after the first document load, after any persisted zoom was
     * applied. handleZoomState treats it as the "not zoomed" baseline.
     */
    protected double normalZoom;
    /**
     * Passed to the overlay loader in createOverlayLoader so the loader can call back
     * onRenderingFinished. onDestroy nulls it to drop the reference to this fragment.
     */
    protected RenderingFinishedListener renderingFinishedListener =
            PdfPageFragment.this::onRenderingFinished;
    /**
     * Built in setupPdf for the current view. It carries the gesture listener and the previous and
     * calculated zoom values written by onPDFScaleChanged.
     */
    protected PSToolManager mToolManager;

    /**
     * Canvas width at document load. It is the divisor in onPDFScaleChanged, so it must be set
     * before any scale callback can give a meaningful ratio.
     */
    protected double originalWidth;
    protected double originalHeight;
    /**
     * View zoom captured the first time setInitialZoom runs, before the persisted default zoom is
     * applied. handleZoomState compares the current zoom against it.
     */
    protected double initialZoom;

    /**
     * Listener created in setupPdf. It is kept in a field so onDestroy can unregister exactly this
     * instance from the view.
     */
    public PDFViewCtrl.DocumentLoadListener mDocumentLoadListener;

    /**
     * Called by the overlay loader through renderingFinishedListener once overlays have been
     * drawn. It asks the view to re-render so the overlays appear, recounts the pages for saving,
     * and locks the tool manager. Any error here counts as a page-load failure.
     */
    protected void onRenderingFinished() {
        try {
            if (usable()) {
                if (mPdfViewCtrl != null) {
                    mPdfViewCtrl.requestRendering();
                    saveOverlays();
                    overlaysLoaded();
                }
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mPdfViewCtrl != null) {
                mPdfViewCtrl.resume();
            }
            if (mOverlayLoader != null) {
                mOverlayLoader.onResume();
            }
            if (!mOverlaysLoaded) {
                if (mToolManager != null) {
                    // overlaysLoaded switches the tool manager to read-only, so it is reopened
                    // here before overlays are added again.
                    mToolManager.setReadOnly(false);
                }
                loadOverlays();
            } else {
                // Only content that has no written-overlay flag in SharedPreferences gets its save
                // count refreshed.
                if (!hasWrittenOverlays(mContent)) {
                    saveOverlays();
                }
            }
            setDefaultZoom();
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            if (mOverlayLoader != null) {
                mOverlayLoader.onPause();
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            if (mPdfViewCtrl != null) {
                mPdfViewCtrl.purgeMemory();
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onDestroy() {
        try {
            List<String> cancelList = new ArrayList<>();
            if (mContent != null) {
                final PageGroup page = mContent;
                // For each side, both the page content URL and its PXML endpoint (built with the
                // same last-modified value used to request it) are cancelled by URL in the content
                // manager.
                if (page.hasLeft()) {
                    final BaseReaderPage left = page.getLeft();
                    cancelList.add(left.getUrl());
                    cancelList.add(ReaderManagerInstance.getInstance()
                            .getEndpointManager().getPXMLEndpoint(left, getLastModified()).toString());
                }
                if (page.hasRight()) {
                    final BaseReaderPage right = page.getRight();
                    cancelList.add(right.getUrl());
                    cancelList.add(ReaderManagerInstance.getInstance()
                            .getEndpointManager().getPXMLEndpoint(right, getLastModified()).toString());
                }
                for (String u : cancelList) {
                    ReaderManagerInstance.getInstance().getContentManager().cancel(u);
                }
            }

            if (mToolManager != null) {
                // Clearing the change listener stops late gesture callbacks from reaching this
                // fragment's scale and tap handlers.
                mToolManager.mPdfChangeListener = null;
                mToolManager = null;
            }

            if (mOverlayLoader != null) {
                mOverlayLoader.onDestroy();
                // The loader is destroyed and its callback cleared, so a render that finishes
                // afterwards cannot call onRenderingFinished.
                mOverlayLoader.renderingFinishedListener = null;
            }

            renderingFinishedListener = null;

            if (mPdfViewCtrl != null) {
                // Rendering is cancelled and memory purged before the document is closed. The tool
                // manager is detached and the view is removed from the root layout before destroy.
                mPdfViewCtrl.cancelRendering();
                mPdfViewCtrl.purgeMemory();
                mPdfViewCtrl.closeDoc();
                mPdfDoc = null;

                mPdfViewCtrl.removeDocumentLoadListener(mDocumentLoadListener);
                mDocumentLoadListener = null;

                mPdfViewCtrl.closeTool();
                mPdfViewCtrl.setToolManager(null);
                mRootView.removeView(mPdfViewCtrl);
                mPdfViewCtrl.destroy();
                mPdfViewCtrl = null;
            }
            // Resetting firstScale lets setInitialZoom capture a fresh initial zoom when the view
            // is set up again.
            firstScale = false;
            mLoaded = false;
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.pspdf_page_fragment;
    }

    @Override
    public OverlayLoaderPdf getOverlayLoader() {
        if (mOverlayLoaderFactory != null) {
            IOverlayLoader l = mOverlayLoaderFactory.getOverlayLoader();
            if (l instanceof OverlayLoaderPdf) {
                return (OverlayLoaderPdf) l;
            }
        }
        return new OverlayLoaderPdf(getActivity());
    }

    @Override
    public void onPageLoadFailed(final ContentException ex) {
        try {
            hideProgressBar();
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        super.onPageLoadFailed(ex);
    }

    @Override
    protected void reportError(final ContentException ex) {
        super.reportError(ex);

        try {
            final Action action = new Action(Action.ActionName.PAGE_LOAD_FAILED, TAG);
            action.addParam(Action.ActionParam.EDITION_GUID, getUniqueId());
            action.addParam(Action.ActionParam.STATE, mContent);
            action.addParam(Action.ActionParam.EXCEPTION, ex);
            ReaderManagerInstance.getInstance().getActionManager().notify(action);
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onPageContentLoaded(IContent content) {
        super.onPageContentLoaded(content);
        try {
            if (mPdfViewCtrl != null && mPdfViewCtrl.getVisibility() != View.VISIBLE) {
                mPdfViewCtrl.setVisibility(View.VISIBLE);
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * Synchronized so concurrent callers see a consistent count. A null mContent falls into the
     * else branch and yields 1, and a PageGroup counts its non-null sides, for example 2 for left
     * and right or 1 for a lone left page.
     */
    protected synchronized void saveOverlays() {
        try {
            if (mContent instanceof PageGroup) {
                final PageGroup page = (PageGroup) mContent;
                savePdfSemaphore = 0;
                if (page.getLeft() != null) {
                    savePdfSemaphore++;
                }
                if (page.getRight() != null) {
                    savePdfSemaphore++;
                }
            } else {
                savePdfSemaphore = 1;
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Marks the overlay pass as complete and makes the tool manager read-only. If the tool manager
     * has already been cleared by onDestroy, the exception is reported and mOverlaysLoaded stays
     * false.
     */
    protected void overlaysLoaded() {
        try {
            mToolManager.setReadOnly(true);
            mOverlaysLoaded = true;
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Subclasses provide the document decryption for a given key, returning the boolean result to
     * their caller.
     */
    public abstract boolean decryptPdfDoc(final PDFDoc doc, final String encryptionKey);

    @Override
    public void loadOverlays(final PageGroup pageGroup) {
        try {
            if (pageGroup != null && mPdfDoc != null && overlaySemaphore > 1) {
                createOverlayLoader();
                if (!hasWrittenOverlays(pageGroup)) {
                    // Arms the countdown with the page count so organiseOverlayLaunch can tell
                    // when the last page has arrived. With two pages it starts at 2 and reaches 0
                    // after both deliveries.
                    overlaySemaphore = pageGroup.getPageCount();
                    mOverlaysLoaded = false;

                    if (pageGroup.hasLeft() && pageGroup.getLeft() instanceof ReaderPage) {
                        // The left page is always overlay page 1.
                        loadOverlays((ReaderPage) pageGroup.getLeft(), 1);
                    }

                    if (pageGroup.hasRight() && pageGroup.getRight() instanceof ReaderPage) {
                        // The right page gets the group's page count as its number. In a two-page
                        // spread that is 2, and a group with only a right page gives it number 1.
                        loadOverlays((ReaderPage) pageGroup.getRight(), pageGroup.getPageCount());
                    }
                } else {
                    overlaysLoaded();
                }
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
    }

    @Override
    public void loadOverlays(final ReaderPage page, final int pnum) {
        if (page != null) {
            try {
                ReaderManagerInstance.getInstance().getMediaLoader().loadOverlays(page, new IContentManager.IContentListListener<List<MediaObject>>() {
                    @Override
                    public void failed(final ContentException ex) {
                        try {
                            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex), false);
                        } catch (Throwable t) {
                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                        }
                    }

                    @Override
                    public void deliverContent(final List<MediaObject> content) {
                        if (content != null) {
                            try {
                                organiseOverlayLaunch(page, pnum, content);
                            } catch (Throwable t) {
                                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                            }
                        }
                    }
                });
            } catch (Exception ex) {
                onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex), false);
            }
        }
    }

    /**
     * Collects one page's overlays. The page title is stored under its number, and then after a
     * 100 ms delay on mHandler the countdown is decremented and the media objects added. Only the
     * delivery that brings the count to 0 calls load, so with a two-page spread the first arrival
     * leaves 1 and the second fires the load.
     */
    protected void organiseOverlayLaunch(final ReaderPage page, final int pnum, final List<MediaObject> mediaObjects) {
        try {
            if (mOverlayLoader != null) {
                mOverlayLoader.titleList.put(pnum, page.getDisplayName());
                // The loader is captured in a local, so the delayed task works on the loader that
                // received the title even if setupPdf or onDestroy replaces or clears the field
                // before the task runs.
                final OverlayLoaderPdf overlayLoader = mOverlayLoader;
                mHandler.postDelayed(() -> {
                    try {
                        overlaySemaphore--;
                        overlayLoader.add(pnum, mediaObjects);
                        if (overlaySemaphore == 0) {
                            overlayLoader.load();
                        }
                    } catch (Throwable t) {
                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                }, 100);
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void loadContent() {
        try {
            loadContent(new IContentManager.IContentListener<PageGroup>() {
                @Override
                public void failed(final ContentException ex) {
                    try {
                        onPageLoadFailed(ex);
                    } catch (Throwable t) {
                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                }

                @Override
                public void deliverContent(final PageGroup content) {
                    try {
                        loadPdf(content);
                    } catch (Throwable t) {
                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }

                }
            });
        } catch (Throwable t) {
            onPageLoadFailed(t);
        }
    }


    /**
     * A null or empty path is reported as INVALID_URL. Otherwise the path is wrapped in a File for
     * the File overload. saveGeneratedPdf calls this with the path of the freshly saved PDF.
     */
    public void loadPageContent(String fullPath) {
        try {
            if (!TextUtils.isEmpty(fullPath)) {
                loadPageContent(new File(fullPath));
            } else {
                Log.e(TAG, "Invalid path");
                onPageLoadFailed(new ContentException(ContentException.Reason.INVALID_URL, TAG));
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void loadPageContent(File file) {
        try {
            if (usable() && file != null) {
                // Convert PDF File to byte array
                FileUtils.readFileToByteArray(file);

                new NullPointerException().printStackTrace();
            } else {
                // Reached when the fragment is not usable or the file is null. Both cases are
                // reported as INVALID_PAGES with an internal exception that names the null file.
                final ContentException e = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                e.setInternalException(new Exception("File is null when trying to use loadPageContent"));
                onPageLoadFailed(e);
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }


    /**
     * A null group is ignored. Only page content that is a ByteContent can be rendered, and any
     * other content type is reported as INVALID_PAGES.
     */
    public void loadPdf(final PageGroup pageGroup) {
        if (pageGroup != null) {
            try {
                final SimpleContent pageContent = pageGroup.getPage().getPageContent();
                if (pageContent instanceof ByteContent) {
                    loadPdf((ByteContent) pageContent);
                } else {
                    final ContentException e = new ContentException(ContentException.Reason.INVALID_PAGES, TAG);
                    e.setInternalException(new Exception("PageContent is not a ByteContent type"));
                    onPageLoadFailed(e);
                }
            } catch (Throwable t) {
                final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
    }


    /**
     * Builds the document from the in-memory PDF bytes and stores it in mPdfDoc before display, so
     * overlay loading, printing and saving all work on the same instance.
     */
    public void loadPdf(final ByteContent content) {
        if (content != null) {
            try {
                final byte[] pdfContent = content.getContent();
                mPdfDoc = new PDFDoc(pdfContent);
                loadPdf(mPdfDoc);
            } catch (Throwable t) {
                final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                contentException.setInternalException(t);
                ReaderManager.reportError(contentException);
            }
        }
    }

    /**
     * When mContent is encrypted, the inherited decrypt() must succeed, or the load fails with
     * DECRYPTION_FAILED. A load listener that reports the content as loaded is added to the view
     * on each call. setDoc is posted to the UI handler and checks usable() again there, because
     * the fragment may have been torn down in the meantime.
     */
    public void loadPdf(final PDFDoc doc) {
        try {
            if (usable()) {
                boolean docDecrypted = true;

                if (mContent.isEncrypted()) {
                    docDecrypted = decrypt();
                }

                // Fail if an encrypted document could not be decrypted
                if (docDecrypted) {
                    // Triggers after doc has been set here.
                    mPdfViewCtrl.addDocumentLoadListener(() -> {
                        try {
                            onPageContentLoaded(mContent);
                        } catch (Throwable t) {
                            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(contentException);
                        }
                    });
                    // Load document
                    // Set document on UI Thread.
                    mUIHandler.post(() -> {
                        try {
                            if (usable()) {
                                // hideErrorCard sits after this try block, so the error card is
                                // hidden even when setDoc throws.
                                mPdfViewCtrl.setDoc(doc);
                            }
                        } catch (Throwable t) {
                            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(contentException);
                        }
                        // Hide the error card
                        hideErrorCard();
                    });
                } else {
                    onPageLoadFailed(new ContentException(ContentException.Reason.DECRYPTION_FAILED, TAG));
                }
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            if (usable()) {
                updateOrientation();
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void printPage(final SimpleContent<?> pageContent) {
        try {
            if (usable()) {
                try {
                    Print.startPrintJob(getActivity(), getActivity().getString(R.string.app_name), mPdfDoc, 1, false);
                } catch (Throwable t) {
                    Toast.makeText(getActivity(), R.string.error_print_failedToPrint, Toast.LENGTH_SHORT).show();
                    onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
    }

    @Override
    public void sharePage(final PageGroup mContent) {
        try {
            // Retrieve edition for publication name
            ReaderManagerInstance.getInstance().getContentManager().getEdition(mEditionGuid, (String) null, new IContentManager.IContentListener<PageCollection>() {
                @Override
                public void deliverContent(final PageCollection pageCollection) {
                    try {
                        doSharePage(mContent, pageCollection);
                    } catch (Throwable t) {
                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    try {
                        onPageLoadFailed(ex);
                    } catch (Throwable t) {
                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        contentException.setInternalException(t);
                        ReaderManager.reportError(contentException);
                    }
                }
            });
        } catch (Throwable t) {
            onPageLoadFailed(t);
        }
    }

    public void doSharePage(final PageGroup mContent, final PageCollection pageCollection) {
        try {
            if (usable()) {
                // With no ReaderManagerInstance, sharing defaults to disabled. The
                // disableNativeShare setting also turns it off.
                boolean disableShare = ReaderManagerInstance.getInstance() != null ?
                        ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().disableNativeShare : true;
                if (!disableShare && pageCollection != null && mContent != null) {
                    String publicationName = pageCollection.getDisplayName();
                    String editionName = pageCollection.getName();
                    // For a ReaderEdition the edition name is replaced by its publication name.
                    // The share title is then built as editionName, ", ", publicationName, " -
                    // Page " and the page display name, for example "A, B - Page 5".
                    if (pageCollection instanceof ReaderEdition) {
                        final ReaderEdition edition = (ReaderEdition) pageCollection;
                        editionName = edition.getPublicationName();
                    }
                    // Retrieve page
                    final BaseReaderPage page = mContent.getPage();
                    if (page != null) {
                        // Retrieve Shareable jpg url
                        final String shareTitle = editionName + ", " + publicationName + " - Page " + page.getDisplayName();
                        final String optionsTitle = "";
                        // The description is the page's share link, and the image is the page JPEG
                        // endpoint addressed by getIosPid and the last-modified value.
                        final String shareDesc = ReaderManagerInstance.getInstance().getEndpointManager().getShareLink(page.getEditionGuid(), page.getPageNum()).toString();
                        final Uri imageUrl = ReaderManagerInstance.getInstance().getEndpointManager().getPageJpgEndpoint(page.getIosPid(), getLastModified());
                        // The page id becomes the cached image's file name, with "image" used when
                        // the page has no id.
                        String imageName = page.getPageId() != null ? page.getPageId() : "image";
                        share(imageUrl, shareTitle, optionsTitle, shareDesc, imageName);
                    }
                }
            }
        } catch (Throwable t) {
            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    /**
     * With an image URL, the image is downloaded, re-encoded as a JPEG in the external cache
     * directory, exposed through the app's FileProvider, and shared as a content Uri. Without a
     * URL, the text is shared with a null image. A download failure is only logged.
     */
    private void share(final Uri imageUrl, final String shareTitle, final String optionsTitle, final String shareDesc, String imageName) {
        try {
            if (imageUrl != null) {
                IContentManager.IContentListener o = new IContentManager.IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(ByteContent content) {
                        if (content != null) {
                            try {
                                byte[] imageData = content.getContent();
                                Uri localUri = null;
                                if (imageData != null) {
                                    // Decoding and re-compressing at JPEG quality 100 writes the
                                    // image to disk as "<imageName>.jpeg" under the external cache
                                    // directory.
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                                    File f = new File(getActivity().getExternalCacheDir() + "/" + imageName + ".jpeg");
                                    if (bitmap != null) {
                                        try {
                                            FileOutputStream os = new FileOutputStream(String.valueOf(f));
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                                            os.close();
                                        } catch (Throwable t) {
                                            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                            contentException.setInternalException(t);
                                            ReaderManager.reportError(contentException);
                                        }
                                    }
                                    // The authority is the package name plus ".shareProvider", and
                                    // it must match the FileProvider declared for the app,
                                    // otherwise getUriForFile throws and the share is reported as
                                    // an error.
                                    localUri = FileProvider.getUriForFile(
                                            getActivity(),
                                            getActivity().getApplicationContext().getPackageName()
                                                    + ".shareProvider",
                                            f);
                                }
                                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), shareTitle, optionsTitle, shareDesc, localUri);
                            } catch (Throwable t) {
                                final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                contentException.setInternalException(t);
                                ReaderManager.reportError(contentException);
                            }
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        Log.e(TAG, "failed content");

                    }
                };

                // The download is asynchronous, so the share happens later, in deliverContent, and
                // only if the delivered content is non-null.
                ReaderManagerInstance.getInstance().getImageManager().downloadImage(getContext(), imageUrl.toString(), o);
            } else {
                ReaderManagerInstance.getInstance().getSharingManager().share(getActivity(), shareTitle, optionsTitle, shareDesc, imageUrl);
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Returns the page's content only when it is a PopupContentObject, and null otherwise. That
     * includes a null argument, whose exception is caught, reported, and turned into null.
     */
    public PopupContentObject getPopupContentObject(final PageGroup mContent) {
        try {
            PopupContentObject popupContentObject = null;
            final BaseReaderPage page = mContent.getPage();
            if (usable()) {
                final SimpleContent<?> pageContent = page.getPageContent();
                if (pageContent instanceof PopupContentObject) {
                    popupContentObject = (PopupContentObject) pageContent;
                }
            }
            return popupContentObject;
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
        return null;
    }

    public void setupPdf() {
        try {
            if (mPdfViewCtrl != null) {
                // Any loader from a previous document is cancelled and detached so its callbacks
                // cannot reach the new view.
                if (mOverlayLoader != null) {
                    mOverlayLoader.cancel();
                    mOverlayLoader.renderingFinishedListener = null;
                    mOverlayLoader = null;
                }
                // Order matters in this listener. setInitialZoom runs first, so normalZoom is read
                // after any persisted zoom has been applied, and the canvas size is captured as
                // the baseline for onPDFScaleChanged.
                mDocumentLoadListener = () -> {
                    try {
                        if (mPdfViewCtrl != null) {
                            setInitialZoom();
                            normalZoom = mPdfViewCtrl.getZoom();
                            originalWidth = mPdfViewCtrl.getCanvasWidth();
                            originalHeight = mPdfViewCtrl.getCanvasHeight();
                            mToolManager.mPreviousZoom = normalZoom;
                            updateOrientation();
                            // Overlays start immediately only in the RESUMED state. In STARTED
                            // they are retried after 1000 ms if the fragment is still usable. In
                            // any other state onResume starts them, because mOverlaysLoaded is
                            // still false.
                            mLoaded = true;
                            Lifecycle.State currentState = getLifecycle().getCurrentState();
                            if (currentState == Lifecycle.State.RESUMED) {
                                loadOverlays();
                            } else if (currentState == Lifecycle.State.STARTED && mHandler != null) {
                                Runnable delayedRunnable = () -> {
                                    try {
                                        if (usable()) {
                                            loadOverlays();
                                        }
                                    } catch (Throwable t) {
                                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                        contentException.setInternalException(t);
                                        ReaderManager.reportError(contentException);
                                    }
                                };
                                mHandler.postDelayed(delayedRunnable, 1000);
                    }
                }
                    } catch (Throwable t) {
                        onPageLoadFailed(t);
            }
        };

                // Forwards scale changes to onPDFScaleChanged, taps to onPdfTapped and scale ends
                // to handleZoomState. moved and scaleBegin do nothing, and onMove returns false.
                PdfChangeListener pdfChangeListener = new PdfChangeListener() {
                    @Override
                    public void scaleChange(boolean isFromDoubleTap) {
                        try {
                            onPDFScaleChanged(isFromDoubleTap);
                        } catch (Throwable t) {
                            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(contentException);
                }
            }

            @Override
                    public void tapped() {
                        try {
                            onPdfTapped();
                        } catch (Throwable t) {
                            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    @Override
                    public void moved() {
                    }

                    @Override
                    public void scaleBegin() {
                        // Does Nothing here
            }

            @Override
                    public void onScaleEnd(boolean isFromDoubleTap) {
                        try {
                            handleZoomState();
                        } catch (Throwable t) {
                            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(t);
                            ReaderManager.reportError(contentException);
                        }
                    }

                    @Override
                    public boolean onMove() {
                        return false;
                    }
                };

                try {
                    // The tool manager starts in PAN mode with its page-number indicator hidden,
                    // and it is attached to the view before the listeners and zoom settings are
                    // configured.
                    mToolManager = new PSToolManager(mPdfViewCtrl);
                    mToolManager.mPdfChangeListener = pdfChangeListener;
                    // default to PAN tool
                    mToolManager.setTool(mToolManager.createTool(ToolManager.ToolMode.PAN, null));
                    mToolManager.setBuiltInPageNumberIndicatorVisible(false);
                    mPdfViewCtrl.setToolManager(mToolManager);

                    // turn off built-in page sliding
                    mPdfViewCtrl.setBuiltInPageSlidingEnabled(false);
                    // The view gets a black background, thumbnail settings that include a 50 *
                    // 1024 * 1024 = 52,428,800 byte figure, no gaps between pages, and zoom
                    // limited to between 1x and 6x relative to the view's reference zoom.
                    mPdfViewCtrl.setClientBackgroundColor(0, 0, 0, true);
                    mPdfViewCtrl.setupThumbnails(true, false, false, 0, 50 * 1024 * 1024, 0.1);
                    mPdfViewCtrl.setPageSpacing(0, 0, 0, 0);
                    mPdfViewCtrl.setZoomLimits(PDFViewCtrl.ZoomLimitMode.RELATIVE, 1, 6);
                    // Don't need the cache store pages
                    mPdfViewCtrl.setRenderedContentCacheSize(0);
                    mPdfViewCtrl.setLongPressEnabled(false);
                    mPdfViewCtrl.setLongClickable(false);
                    // The document-load listener is registered during setup so it is already in
                    // place when loadPdf later calls setDoc.
                    mPdfViewCtrl.addDocumentLoadListener(mDocumentLoadListener);
                    mPdfViewCtrl.setAntiAliasing(true);
                    mPdfViewCtrl.setImageSmoothing(false);
                    mPdfViewCtrl.setCaching(true);
                    mPdfViewCtrl.setDirectionalLockEnabled(false);

                    // The persisted zoom and orientation are applied once at setup. The
                    // document-load listener applies them again when a document arrives.
                    setDefaultZoom();
                    updateOrientation();
                } catch (Throwable t) {
                    onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
                }
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }


    /**
     * Ensures initialZoom is captured only once per view lifetime. onDestroy clears it.
     */
    protected boolean firstScale = false;

    /**
     * Computes the zoom as the width of one page relative to the canvas width at load. On a
     * double-page spread the canvas width is halved and truncated to an int, so an originalWidth
     * of 1000 and a canvas of 4000 give 2000 / 1000 = 2.0. The previous calculated zoom moves to
     * mPreviousZoom, and the view's own zoom is stored through PSUtils for later reuse.
     */
    protected void onPDFScaleChanged(boolean isFromDoubleTap) {
        try {

            if (mPdfViewCtrl != null) {
                double width = ((int) (mPdfViewCtrl.getCanvasWidth() / (isDoublePageSpread() ? 2 : 1)));
                double zoom = width / originalWidth;
                mToolManager.mPreviousZoom = mToolManager.mCalculatedZoom;
                mToolManager.mCalculatedZoom = zoom;
                PSUtils.setCurrentPDFZoomLevel(mPdfViewCtrl.getZoom());
            }

        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
    }

    protected void onPdfTapped() {
        try {
            // A tap is broadcast as PDF_TAPPED only when the reader settings exist and
            // magazineMode is on.
            if (ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings() != null) {
                if (ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().magazineMode) {
                    final Action action = new Action(Action.ActionName.PDF_TAPPED, TAG);
                    action.addParam(Action.ActionParam.EDITION_GUID, getUniqueId());
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                }
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }


    // Used to check what the initial zoom level is and to save it for later
    protected void setInitialZoom() {
        // When firstScale is still false, setDefaultZoom is called even if the view is null, in
        // which case it fails inside its own catch, and firstScale stays false so the capture is
        // tried again later.
        try {
            if (!firstScale) {
                if (mPdfViewCtrl != null) {
                    initialZoom = mPdfViewCtrl.getZoom();
                    firstScale = true;
                }
                setDefaultZoom();
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Reapplies the last stored zoom level, anchored at view point (0, 0). This only happens when
     * the config manager exists and asks for page zoom to be persisted, and a stored level of 0 is
     * skipped.
     */
    private void setDefaultZoom() {
        try {
            double zoomLevel = PSUtils.getLastPdfZoomLevel();

            if (ReaderManagerInstance.getInstance() != null && ReaderManagerInstance.getInstance().getConfigManager() != null &&
                    ReaderManagerInstance.getInstance().getConfigManager().isPersistPDFPageZoomState()) {
                if (zoomLevel != 0) {
                    mPdfViewCtrl.setZoom(0, 0, zoomLevel);
                }
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Decides whether the navigation should show after a pinch ends. With normalZoom 1.0 and limit
     * 0.5, a zoom of 1.4 gives 0.9, which is not above 1.0, so the navigation shows. A zoom of 1.8
     * gives 1.3, and since it differs from an initialZoom of 1.0 by 0.8, which is at least 0.5,
     * the navigation hides.
     */
    protected void handleZoomState() {
        try {
            if (mPdfViewCtrl != null) {
                double currentZoom = mPdfViewCtrl.getZoom();
                boolean isPortrait = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);

                double differenceLimit = 0.5;
                // Extra-large tablets and phones in landscape use the tighter 0.2 margin, so
                // smaller zoom changes count as zoomed in.
                if (DeviceUtils.isXLargeTablet(ReaderManagerInstance.getInstance().getApplicationContext()) || (DeviceUtils.isPhone(ReaderManagerInstance.getInstance().getApplicationContext()) && !isPortrait)) {
                    differenceLimit = 0.2;
                }

                // Not zoomed in beyond the normal zoom level, so keep the navigation shown
                if (!((currentZoom - differenceLimit) > normalZoom)) {
                    // Within the margin above normalZoom, the navigation is kept visible whatever
                    // the initial zoom was.
                    notifyAction(View.VISIBLE);
                } else {
                    // Checks whether the current zoom level differs enough from the initial zoom level
                    if (Math.abs(currentZoom - initialZoom) >= differenceLimit) {
                        // hide
                        notifyAction(View.GONE);
                    } else {
                        // show
                        notifyAction(View.VISIBLE);
                    }
                }
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Sends PDF_PINCH_TO_ZOOM only when hideNavbarOnPinchToZoom is set. The zoom level it sends is
     * the one PSUtils last stored, which onPDFScaleChanged updates, rather than a fresh reading
     * from the view.
     */
    private void notifyAction(int visibility) {
        try {
            double zoomLevel = PSUtils.getLastPdfZoomLevel();
            if (ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings() != null) {
                if (ReaderManagerInstance.getInstance().getConfigManager().getReader().getSettings().hideNavbarOnPinchToZoom) {
                    final Action action = new Action(Action.ActionName.PDF_PINCH_TO_ZOOM, TAG);
                    action.addParam(Action.ActionParam.VISIBILITY, visibility);
                    action.addParam(Action.ActionParam.PDF_ZOOM_LEVEL, zoomLevel);
                    ReaderManagerInstance.getInstance().getActionManager().notify(action);
                }
            }
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    @Override
    public void setupViews(View rootView) {
        super.setupViews(rootView);

        try {
            mPdfViewCtrl = (PSPdfViewCtrl) rootView.findViewById(R.id.pdfviewctrl);
            setupPdf();
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
    }

    @Override
    public void setupComponents() {
        super.setupComponents();
        overlaySemaphore = 2;
    }

    @Override
    protected void onErrorCardTapped(View errorCard) {
        try {
            onPdfTapped();
        } catch (Throwable t) {
            final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            contentException.setInternalException(t);
            ReaderManager.reportError(contentException);
        }
    }

    /**
     * Creates and wires the loader only when a document exists and no loader is present. It gets
     * the document, the view, mHandler and the rendering callback, and that callback is how
     * onRenderingFinished gets invoked.
     */
    protected void createOverlayLoader() {
        try {
            if (mPdfDoc != null && mOverlayLoader == null) {
                mOverlayLoader = getOverlayLoader();
                mOverlayLoader.doc = mPdfDoc;
                mOverlayLoader.viewCtrl = mPdfViewCtrl;
                mOverlayLoader.handler = mHandler;
                mOverlayLoader.renderingFinishedListener = renderingFinishedListener;
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
    }

    @Override
    public void setOverlayLoaderFactory(IOverlayLoaderFactory overlayLoaderFactory) {
        mOverlayLoaderFactory = overlayLoaderFactory;
    }

    /**
     * Writes the overlay-modified document back over the page's cached file, then reloads the page
     * from that file. pnum is 1-based for a PageGroup, so pnum 2 selects index 1. Nothing is saved
     * unless the page is a "normal" page of content type "pdf", is not yet flagged as written, and
     * the document is modified.
     */
    protected synchronized void saveGeneratedPdf(final IContent content, final int pnum) {
        try {
            // An incremental save is not attempted when the document's cross-reference table had
            // to be repaired. That case is only logged as a warning.
            if (!mPdfDoc.hasRepairedXRef()) {
                final ReaderPage page;
                if (content instanceof PageGroup) {
                    page = (ReaderPage) ((PageGroup) content).getPage(pnum - 1);
                } else {
                    page = (ReaderPage) ((BaseReaderPage) content);
                }


                if (page != null && "normal".equals(page.getPageType()) &&
                        "pdf".equals(page.getContentType())) {
                    if (!hasWrittenOverlays(page)) {
                        if (mPdfDoc.isModified()) {
                            // The cache entry for the page URL provides the file path to
                            // overwrite. A cache lookup failure is reported as CACHE_ERROR.
                            ReaderManagerInstance.getInstance().getCacheManager().getCachedObjectByUrl(page.getUrl(), new ICacheManager.CacheDaoListener() {
                                @Override
                                public void success(final CachedObject cachedObject) {
                                    try {
                                        if (usable()) {
                                            // Saves the modified document on the UI thread
                                            Runnable saveTask = () -> {
                                                try {
                                                    if (usable()) {
                                                        // The save runs on the UI thread under the view's
                                                        // write lock. docWriteLock records whether the lock
                                                        // was actually taken, so the finally block unlocks
                                                        // only in that case.
                                                        boolean docWriteLock = false;
                                                        try {
                                                            mPdfViewCtrl.docLock(true);
                                                            docWriteLock = true;
                                                            // INCREMENTAL mode appends the changes to the
                                                            // existing cached file at the same path.
                                                            mPdfDoc.save(cachedObject.getFullPath(),
                                                                    SDFDoc.SaveMode.INCREMENTAL,
                                                                    null);

                                                            ICacheManager.CacheDaoListener o = new ICacheManager.CacheDaoListener() {
                                                                @Override
                                                                public void success(final CachedObject savedPdf) {
                                                                    try {
                                                                        Log.d(TAG, "savedGeneratedPdf: " + savedPdf.getFullPath() + " & name: " + page.getDisplayName());
                                                                        // Once the cache accepts the saved file, the content
                                                                        // is flagged as written so later passes skip overlay
                                                                        // loading. The page is then reloaded from the saved
                                                                        // path on the UI thread.
                                                                        writeHasWrittenOverlays(content);
                                                                        // Reload pdf
                                                                        PSThreadManager.getInstance().submitOnUiThread(
                                                                                () -> {
                                                                                    try {
                                                                                        loadPageContent(savedPdf.getFullPath());
                                                                                    } catch (Throwable t) {
                                                                                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                                                        contentException.setInternalException(t);
                                                                                        ReaderManager.reportError(contentException);
                                                                                    }
                                                                                }
                                                                        );
                                                                    } catch (Throwable t) {
                                                                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                                        contentException.setInternalException(t);
                                                                        ReaderManager.reportError(contentException);
                                                                    }
                                                                }

                                                                @Override
                                                                public void failure(final String guid, final ContentException cEx) {
                                                                    try {
                                                                        onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG), false);
                                                                    } catch (Throwable t) {
                                                                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                                        contentException.setInternalException(t);
                                                                        ReaderManager.reportError(contentException);
                                                                    }
                                                                }
                                                            };
                                                            // Re-registers the updated file under the same page
                                                            // URL so later cache lookups return the saved copy.
                                                            ReaderManagerInstance.getInstance().getCacheManager().addToCache(cachedObject, page.getUrl(), o);
                                                        } catch (Throwable t) {
                                                            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
                                                        } finally {
                                                            if (docWriteLock) {
                                                                mPdfViewCtrl.docUnlock();
                                                            }
                                                        }
                                                    }
                                                } catch (Throwable t) {
                                                    final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                    contentException.setInternalException(t);
                                                    ReaderManager.reportError(contentException);
                                                }
                                            };
                                            PSThreadManager.getInstance().submitOnUiThread(saveTask);

                                        }
                                    } catch (Throwable t) {
                                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                        contentException.setInternalException(t);
                                        ReaderManager.reportError(contentException);
                                    }
                                }

                                @Override
                                public void failure(final String s, final ContentException ex) {
                                    try {
                                        onPageLoadFailed(new ContentException(ContentException.Reason.CACHE_ERROR, TAG), false);
                                    } catch (Throwable t) {
                                        final ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                        contentException.setInternalException(t);
                                        ReaderManager.reportError(contentException);
                                    }
                                }
                            });
                        }
                    }
                }
            } else {
                Log.w(TAG, "Document hasRepairedXRef - unable to incrementally save");
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
    }

    /**
     * A page is flagged if its id is a key in the edition's prefs file. A group uses the left id
     * followed by the right id as its key, so "p3" and "p4" give "p3p4", and the edition guid
     * comes from the left page unless that guid is empty. Only the key's presence matters. An
     * unusable fragment, another content type or an error all give false.
     */
    protected boolean hasWrittenOverlays(final IContent page) {
        try {
            if (usable()) {
                if (page instanceof BaseReaderPage) {
                    SharedPreferences prefs = getActivity()
                            .getSharedPreferences(
                                    FILE_WRITTEN_OVERLAYS + ((BaseReaderPage) page).getEditionGuid(),
                                    Context.MODE_PRIVATE
                            );
                    return prefs.contains(((BaseReaderPage) page).getId());
                } else if (page instanceof PageGroup) {
                    String pageId = "", editionGuid = "";
                    if (((PageGroup) page).getLeft() != null) {
                        pageId = ((PageGroup) page).getLeft().getId();
                        editionGuid = ((PageGroup) page).getLeft().getEditionGuid();
                    }
                    if (((PageGroup) page).getRight() != null) {
                        pageId += ((PageGroup) page).getRight().getId();
                        if (TextUtils.isEmpty(editionGuid)) {
                            editionGuid = ((PageGroup) page).getRight().getEditionGuid();
                        }
                    }
                    SharedPreferences prefs = getActivity()
                            .getSharedPreferences(FILE_WRITTEN_OVERLAYS + editionGuid, Context.MODE_PRIVATE);
                    return prefs.contains(pageId);
                }
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
        return false;
    }

    protected void writeHasWrittenOverlays(final IContent page) {
        try {
            if (usable()) {
                if (page instanceof BaseReaderPage) {
                    // Must build the file name and key exactly as hasWrittenOverlays does, or the
                    // flag written here will not be found. apply() updates the in-memory
                    // preferences at once and writes to disk in the background.
                    if (usable()) {
                        getActivity()
                                .getSharedPreferences(FILE_WRITTEN_OVERLAYS + ((BaseReaderPage) page).getEditionGuid(),
                                        Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean(((BaseReaderPage) page).getId(), true)
                                .apply();
                    }
                } else if (page instanceof PageGroup) {
                    String pageId = "", editionGuid = "";
                    if (((PageGroup) page).getLeft() != null) {
                        pageId = ((PageGroup) page).getLeft().getId();
                        editionGuid = ((PageGroup) page).getLeft().getEditionGuid();
                    }
                    if (((PageGroup) page).getRight() != null) {
                        pageId += ((PageGroup) page).getRight().getId();
                        if (TextUtils.isEmpty(editionGuid)) {
                            editionGuid = ((PageGroup) page).getRight().getEditionGuid();
                        }
                    }
                    // The group key is the concatenated left and right ids, matching the lookup in
                    // hasWrittenOverlays.
                    getActivity()
                            .getSharedPreferences(FILE_WRITTEN_OVERLAYS + editionGuid, Context.MODE_PRIVATE)
                            .edit()
                            .putBoolean(pageId, true)
                            .apply();
                }
            }
        } catch (Throwable t) {
            onPageLoadFailed(new ContentException(ContentException.Reason.EXCEPTION, TAG, t), false);
        }
    }

    @Override
    public View getContentView() {
        return mPdfViewCtrl;
    }
}
