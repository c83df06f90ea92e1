// Stand-in for PDFTron's PDFViewCtrl (not served; PDFTron is a renderer): the view that would draw a
// document. It draws nothing; it holds the document, the zoom (the page fitted to the view's width
// unless set) and the tool manager and listeners it is given, tells the document-load listeners
// when a document is set, and hands taps to the tool manager.
package com.pdftron.pdf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pdftron.pdf.tools.ToolManager;

import java.util.ArrayList;
import java.util.List;

public class PDFViewCtrl extends FrameLayout {
    public interface DocumentLoadListener {
        void onDocumentLoaded();
    }

    public enum ZoomLimitMode {NONE, ABSOLUTE, RELATIVE}

    private final List<DocumentLoadListener> mDocumentLoadListeners = new ArrayList<>();
    private final GestureDetector mGestureDetector;
    private PDFDoc mDoc;
    private ToolManager mToolManager;
    private double mZoom;
    private double mMinZoom = 0;
    private double mMaxZoom = Double.MAX_VALUE;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return mToolManager != null && mToolManager.onSingleTapConfirmed(e);
            }
        });
    }

    public void setDoc(PDFDoc doc) {
        mDoc = doc;
        mZoom = 0;
        for (DocumentLoadListener listener : new ArrayList<>(mDocumentLoadListeners)) {
            listener.onDocumentLoaded();
        }
    }

    public PDFDoc getDoc() {
        return mDoc;
    }

    public void closeDoc() {
        mDoc = null;
    }

    public void addDocumentLoadListener(DocumentLoadListener listener) {
        mDocumentLoadListeners.add(listener);
    }

    public void removeDocumentLoadListener(DocumentLoadListener listener) {
        mDocumentLoadListeners.remove(listener);
    }

    public void setToolManager(ToolManager toolManager) {
        mToolManager = toolManager;
    }

    public ToolManager getToolManager() {
        return mToolManager;
    }

    /** The width of the document's first page, in points; 0 without a document. */
    private double getPageWidth() {
        Page page = mDoc != null ? mDoc.getPage(1) : null;
        return page != null ? page.getPageWidth() : 0;
    }

    public double getZoom() {
        if (mZoom == 0) {
            double pageWidth = getPageWidth();
            return pageWidth > 0 && getWidth() > 0 ? getWidth() / pageWidth : 1;
        }
        return mZoom;
    }

    public boolean setZoom(int x, int y, double zoom) {
        // The point x, y is ignored and the zoom is only clamped to the limits, where PDFTron
        // zooms about that point.
        mZoom = Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
        return true;
    }

    public void setZoomLimits(ZoomLimitMode mode, double min, double max) {
        // The mode is ignored, so the limits always act as absolute zoom factors, where RELATIVE
        // in PDFTron measures them against the default zoom.
        mMinZoom = min;
        mMaxZoom = max;
    }

    public int getCanvasWidth() {
        return (int) (getPageWidth() * getZoom());
    }

    public int getCanvasHeight() {
        Page page = mDoc != null ? mDoc.getPage(1) : null;
        return page != null ? (int) (page.getPageHeight() * getZoom()) : 0;
    }

    /** The point in the page's user space (points, origin at the bottom left) under a view point. */
    public double[] convScreenPtToPagePt(double x, double y, int pageNumber) {
        Page page = mDoc != null ? mDoc.getPage(pageNumber) : null;
        double zoom = getZoom();
        // Scrolling and page placement are ignored: the view's top left is taken as the page's top
        // left, where PDFTron accounts for both.
        return new double[]{x / zoom, (page != null ? page.getPageHeight() : 0) - y / zoom};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void update(boolean all) {
        invalidate();
    }

    public void requestRendering() {
        invalidate();
    }

    /**
     * This returns at once, since nothing is drawn, where PDFTron blocks until rendering has
     * finished.
     */
    public void waitForRendering() {
    }

    public void cancelRendering() {
    }

    public void docLock(boolean cancelRendering) {
        if (mDoc != null) {
            mDoc.lock();
        }
    }

    public void docUnlock() throws Exception {
        if (mDoc != null) {
            mDoc.unlock();
        }
    }

    public void closeTool() {
    }

    public void purgeMemory() {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        mDocumentLoadListeners.clear();
        mDoc = null;
    }

    public void setAntiAliasing(boolean enable) {
    }

    public void setImageSmoothing(boolean enable) {
    }

    public void setCaching(boolean enable) {
    }

    public void setBuiltInPageSlidingEnabled(boolean enable) {
    }

    public void setDirectionalLockEnabled(boolean enable) {
    }

    public void setLongPressEnabled(boolean enable) {
    }

    public void setClientBackgroundColor(int r, int g, int b, boolean transparent) {
    }

    public void setPageSpacing(int horizontal, int vertical, int horizontalPadding, int verticalPadding) {
    }

    public void setRenderedContentCacheSize(long size) {
    }

    public void setupThumbnails(boolean useEmbedded, boolean generateAtRuntime, boolean usePersistentCache, int thumbMaxSidePixels, long maxAbsoluteCacheSize, double maxPercentageOfFreeSpace) {
    }
}
