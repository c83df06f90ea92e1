/*
 * Adds a mutable progress field, zero when constructed, to a tracked download's id, address, state
 * and file.
 */
package com.sollario.downloads.objects;

import com.sollario.downloads.components.DownloadStub;

/**
 * A zip archive being downloaded with progress.
 */
public class ZipDownloadStub extends DownloadStub {
    public int progress;

    public ZipDownloadStub(long id, String url) {
        super(id, url);
    }
}
