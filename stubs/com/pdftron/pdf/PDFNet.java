// Stand-in for PDFTron's PDFNet (not served): the library's global entry point. Only its version,
// which the reader logs once it has started, is stood in for.
package com.pdftron.pdf;

public class PDFNet {
    private PDFNet() {
    }

    /** The stand-in's version number. */
    public static double getVersion() {
        return 0.0;
    }
}
