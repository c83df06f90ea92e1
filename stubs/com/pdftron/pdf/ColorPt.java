// Stand-in for PDFTron's ColorPt (not served): a colour of three components from 0 to 1.
package com.pdftron.pdf;

public class ColorPt {
    private final double[] mComponents;

    public ColorPt(double x, double y, double z) {
        // Only three components are kept, so get(3) throws here, where PDFTron's ColorPt has four.
        mComponents = new double[]{x, y, z};
    }

    public double get(int index) {
        return mComponents[index];
    }
}
