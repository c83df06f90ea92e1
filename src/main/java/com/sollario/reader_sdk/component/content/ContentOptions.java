package com.sollario.reader_sdk.component.content;

import java.io.Serializable;

/**
 * How a piece of content is asked for. (Only the member the data layer reads so far; the rest
 * comes with the content manager.)
 */
public class ContentOptions implements Serializable {
    public long lastModified;
}
