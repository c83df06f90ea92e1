/*
 * Keeps a gallery's pictures in one list that is created once and never replaced. getImages
 * returns that same list, so anything added through it also changes what getGallerySize reports.
 */
package com.sollario.reader_sdk.component.object.content.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures a gallery overlay opens.
 */
public class ImageGallery {
    private final List<Image> images = new ArrayList<>();

    public List<Image> getImages() { return images; }

    public int getGallerySize() { return images.size(); }
}
