// Stand-in for PDFTron's ElementBuilder (not served): makes image elements.
package com.pdftron.pdf;

import com.pdftron.common.Matrix2D;

public class ElementBuilder {
    public Element createImage(Image image, Matrix2D matrix) {
        // The matrix is ignored, where PDFTron places the image by it.
        return new Element(image);
    }

    public void destroy() {
    }
}
