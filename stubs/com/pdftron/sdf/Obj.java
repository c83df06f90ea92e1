// Stand-in for PDFTron's Obj (not served): an appearance stream, holding the image drawn in its box.
package com.pdftron.sdf;

import java.util.HashMap;

public class Obj {
    private final HashMap<String, double[]> mRects = new HashMap<>();
    private final HashMap<String, String> mNames = new HashMap<>();
    private final Object mContent;

    public Obj(Object content) {
        mContent = content;
    }

    public Object getContent() {
        return mContent;
    }

    public void putName(String key, String name) {
        mNames.put(key, name);
    }

    public void putRect(String key, double x1, double y1, double x2, double y2) {
        mRects.put(key, new double[]{x1, y1, x2, y2});
    }
}
