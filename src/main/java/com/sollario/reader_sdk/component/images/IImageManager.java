/*
 * Declares the image loading operations the reader uses: loading an address into an ImageView,
 * optionally with ImageOptions and a listener told the fetched bytes as ByteContent; building
 * drawables from a path; downloading with no view; and holding placeholder, fallback and error
 * images, each set by address and loadable through a listener. Raw bytes can also be decoded
 * through Glide's own request types.
 */
package com.sollario.reader_sdk.component.images;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ByteContent;

public interface IImageManager {
    void loadImage(ImageView iv, String url);

    void loadImage(ImageView iv, String url, ImageOptions options);

    void loadImage(ImageView iv, String url, IContentManager.IContentListener<ByteContent> imageContentListener);

    void loadImage(ImageView iv, String url, ImageOptions options, IContentManager.IContentListener<ByteContent> imageContentListener);

    Drawable getDrawable(Context context, String path);

    Drawable getDrawable(Context context, String path, IContentManager.IContentListener<ByteContent> fallbackListener);

    void downloadImage(Context context, String url, IContentManager.IContentListener<ByteContent> imageContentListener);

    void tint(ImageView iv, int tintColor);

    String getPlaceHolderUrl();

    void setPlaceHolderUrl(String url);

    Drawable getPlaceHolderDrawable();

    String getFallbackUrl();

    void setFallbackUrl(String url);

    void loadFallbackDrawable(IContentManager.IContentListener<ByteContent> listener);

    Drawable getFallbackDrawable();

    String getErrorUrl();

    void setErrorUrl(String url);

    void loadErrorDrawable(IContentManager.IContentListener<ByteContent> listener);

    Drawable getErrorDrawable();

    /**
     * Takes Glide's RequestOptions and RequestListener rather than ImageOptions, and bytes the
     * caller already holds rather than an address.
     */
    void loadBytesAsDrawable(byte[] bytes, RequestOptions requestOptions, RequestListener<Drawable> listener);

    void loadPlaceHolder(IContentManager.IContentListener<ByteContent> listener);
}

