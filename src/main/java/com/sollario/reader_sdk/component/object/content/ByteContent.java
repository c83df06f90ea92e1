package com.sollario.reader_sdk.component.object.content;

import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

/**
 * A downloaded file's bytes (a PDF page, an image, a zip) with where it came from.
 */
public class ByteContent extends SimpleContent<byte[]> {

    public ByteContent() {
    }

    /**
     * The body and origin of a cached response (its key is the id).
     */
    public ByteContent(CachedObject cachedObject) {
        setOrigin(cachedObject);
        setContent(cachedObject.data);
    }
}
