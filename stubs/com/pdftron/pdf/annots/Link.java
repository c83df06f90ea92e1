// Stand-in for PDFTron's Link annotation (not served): a tappable rectangle holding an action.
package com.pdftron.pdf.annots;

import com.pdftron.pdf.Action;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

public class Link extends Annot {
    public static final int e_none = 0;

    private final Action mAction;
    private int mHighlightingMode;

    private Link(Rect rect, Action action) {
        super(rect);
        mAction = action;
    }

    /**
     * Ignores the document, in which PDFTron creates the link's object.
     */
    public static Link create(PDFDoc doc, Rect rect, Action action) {
        return new Link(rect, action);
    }

    public Action getAction() {
        return mAction;
    }

    public void setHighlightingMode(int mode) {
        mHighlightingMode = mode;
    }
}
