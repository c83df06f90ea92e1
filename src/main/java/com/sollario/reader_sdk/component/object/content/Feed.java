package com.sollario.reader_sdk.component.object.content;

/**
 * A downloaded text document (JSON, XML, HTML) with where it came from.
 */
public class Feed extends SimpleContent<String> {
}
