// Stand-in for PDFTron's Annot (not served): an annotation on a page, with its rectangle, colours,
// opacity, border and unique id.
package com.pdftron.pdf;

public class Annot {
    public static class BorderStyle {
        private double mWidth = 1;

        public double getWidth() {
            return mWidth;
        }

        public void setWidth(double width) {
            mWidth = width;
        }
    }

    private final Rect mRect;
    private BorderStyle mBorderStyle = new BorderStyle();
    private ColorPt mColor;
    private ColorPt mInteriorColor;
    private double mOpacity = 1;
    private String mUniqueId;

    protected Annot(Rect rect) {
        mRect = rect;
    }

    public boolean isValid() {
        return mRect != null;
    }

    public Rect getRect() {
        return mRect;
    }

    public BorderStyle getBorderStyle() {
        return mBorderStyle;
    }

    public void setBorderStyle(BorderStyle borderStyle) {
        mBorderStyle = borderStyle;
    }

    public ColorPt getColorAsRGB() {
        return mColor;
    }

    public void setColor(ColorPt color, int components) {
        // The component count is ignored and the colour is kept as given, so getColorAsRGB returns
        // it unconverted, where PDFTron writes that many colour components.
        mColor = color;
    }

    public ColorPt getInteriorColor() {
        return mInteriorColor;
    }

    public void setInteriorColor(ColorPt color, int components) {
        mInteriorColor = color;
    }

    public double getOpacity() {
        return mOpacity;
    }

    public void setOpacity(double opacity) {
        mOpacity = opacity;
    }

    public String getUniqueID() {
        return mUniqueId;
    }

    public void setUniqueID(String id) {
        mUniqueId = id;
    }
}
