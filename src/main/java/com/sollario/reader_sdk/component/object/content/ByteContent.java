/*
 * Wraps a cached response's raw body as byte content and records the entry as its origin.
 */
package com.sollario.reader_sdk.component.object.content;

import com.android.volley.Cache;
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
    public ByteContent(Cache.Entry entry) {
        // A plain Volley entry is wrapped in a CachedObject first, so setOrigin always receives
        // that type. A CachedObject is used as it is.
        CachedObject cachedObject = entry instanceof CachedObject ? (CachedObject) entry : new CachedObject(entry);
        setOrigin(cachedObject);
        setContent(cachedObject.data);
    }
}
