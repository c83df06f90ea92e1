/*
 * Plain mutable record: the constructor sets only id and url, so status starts at 0 and localUri
 * at null until a caller fills them in.
 */
package com.sollario.downloads.components;

/**
 * A download as the downloads manager tracks it: its id, address, state (one of Android's
 * DownloadManager.STATUS_ values) and the file it is saved to (localUri).
 */
public class DownloadStub {
    public long id;
    public String url;
    public int status;
    public String localUri;

    public DownloadStub(long id, String url) {
        this.id = id;
        this.url = url;
    }
}
