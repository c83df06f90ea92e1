// Stand-in for PDFTron's SDFDoc (not served): only its save modes are used.
package com.pdftron.sdf;

public class SDFDoc {
    /**
     * PDFTron's SaveMode has more modes, such as REMOVE_UNUSED; only these two exist here.
     */
    public enum SaveMode {INCREMENTAL, LINEARIZED}
}
