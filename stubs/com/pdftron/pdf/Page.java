// Stand-in for PDFTron's Page (not served): one page of a document, its size in points and the
// annotations put on it.
package com.pdftron.pdf;

import java.util.ArrayList;
import java.util.List;

public class Page {
    private final PDFDoc mDoc;
    private final double mWidth;
    private final double mHeight;
    private final List<Annot> mAnnots = new ArrayList<>();

    Page(PDFDoc doc, double width, double height) {
        mDoc = doc;
        mWidth = width;
        mHeight = height;
    }

    public boolean isValid() {
        return mWidth > 0 && mHeight > 0;
    }

    public double getPageWidth() {
        return mWidth;
    }

    public double getPageHeight() {
        return mHeight;
    }

    public void annotPushBack(Annot annot) {
        mAnnots.add(annot);
        mDoc.setModified();
    }

    public int getNumAnnots() {
        // Only annotations pushed here are counted: those already in the file are never read,
        // unlike PDFTron.
        return mAnnots.size();
    }

    public Annot getAnnot(int index) {
        return mAnnots.get(index);
    }
}
