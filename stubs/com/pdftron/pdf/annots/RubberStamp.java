// Stand-in for PDFTron's RubberStamp annotation (not served): an image stamped on the page.
package com.pdftron.pdf.annots;

import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;
import com.pdftron.sdf.Obj;

public class RubberStamp extends Annot {
    private Obj mAppearance;

    private RubberStamp(Rect rect) {
        super(rect);
    }

    public static RubberStamp create(PDFDoc doc, Rect rect) {
        return new RubberStamp(rect);
    }

    public Obj getAppearance() {
        return mAppearance;
    }

    public void setAppearance(Obj appearance) {
        mAppearance = appearance;
    }
}
