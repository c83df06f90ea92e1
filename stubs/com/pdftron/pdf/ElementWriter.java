// Stand-in for PDFTron's ElementWriter (not served): writes an element into an appearance object.
package com.pdftron.pdf;

import com.pdftron.sdf.Obj;

public class ElementWriter {
    private Element mElement;

    public void begin(PDFDoc doc) {
        mElement = null;
    }

    public void writeElement(Element element) {
        // Each call replaces the element before it, so only the last is kept, where PDFTron writes
        // every element in turn.
        mElement = element;
    }

    public Obj end() {
        return new Obj(mElement != null ? mElement.getImage() : null);
    }

    public void destroy() {
    }
}
