/*
 * Wraps a cached response's body as text and records the entry as its origin, like ByteContent
 * does for bytes.
 */
package com.sollario.reader_sdk.component.object.content;

import com.android.volley.Cache;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;

import java.nio.charset.StandardCharsets;

/**
 * A downloaded text document (JSON, XML, HTML) with where it came from.
 */
public class Feed extends SimpleContent<String> {

    public Feed() {
    }

    /**
     * The body (read as UTF-8) and origin of a cached response.
     */
    public Feed(Cache.Entry entry) {
        CachedObject cachedObject = entry instanceof CachedObject ? (CachedObject) entry : new CachedObject(entry);
        setOrigin(cachedObject);
        // A missing body stays null content rather than becoming an empty string; bytes are
        // decoded as UTF-8 whatever the response header says.
        setContent(cachedObject.data != null ? new String(cachedObject.data, StandardCharsets.UTF_8) : null);
    }
}
