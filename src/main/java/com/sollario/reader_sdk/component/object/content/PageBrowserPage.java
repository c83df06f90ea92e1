/*
 * Public fields with no logic; callers fill them directly, and unset ones stay null, 0 or false.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * A page as the page browser's carousel shows it: its thumbnail url, names and whether the image
 * is encrypted.
 */
public class PageBrowserPage {
    public String url;
    public String name;
    public String displayName;
    public long lastModified;
    public boolean isEncrypted;
}
