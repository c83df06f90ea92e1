/*
 * Handles confirmed single taps on the PDF view. It looks for a link annotation under the tap on
 * the document's first page. If that link yields a media object, the action manager is told to
 * open it and the tap is consumed. Otherwise the page listener's tapped callback runs and the tap
 * is left unconsumed. Errors are reported rather than thrown, and the public listener and zoom
 * fields are set from outside this class.
 */
package com.sollario.reader_sdk.component.reader.pdf;

import android.view.MotionEvent;

import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.annots.Link;
import com.pdftron.pdf.tools.ToolManager;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.MediaObject;

/**
 * The page's tool manager: it keeps the zoom that the page works out and tells the page's listener
 * of taps. A tap on a link overlay (whose URI holds the media object) sends that media object.
 */
public class PSToolManager extends ToolManager {
    private static final String TAG = "PS_" + PSToolManager.class.getSimpleName();

    public PdfChangeListener mPdfChangeListener;
    public double mPreviousZoom;
    public double mCalculatedZoom;

    public PSToolManager(PDFViewCtrl viewCtrl) {
        super(viewCtrl);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        try {
            MediaObject mediaObject = findLinkAt(event.getX(), event.getY());
            if (mediaObject != null) {
                ReaderManagerInstance.getInstance().getActionManager().notify(
                        new Action(Action.ActionName.OPEN_MEDIA_OBJ, TAG, Action.ActionParam.MEDIA_OBJECT, mediaObject));
                return true;
            }
            if (mPdfChangeListener != null) {
                mPdfChangeListener.tapped();
            }
        } catch (Throwable t) {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, t));
        }
        // Every path other than a media-object hit returns false, including after an error.
        return false;
    }

    /** The media object of the last link put on the first page under the view point, or null. */
    private MediaObject findLinkAt(float x, float y) {
        PDFDoc doc = mViewCtrl.getDoc();
        // Only page 1 is searched, whatever the view shows, and page 1 is also the page the point
        // is converted into below.
        Page page = doc != null ? doc.getPage(1) : null;
        if (page == null) {
            return null;
        }
        // Converting the screen point into page coordinates lets it be compared with annotation
        // rectangles.
        double[] point = mViewCtrl.convScreenPtToPagePt(x, y, 1);
        // Walking from the last annotation down means that where links overlap, the one added last
        // wins.
        for (int i = page.getNumAnnots() - 1; i >= 0; i--) {
            Annot annot = page.getAnnot(i);
            if (annot instanceof Link && annot.getRect().contains(point[0], point[1])) {
                // The search stops at the first link hit even when its URI gives no media object.
                // The tap then falls through to the listener.
                return MediaObject.fromString(((Link) annot).getAction().getURI());
            }
        }
        return null;
    }
}
