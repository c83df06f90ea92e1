/*
 * Holds only the image's string, which is null when not set.
 */
package com.sollario.feedapp.models;

import java.io.Serializable;

/** An image of an article's gallery. */
public class GalleryItem implements Serializable {
    public String image;
}
