// Stand-in for PDFTron's Element (not served): an image element and its bounding box.
package com.pdftron.pdf;

public class Element {
    private final Image mImage;

    Element(Image image) {
        mImage = image;
    }

    public Image getImage() {
        return mImage;
    }

    public Rect getBBox() {
        return new Rect(0, 0, mImage.getImageWidth(), mImage.getImageHeight());
    }
}
