/*
 * Per-image settings for the image manager's loadImage overloads; extending ContentOptions lets
 * fetch settings and display settings travel as one object. Each of the placeholder, fallback and
 * error slots has both a Drawable and a resource id. The copy constructor hands the base fields to
 * ContentOptions first, then copies every field here, so any new field has to be added to it as
 * well.
 */
package com.sollario.reader_sdk.component.images;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.component.content.ContentOptions;

/**
 * How an image is fetched (its content options) and loaded into a view: what shows while it loads (placeholder), when it has no
 * address (fallback) and when it fails (error), each a drawable or a drawable resource; whether
 * the memory cache is used, whether a downloaded copy is looked for, and whether it is encrypted.
 */
public class ImageOptions extends ContentOptions {
    public Drawable placeholder;
    /**
     * The three resource ids default to the same drawable, so an image with no settings shows one
     * picture whether it is loading, has no address or fails.
     */
    public int placeholderResource = R.drawable.ps_image_placeholder;
    public Drawable fallback;
    public int fallbackResource = R.drawable.ps_image_placeholder;
    public Drawable error;
    public int errorResource = R.drawable.ps_image_placeholder;
    public boolean useMemCache = true;
    public boolean checkForDownloaded;
    public boolean isEncrypted;
    /** How the view scales the placeholder, the error image and the loaded image; null: as the view is. */
    public ImageView.ScaleType placeholderScaleType;
    public ImageView.ScaleType errorScaleType;
    public ImageView.ScaleType loadedScaleType;

    public ImageOptions() {
    }

    /** A copy of the options, so that one image's changes leave the others' alone. */
    public ImageOptions(ImageOptions other) {
        super(other);
        // Drawables are copied as references, so both option objects point at the same Drawable
        // instances.
        placeholder = other.placeholder;
        placeholderResource = other.placeholderResource;
        fallback = other.fallback;
        fallbackResource = other.fallbackResource;
        error = other.error;
        errorResource = other.errorResource;
        useMemCache = other.useMemCache;
        checkForDownloaded = other.checkForDownloaded;
        isEncrypted = other.isEncrypted;
        placeholderScaleType = other.placeholderScaleType;
        errorScaleType = other.errorScaleType;
        loadedScaleType = other.loadedScaleType;
    }
}
