/*
 * Being checked, it forces every caller of the manager's parse to handle empty input.
 */
package com.sollario.reader_sdk.component.parser;

/**
 * Thrown by the parser manager when it is given no content (null or blank).
 */
public class NothingToParseException extends Exception {
    public NothingToParseException(String message) {
        super(message);
    }
}
