/*
 * One picture in a gallery: BaseContent holds its url and file details, caption holds an optional
 * line of text, and getParentId always returns null.
 */
package com.sollario.reader_sdk.component.object.content.gallery;

import com.sollario.reader_sdk.component.object.content.BaseContent;

/**
 * One picture of an image gallery (its url is the picture's).
 */
public class Image extends BaseContent {
    private String caption;

    @Override
    public String getParentId() {
        return null;
    }

    public String getCaption() { return caption; }

    public void setCaption(String caption) { this.caption = caption; }
}
