// Stand-in for PDFTron's Rect (not served): a rectangle in page points, origin at the bottom left.
package com.pdftron.pdf;

public class Rect {
    private final double mX1, mY1, mX2, mY2;

    public Rect(double x1, double y1, double x2, double y2) {
        mX1 = x1;
        mY1 = y1;
        mX2 = x2;
        mY2 = y2;
    }

    public double getX1() {
        return mX1;
    }

    public double getY1() {
        return mY1;
    }

    public double getX2() {
        return mX2;
    }

    public double getY2() {
        return mY2;
    }

    public boolean contains(double x, double y) {
        return x >= Math.min(mX1, mX2) && x <= Math.max(mX1, mX2) && y >= Math.min(mY1, mY2) && y <= Math.max(mY1, mY2);
    }
}
