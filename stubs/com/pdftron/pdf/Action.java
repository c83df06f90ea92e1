// Stand-in for PDFTron's Action (not served): a link's action; only URI actions are made.
package com.pdftron.pdf;

public class Action {
    private final String mUri;

    private Action(String uri) {
        mUri = uri;
    }

    public static Action createURI(PDFDoc doc, String uri) {
        // The document is ignored and nothing is added to it, where PDFTron creates the action as
        // an object in the document.
        return new Action(uri);
    }

    public boolean isValid() {
        return mUri != null;
    }

    public String getURI() {
        return mUri;
    }
}
