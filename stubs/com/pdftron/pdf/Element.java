// Stand-in for PDFTron's Element (not served): an image element, its graphics state and bounding box.
package com.pdftron.pdf;

public class Element {
    private final Image mImage;
    private final GState mGState = new GState();

    Element(Image image) {
        mImage = image;
    }

    public Image getImage() {
        return mImage;
    }

    public GState getGState() {
        return mGState;
    }

    public Rect getBBox() {
        // This is the image's pixel size from the origin, with no matrix applied, where PDFTron
        // gives the box the element covers on the page.
        return new Rect(0, 0, mImage.getImageWidth(), mImage.getImageHeight());
    }
}
