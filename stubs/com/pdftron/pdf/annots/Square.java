// Stand-in for PDFTron's Square annotation (not served): a coloured rectangle drawn on the page.
package com.pdftron.pdf.annots;

import com.pdftron.pdf.Annot;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.Rect;

public class Square extends Annot {
    private Square(Rect rect) {
        super(rect);
    }

    public static Square create(PDFDoc doc, Rect rect) {
        return new Square(rect);
    }
}
