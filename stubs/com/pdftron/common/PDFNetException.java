// Stand-in for PDFTron's PDFNetException (not served): the error a document call throws, naming the call.
package com.pdftron.common;

public class PDFNetException extends Exception {
    private final String mFunction;

    public PDFNetException(String function, String message) {
        super(message);
        mFunction = function;
    }

    public String getFunction() {
        return mFunction;
    }
}
