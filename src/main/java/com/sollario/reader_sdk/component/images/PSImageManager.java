/*
 * Loads images into ImageViews and hands image bytes to listeners. It looks for each image first
 * in an in-memory bitmap LRU cache keyed by URL, then in stored objects found through the cache
 * manager, then over the network through the content manager. It renders through Glide, with
 * Glide's own disk and memory caching switched off. Work starts on a PSThreadManager background
 * task, Glide requests are built there, and they are applied on the UI thread. Each stage
 * re-checks the view's R.id.tag_imageUrl tag, so a view rebound to another URL ignores stale
 * results. Placeholder, fallback and error images are downloaded from configured URLs into shared
 * drawable fields.
 */
package com.sollario.reader_sdk.component.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LruCache;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.component.content.BaseManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.downloads2.cache.CachedObject;
import com.sollario.reader_sdk.component.downloads2.cache.ICacheManager;
import com.sollario.reader_sdk.component.encryption.IEncryptionManager;
import com.sollario.reader_sdk.component.encryption.PSEncryptionManager;
import com.sollario.reader_sdk.component.images.glide.GlideApp;
import com.sollario.reader_sdk.component.images.glide.GlideRequest;
import com.sollario.reader_sdk.component.images.glide.GlideRequests;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.styling.PSStylingManager;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.NetworkUtils;

import java.io.ByteArrayOutputStream;

/**
 * mApplication is not declared in this class, so it is inherited. It serves as the Context for
 * drawable lookups, network checks and the application-scoped Glide requests.
 */
public class PSImageManager extends BaseManager implements IImageManager {

    /**
     * Used as the log tag and as the source name of nearly every ContentException built here. Some
     * ContentExceptions use PSStylingManager's class name instead.
     */
    static final String TAG = "PS_" + PSImageManager.class.getSimpleName();
    /**
     * Supplies stored-object lookups by URL and reads cached bytes back from disk. It stays null
     * if an earlier step of the constructor's try block throws.
     */
    ICacheManager mCacheManager;
    /**
     * Performs the actual image fetches, with ContentOptions or without. It stays null if an
     * earlier step of the constructor's try block throws.
     */
    IContentManager mContentManager;
    /**
     * Keys are image URLs, or the view's URL tag at the moment a load finishes. Sizes are counted
     * in kilobytes, as set by sizeOf in the constructor.
     */
    private final LruCache<String, Bitmap> mMemCache;
    /**
     * Index 0 is compared with image width and index 1 with image height. Together they bound the
     * decoded size of byte images so nothing larger than the screen is requested.
     */
    private int[] mScreenSize;
    /**
     * Used only when ImageOptions.isEncrypted is set, to decrypt the bytes before their bounds are
     * read.
     */
    private IEncryptionManager mEncryptionManager;
    /**
     * Base Glide options set before the per-call options are applied on top, so every request made
     * here shares them.
     */
    private RequestOptions mDefaultRequestOptions;
    /**
     * mPlaceHolder, mFallback and mError are filled only by downloadImageResource once Glide has
     * decoded the downloaded bytes. Until then they remain null.
     */
    protected Drawable mPlaceHolder;
    protected Drawable mFallback;
    protected Drawable mError;
    /**
     * mPlaceHolderUrl, mFallbackUrl and mErrorUrl are set through their setters and read by
     * loadPlaceHolder, loadFallbackDrawable and loadErrorDrawable as the address to download.
     */
    protected String mPlaceHolderUrl;
    protected String mFallbackUrl;
    protected String mErrorUrl;

    /**
     * Tells downloadImageResource which drawable field to fill when a download finishes.
     */
    protected enum RESOURCE_TYPE {
        PLACEHOLDER,
        FALLBACK,
        ERROR
    }

    /**
     * Builds the memory cache first and then reads the screen size and sibling managers. The cache
     * therefore exists even when the later try block fails.
     */
    public PSImageManager(final IReaderManager manager) {
        super(manager);

        // Get the max available memory, use it as a measure of the cache size.
        final int maxMemKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemKb / 8;

        //Initialize our memory cache
        mMemCache = new LruCache<String, Bitmap>(cacheSize) {
            // Reports each bitmap's size in kilobytes, the same unit as the cache's maximum. A
            // bitmap under 1 KB would divide to 0, so it counts as 1; for example, 600 bytes gives
            // 0 and is stored as 1. If reading the size throws, the error is reported and 0 is
            // returned.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                try {
                    int returnVal = bitmap.getByteCount() / 1024;
                    return returnVal == 0 ? 1 : returnVal;
                } catch (Throwable ex) {
                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ce.setInternalException(ex);
                    ReaderManager.reportError(ce);
                }
                return 0;
            }
        };

        // The steps run in order inside one try. If one throws, that field and every later one
        // stay null, and the failure is only reported, not rethrown.
        try {
            mScreenSize = DeviceUtils.getScreenSize(mApplication);
            mCacheManager = manager.getCacheManager();
            mContentManager = manager.getContentManager();
            mEncryptionManager = manager.getEncryptionManager();

            // Disk and memory caching in Glide are disabled because caching is handled by
            // mMemCache and the cache manager. IMMEDIATE gives these loads top priority in Glide's
            // queue.
            mDefaultRequestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .priority(Priority.IMMEDIATE)
                    .skipMemoryCache(true);
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Stores the bitmap only when the key is absent. For a duplicate URL the first bitmap stays
     * and the new one is dropped. Errors are reported, not thrown.
     */
    public void addToMemCache(String key, Bitmap bitmap) {
        try {
            // Holding the cache's lock across the lookup and the put makes the check-then-insert a
            // single step for callers that also lock mMemCache.
            synchronized (mMemCache) {
                if (getBitmapFromMemCache(key) == null) {
                    mMemCache.put(key, bitmap);
                }
            }
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Returns true only when the view's R.id.tag_imageUrl tag equals url. A missing or different
     * tag logs an error and returns false. An exception, such as a null view, is reported and also
     * yields false. The load path calls this before placing any image, so results for a view now
     * bound to another URL are discarded.
     */
    public boolean checkTag(View view, String url) {
        try {
            Object taggedObject = view.getTag(R.id.tag_imageUrl);
            if (taggedObject != null) {
                if (taggedObject.equals(url)) {
                    // The Views tag is the correct one, go ahead and grab the image
                    return true;
                } else {
                    Log.e(TAG, "Tag does not match: " + url);
                }
            } else {
                Log.e(TAG, "Missing tag on image, expected: " + url);
            }
            return false;
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
        return false;
    }

    /**
     * Returns null when nothing is cached under the key.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemCache.get(key);
    }

    @Override
    public void loadImage(ImageView iv, String url) {
        try {
            ImageOptions options = new ImageOptions();
            loadImage(iv, url, options);
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }
    
    @Override
    public void loadImage(final ImageView iv, final String url, ImageOptions options) {
        try {
            loadImage(iv, url, options, null);
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void loadImage(final ImageView iv, final String url, IContentManager.IContentListener<ByteContent> imageContentListener) {
        try {
            ImageOptions options = new ImageOptions();
            loadImage(iv, url, options, imageContentListener);
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    /**
     * Main load path. It runs on a background task: it checks the view tag, shows the placeholder,
     * then takes the bitmap from the memory cache, or else from a stored object or a network
     * fetch, or treats a non-URL string as a drawable resource name. The final image goes into the
     * view through the private loadImage. The caller's listener is wrapped so that failures also
     * put the fallback image into the view.
     */
    @Override
    public void loadImage(final ImageView iv, final String url, ImageOptions options, IContentManager.IContentListener<ByteContent> imageContentListener) {
        PSThreadManager.getInstance().submit(() -> {
            // Each drawable comes from the ImageOptions object when set, otherwise from its
            // resource id. Only these three lines run outside the task's try block.
            final Drawable placeholderDrawable = ((options.placeholder != null) ? options.placeholder : ContextCompat.getDrawable(mApplication, options.placeholderResource));
            final Drawable fallbackDrawable = ((options.fallback != null) ? options.fallback : ContextCompat.getDrawable(mApplication, options.fallbackResource));
            final Drawable errorDrawable = ((options.error != null) ? options.error : ContextCompat.getDrawable(mApplication, options.errorResource));
            // Per-call Glide options. Glide shows these drawables while loading, when the model is
            // null, and when loading fails.
            final RequestOptions requestOptions = new RequestOptions()
                    .fallback(fallbackDrawable)
                    .error(errorDrawable)
                    .placeholder(placeholderDrawable);

            //Main Request Listener
            final IContentManager.IContentListener<ByteContent> imageListener = new IContentManager.IContentListener<ByteContent>() {
                // imageListener wraps the caller's listener. Successful content is forwarded
                // unchanged, or ignored when the caller passed no listener. An exception thrown by
                // the caller's listener is reported, not propagated.
                @Override
                public void deliverContent(final ByteContent content) {
                    try {
                        if (imageContentListener != null) {
                            imageContentListener.deliverContent(content);
                        }
                    } catch (Throwable ex) {
                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ce.setInternalException(ex);
                        ReaderManager.reportError(ce);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    try {
                        // The fallback drawable is loaded into the view before the caller hears of
                        // the failure. It still goes through the private loadImage, so it is
                        // skipped when the tag no longer matches url.
                        loadImage(iv, url, requestOptions, options, fallbackDrawable, null);
                        if (imageContentListener != null) {
                            imageContentListener.failed(ex);
                        }
                    } catch (Throwable ex2) {
                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ce.setInternalException(ex2);
                        ReaderManager.reportError(ce);
                    }
                }
            };

            // The whole attempt is skipped when the view no longer carries this URL's tag, and no
            // listener is called in that case.
            try {
                //Verify this is still the correct view for this image
                if (checkTag(iv, url)) {
                    //Set the placeholder image, this should come from the requestOptions
                    if (placeholderDrawable != null) {
                        // Placing the placeholder uses the same tag check and UI-thread hand-off
                        // as the final image, so it reaches the view before the real image.
                        loadImage(iv, url, requestOptions, options, placeholderDrawable, null);
                    }

                    //Check if the bitmap is already in the caches
                    Bitmap memCacheBitmap = ((options.useMemCache) ? getBitmapFromMemCache(url) : null);
                    // A null here means either a cache miss or that useMemCache is off. Both take
                    // the full lookup path below.
                    if (memCacheBitmap == null) {
                        //Secondary Request Listener
                        IContentManager.IContentListener<ByteContent> contentListener = new IContentManager.IContentListener<ByteContent>() {
                            // contentListener receives raw bytes from the cache or network.
                            // Non-null bytes go to Glide through the private loadImage. Null
                            // content or null bytes fail with INVALID_IMAGE. Any exception is
                            // reported and turned into an UNKNOWN failure.
                            @Override
                            public void deliverContent(final ByteContent content) {
                                try {
                                    if (content != null) {
                                        byte[] data = content.getContent();
                                        if (data != null) {
                                            //Glide Request Listener
                                            final RequestListener<Bitmap> glideListener = new RequestListener<Bitmap>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                                    try {
                                                        if (imageListener != null) {
                                                            imageListener.failed(new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG, e));
                                                        }
                                                    } catch (Throwable ex) {
                                                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                        ce.setInternalException(ex);
                                                        ReaderManager.reportError(ce);
                                                    }
                                                    // Returning false lets Glide go on to update the
                                                    // target itself, for example by showing the error
                                                    // drawable.
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        if (target instanceof ViewTarget) {
                                                            ViewTarget vt = (ViewTarget) target;
                                                            // The key is the view's tag at completion time, not
                                                            // the requested url, so the bitmap is stored under
                                                            // the URL the view is currently bound to.
                                                            String viewUrl = (String) vt.getView().getTag(R.id.tag_imageUrl);
                                                            if (!TextUtils.isEmpty(viewUrl)) {
                                                                if (options.useMemCache) {
                                                                    // Stores Bitmap.createBitmap(resource) rather than
                                                                    // the bitmap object Glide delivered. Nothing is
                                                                    // stored when useMemCache is off.
                                                                    addToMemCache(viewUrl, Bitmap.createBitmap(resource));
                                                                }

                                                                if (imageListener != null) {
                                                                    // The caller receives the original ByteContent, not
                                                                    // the decoded bitmap.
                                                                    imageListener.deliverContent(content);
                                                                }
                                                            }
                                                        }
                                                    } catch (Throwable ex) {
                                                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                        ce.setInternalException(ex);
                                                        ReaderManager.reportError(ce);
                                                    }
                                                    return false;
                                                }
                                            };

                                            //Load the image into the view
                                            loadImage(iv, url, requestOptions, options, data, glideListener);

                                        } else if (imageListener != null) {
                                            imageListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                                        }
                                    } else if (imageListener != null) {
                                        imageListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                                    }
                                } catch (Throwable ex) {
                                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    ce.setInternalException(ex);
                                    ReaderManager.reportError(ce);
                                    if (imageListener != null) {
                                        imageListener.failed(new ContentException(ContentException.Reason.UNKNOWN, TAG));
                                    }
                                }
                            }

                            // On fetch failure, a URL containing the substring "lm" is retried
                            // once its lm query value is stripped. Otherwise the fallback is shown
                            // and the failure is passed on.
                            @Override
                            public void failed(ContentException ex) {
                                try {
                                    // This is a plain substring test, so "lm" anywhere in the URL
                                    // matches. The lm value read on the next line may be null when
                                    // there is no such query parameter.
                                    if (url.contains("lm")) {
                                        String lm = Uri.parse(url).getQueryParameter("lm");
                                        String strippedUrl = PSUtils.stripLastModified(url, lm);
                                        // The view is retagged first because the retry's checkTag
                                        // compares against the stripped URL. Without this, the
                                        // retry would find a mismatched tag and place nothing.
                                        iv.setTag(R.id.tag_imageUrl, strippedUrl);

                                        // The retry goes through the public overload, so it runs
                                        // as a new background task and shows the placeholder
                                        // again.
                                        loadImage(iv, strippedUrl, options, imageContentListener);

                                    } else {

                                        if (fallbackDrawable != null) {
                                            // Views may only be changed on the UI thread, so the
                                            // fallback is posted there. imageListener.failed below
                                            // also loads the fallback through Glide.
                                            PSThreadManager.getInstance().submitOnUiThread(() -> {
                                                if (iv != null) {
                                                    iv.setImageDrawable(fallbackDrawable);
                                                }
                                            });
                                        }
                                        Log.e(TAG, "Failed to load image: " + url);
                                        if (imageListener != null) {
                                            imageListener.failed(ex);
                                        }
                                    }
                                } catch (Throwable ex2) {
                                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    ce.setInternalException(ex2);
                                    ReaderManager.reportError(ce);
                                }
                            }
                        };

                        // Strings that PSUtils.isValidUrl rejects are tried as drawable resource
                        // names instead of being fetched.
                        if (PSUtils.isValidUrl(url)) {
                            //Check if we have requested a download status check first
                            if (options != null && options.checkForDownloaded) {

                                // With checkForDownloaded set, a stored object is consulted before
                                // any network fetch.
                                ICacheManager.CacheDaoListener cacheListener = new ICacheManager.CacheDaoListener() {
                                    @Override
                                    public void success(CachedObject cachedObject) {
                                        if (cachedObject != null) {
                                            // A stored object is refetched only when the device is
                                            // online, the object has expired, and it did not come
                                            // from a zip. Otherwise its in-memory bytes are used,
                                            // or else its bytes are read from disk when it has a
                                            // directory path. Each successful branch returns
                                            // early.
                                            try {
                                                //Check validation status if we have internet connection, the file has expired, and is not from a zip
                                                if (NetworkUtils.isConnected(mApplication) && cachedObject.isExpired() && !cachedObject.isFromZip()) {
                                                    //we have an internet connectio, download the latest and greatest object
                                                    mContentManager.getImage(url, new ContentOptions(options), contentListener);
                                                    return;

                                                } else {
                                                    //We do not need to truly download this object again, return the local byte data
                                                    cachedObject.setIsFromCache(true);
                                                    if (cachedObject.data != null) {
                                                        //Return from setData method
                                                        ByteContent content = new ByteContent(cachedObject);
                                                        contentListener.deliverContent(content);
                                                        return;

                                                    } else if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                                        //No byte data, but is on disk
                                                        cachedObject.data = mCacheManager.getCachedBytesFromDisk(cachedObject);

                                                        //Make sure the file still exists before returning
                                                        if (cachedObject.data != null) {
                                                            ByteContent content = new ByteContent(cachedObject);
                                                            contentListener.deliverContent(content);
                                                            return;
                                                        }
                                                    }
                                                }
                                            } catch (Throwable ex) {
                                                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                ce.setInternalException(ex);
                                                ReaderManager.reportError(ce);
                                            }
                                        }

                                        //There was no content download in the cache return, download it from the web
                                        try {
                                            // Reached when no stored object exists, when its bytes
                                            // could not be recovered, or when an exception
                                            // occurred above. In every such case the image is
                                            // fetched from the network.
                                            mContentManager.getImage(url, new ContentOptions(options), contentListener);
                                        } catch (Throwable ex) {
                                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                            ce.setInternalException(ex);
                                            ReaderManager.reportError(ce);
                                        }
                                    }

                                    @Override
                                    public void failure(String key, ContentException cEx) {
                                        try {
                                            // A failed lookup is treated like a miss, and the
                                            // image is fetched from the network.
                                            mContentManager.getImage(url, new ContentOptions(options), contentListener);
                                        } catch (Throwable ex) {
                                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                            ce.setInternalException(ex);
                                            ReaderManager.reportError(ce);
                                        }
                                    }
                                };

                                //Check the Database for the downloaed object, once complete, make request through ContentManager
                                mCacheManager.getCachedObjectByUrl(url, cacheListener);

                            } else {
                                //Do not check for download status, delegate make request through ContentManager
                                mContentManager.getImage(url, new ContentOptions(options), contentListener);
                            }

                        } else {
                            //could be a drawable resource
                            Drawable resourceDraweble = getDrawable(iv.getContext(), url, imageListener);
                            if (resourceDraweble != null) {
                                // A resource drawable is placed through Glide like any other
                                // image. When it is ready, imageListener receives null content
                                // because there are no bytes to deliver.
                                loadImage(iv, url, requestOptions, options, resourceDraweble, new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                                        try {
                                            if (imageListener != null) {
                                                imageListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG, e));
                                            }
                                        } catch (Throwable ex) {
                                            ex.printStackTrace();
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                                        try {
                                            if (imageListener != null) {
                                                imageListener.deliverContent(null);
                                            }
                                        } catch (Throwable ex) {
                                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                            ce.setInternalException(ex);
                                            ReaderManager.reportError(ce);
                                        }
                                        return false;
                                    }
                                });
                            } else {
                                // A null drawable leads to a null-content delivery here.
                                // getDrawable will already have sent INVALID_IMAGE to
                                // imageListener for an unknown or unloadable resource.
                                imageListener.deliverContent(null);
                            }
                        }

                        //The bitmap already exists, return it right away
                    } else {

                        //Glide Request Listener
                        final RequestListener<Bitmap> glideListener = new RequestListener<Bitmap>() {
                            // Glide listener for a memory-cache hit. A failure is reported as
                            // CONNECTION_ERROR, and success delivers null content because the
                            // cached bitmap has no byte form here.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                try {
                                    if (imageListener != null) {
                                        imageListener.failed(new ContentException(ContentException.Reason.CONNECTION_ERROR, TAG, e));
                                    }
                                } catch (Throwable ex) {
                                    ex.printStackTrace();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                try {
                                    if (imageListener != null) {
                                        imageListener.deliverContent(null);
                                    }
                                } catch (Throwable ex) {
                                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    ce.setInternalException(ex);
                                    ReaderManager.reportError(ce);
                                }
                                return false;

                            }
                        };

                        // The cached bitmap is loaded at its original size. The private loadImage
                        // skips it if the bitmap has been recycled.
                        loadImage(iv, url, requestOptions, options, memCacheBitmap, glideListener);
                    }
                }
            } catch (Throwable ex) {
                // Any failure in the load path is reported and then passed to imageListener, which
                // shows the fallback drawable and notifies the caller.
                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                ce.setInternalException(ex);
                ReaderManager.reportError(ce);
                try {
                    imageListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
                } catch (Throwable ex2) {
                    ContentException ce2 = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ce2.setInternalException(ex2);
                    ReaderManager.reportError(ce2);
                }
            }
        });
    }

    /**
     * Builds and applies a single Glide request for imgData. Byte arrays are optionally decrypted
     * and sized to the screen, bitmaps not recycled are loaded at original size, and drawables are
     * loaded at original size. Any other type, including null, builds no request, so nothing is
     * shown and no listener is called.
     */
    final void loadImage(final ImageView iv, final String uri, final RequestOptions requestOptions, final ImageOptions imageOptions, final Object imgData, final RequestListener<?> glideListener) {

        try {
            Context ctx = iv.getContext();
            // Nothing is done for a destroyed Context or for a view whose tag no longer matches
            // uri.
            if (!PSUtils.isDestroyed(ctx)) {
                if (checkTag(iv, uri)) {
                    GlideRequest request = null;
                    // mDefaultRequestOptions is set first and the per-call options are merged over
                    // it, so per-call placeholder, error and fallback values take effect.
                    GlideRequests glide = GlideApp
                            .with(ctx)
                            .setDefaultRequestOptions(mDefaultRequestOptions)
                            .applyDefaultRequestOptions(requestOptions);

                    if (imgData instanceof byte[]) {
                        byte[] bytes = (byte[])imgData;
                        if (imageOptions != null && imageOptions.isEncrypted) {
                            // The decryption key comes from the page GUID that PSEncryptionManager
                            // extracts from the URI. The decrypted bytes replace the originals for
                            // the bounds read and for Glide.
                            bytes = mEncryptionManager.decryptImage(bytes, PSEncryptionManager.getDecryptionKey(PSEncryptionManager.getPageGuidFromUri(uri)));
                        }

                        // inJustDecodeBounds reads only the image's dimensions without allocating
                        // pixels. When the bytes cannot be decoded, BitmapFactory reports -1 for
                        // both dimensions.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                        int width = options.outWidth;
                        int height = options.outHeight;

                        // When either side reaches the screen size, the image is scaled to fit
                        // inside the screen, keeping its aspect ratio and using the tighter side.
                        // For a 1080x1920 screen and a 2160x3000 image, 0.5 <= 0.64, so it becomes
                        // 1080x1500. For a 1500x4000 image, 0.72 > 0.48, so it becomes 720x1920.
                        if (width >= mScreenSize[0] || height >= mScreenSize[1]) {
                            if (((float) mScreenSize[0] / width) <= ((float) mScreenSize[1] / height)) {
                                //widthbased resize
                                double aspectRatio = (double) height / width;
                                width = mScreenSize[0];
                                height = (int) Math.round(width * aspectRatio);

                            } else {
                                //heightbased resize
                                width = (int) Math.round(((double) width / height) * mScreenSize[1]);
                                height = mScreenSize[1];
                            }
                        }

                        // Undecodable bytes reach this check as -1 by -1 and are only logged, so
                        // no request is made.
                        if (width > 0 && height > 0) {
                            request = glide
                                    .asBitmap()
                                    .addListener((RequestListener<Bitmap>) glideListener)
                                    .load(bytes)
                                    .override(width, height);

                        } else {
                            Log.e(TAG, "loadImage - bitmap width: " + width + " height: " + height);
                        }

                    } else if (imgData instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap)imgData;
                        // Glide cannot draw a recycled bitmap, so such a bitmap builds no request.
                        if (!bitmap.isRecycled()) {
                            request = glide
                                    .asBitmap()
                                    .addListener((RequestListener<Bitmap>) glideListener)
                                    .load((Bitmap) imgData)
                                    .override(Target.SIZE_ORIGINAL);
                        }

                    } else if (imgData instanceof Drawable) {
                        Drawable drawable = ((Drawable) imgData);

                        request = glide
                                .asDrawable()
                                .addListener((RequestListener<Drawable>) glideListener)
                                .load(drawable)
                                .override(Target.SIZE_ORIGINAL);
                    }

                    // FIT_CENTER downsampling and a fade-in are applied to whichever request was
                    // built.
                    if (request != null) {
                        final GlideRequest finalRequest = request
                                .downsample(DownsampleStrategy.FIT_CENTER)
                                .transition(GenericTransitionOptions.with(android.R.anim.fade_in));

                        // Glide's into() must run on the UI thread. The Context and tag are
                        // checked again there because the view may have been destroyed or rebound
                        // while the task was queued.
                        PSThreadManager.getInstance().submitOnUiThread(() -> {
                            try {
                                if (!PSUtils.isDestroyed(ctx) && checkTag(iv, uri)) {
                                    finalRequest.into(iv);
                                }
                            } catch (Throwable ex) {
                                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                ce.setInternalException(ex);
                                ReaderManager.reportError(ce);
                            }
                        });
                    }
                }
            }
        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }

    }

    /**
     * Delegates with no listener, so a missing resource only returns null.
     */
    @Override
    public Drawable getDrawable(final Context context, final String path) {
        return getDrawable(context, path, null);
    }

    /**
     * Resolves path as a drawable resource name in the Context's package. getIdentifier returns 0
     * when no drawable has that name. Every failure path returns null, and the listener, when
     * given, receives INVALID_IMAGE unless an exception occurred.
     */
    @Override
    public Drawable getDrawable(final Context context, final String path, IContentManager.IContentListener<ByteContent> fallbackListener) {
        try {
            int resourceId = context.getResources().getIdentifier(path, "drawable", context.getPackageName());
            if (resourceId > 0) {
                Drawable drawable = ContextCompat.getDrawable(context, resourceId);
                if (drawable != null) {
                    return drawable;

                } else {
                    if (fallbackListener != null) {
                        fallbackListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                    }
                }

            } else {
                if (fallbackListener != null) {
                    fallbackListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                }
            }

        } catch (Throwable ex) {
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }

        return null;
    }

    /**
     * Fetches an image's bytes for a listener instead of showing them in a view. It uses default
     * ImageOptions and the same memory-cache, stored-object and network order as the main
     * loadImage. All work after setup runs on a background task.
     */
    @Override
    public void downloadImage(Context context, final String url, IContentManager.IContentListener<ByteContent> imageContentListener) {
        try {
            final ImageOptions options = new ImageOptions();
            final Drawable fallbackDrawable = ContextCompat.getDrawable(mApplication, options.fallbackResource);

            //Main Request Listener
            final IContentManager.IContentListener<ByteContent> imageListener = new IContentManager.IContentListener<ByteContent>() {
                @Override
                public void deliverContent(final ByteContent content) {
                    try {
                        if (imageContentListener != null) {
                            imageContentListener.deliverContent(content);
                        }
                    } catch (Throwable ex) {
                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ce.setInternalException(ex);
                        ReaderManager.reportError(ce);
                    }
                }

                @Override
                public void failed(final ContentException ex) {
                    try {
                        if (imageContentListener != null) {
                            imageContentListener.failed(ex);
                        }
                    } catch (Throwable ex2) {
                        ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                        ce.setInternalException(ex2);
                        ReaderManager.reportError(ce);
                    }
                }
            };

            PSThreadManager.getInstance().submit(() -> {
                try {
                    //Check if the bitmap is already in the caches
                    Bitmap memCacheBitmap = ((options.useMemCache) ? getBitmapFromMemCache(url) : null);
                    if (memCacheBitmap == null) {
                        //Secondary Request Listener
                        IContentManager.IContentListener<ByteContent> contentListener = new IContentManager.IContentListener<ByteContent>() {
                            // Non-null bytes are passed to the caller unchanged. A null content or
                            // null byte array fails with INVALID_IMAGE. An exception is reported
                            // and becomes an UNKNOWN failure.
                            @Override
                            public void deliverContent(final ByteContent content) {
                                try {
                                    if (content != null) {
                                        byte[] data = content.getContent();
                                        if (data != null) {
                                            if (imageContentListener != null) {
                                                imageContentListener.deliverContent(content);
                                            }

                                        } else if (imageContentListener != null) {
                                            imageContentListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                                        }
                                    } else if (imageContentListener != null) {
                                        imageContentListener.failed(new ContentException(ContentException.Reason.INVALID_IMAGE, TAG));
                                    }
                                } catch (Throwable ex) {
                                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    ce.setInternalException(ex);
                                    ReaderManager.reportError(ce);
                                    if (imageContentListener != null) {
                                        imageContentListener.failed(new ContentException(ContentException.Reason.UNKNOWN, TAG));
                                    }
                                }
                            }

                            @Override
                            public void failed(ContentException ex) {
                                try {
                                    Log.e(TAG, "Failed to load image2: " + url);
                                    if (imageContentListener != null) {
                                        imageContentListener.failed(ex);
                                    }
                                } catch (Throwable ex2) {
                                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                    ce.setInternalException(ex2);
                                    ReaderManager.reportError(ce);
                                }
                            }
                        };

                        // A string that PSUtils.isValidUrl rejects fails at once with an "Empty
                        // Image URL" exception. No drawable-resource lookup is made on this path.
                        if (PSUtils.isValidUrl(url)) {
                            //Check if we have requested a download status check first
                            if (options != null && options.checkForDownloaded) {

                                ICacheManager.CacheDaoListener cacheListener = new ICacheManager.CacheDaoListener() {
                                    @Override
                                    public void success(CachedObject cachedObject) {
                                        // Uses the same rules as the view path. An expired object
                                        // is refetched only when online and not from a zip.
                                        // Otherwise in-memory bytes, then bytes from disk, are
                                        // delivered, each returning early.
                                        if (cachedObject != null) {
                                            try {
                                                //Check validation status if we have internet connection, the file has expired, and is not from a zip
                                                if (NetworkUtils.isConnected(mApplication) && cachedObject.isExpired() && !cachedObject.isFromZip()) {
                                                    //we have an internet connection, download the latest and greatest object
                                                    mContentManager.getImage(url, new ContentOptions(options), contentListener);
                                                    return;

                                                } else {

                                                    //We do not need to truly download this object again, return the local byte data
                                                    cachedObject.setIsFromCache(true);
                                                    if (cachedObject.data != null) {
                                                        //Return from setData method
                                                        ByteContent content = new ByteContent(cachedObject);
                                                        contentListener.deliverContent(content);
                                                        return;

                                                    } else if (!TextUtils.isEmpty(cachedObject.getDirPath())) {
                                                        //No byte data, but is on disk
                                                        cachedObject.data = mCacheManager.getCachedBytesFromDisk(cachedObject);

                                                        //Make sure the file still exists before returning
                                                        if (cachedObject.data != null) {
                                                            ByteContent content = new ByteContent(cachedObject);
                                                            contentListener.deliverContent(content);
                                                            return;
                                                        }
                                                    }
                                                }
                                            } catch (Throwable ex) {
                                                // The caller is told of the exception here, and
                                                // control still continues to the network request
                                                // below.
                                                ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                ce.setInternalException(ex);
                                                ReaderManager.reportError(ce);
                                                try {
                                                    if (imageContentListener != null) {
                                                        imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
                                                    }
                                                } catch (Throwable ex2) {
                                                    ContentException ce2 = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                    ce2.setInternalException(ex2);
                                                    ReaderManager.reportError(ce2);
                                                }
                                            }
                                        }

                                        //There was no content download in the cache return, download it from the web
                                        try {
                                            // Reached when no stored object exists, when none of
                                            // its bytes could be recovered, or after an exception
                                            // above.
                                            mContentManager.getImage(url, new ContentOptions(options), contentListener);
                                        } catch (Throwable ex) {
                                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                            ce.setInternalException(ex);
                                            ReaderManager.reportError(ce);
                                        }
                                    }

                                    @Override
                                    public void failure(String key, ContentException cEx) {
                                        try {
                                            // A failed lookup falls back to a network fetch.
                                            mContentManager.getImage(url, new ContentOptions(options), contentListener);
                                        } catch (Throwable ex) {
                                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                            ce.setInternalException(ex);
                                            ReaderManager.reportError(ce);
                                        }
                                    }
                                };

                                //Check the Database for the downloaed object, once complete, make request through ContentManager
                                mCacheManager.getCachedObjectByUrl(url, cacheListener);

                            } else {
                                //Do not check for download status, delegate make request through ContentManager
                                mContentManager.getImage(url, new ContentOptions(options), contentListener);
                            }

                        } else {
                            if (imageContentListener != null) {
                                imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, new Exception("Empty Image URL")));
                            }
                        }
                        //The bitmap already exists, return it right away
                    } else if (memCacheBitmap != null) {
                        // The cached bitmap is re-encoded as PNG, which is lossless, so the
                        // quality value of 100 has no effect. The result is wrapped in a fresh
                        // ByteContent.
                        try {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            memCacheBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            byte[] data = stream.toByteArray();

                            ByteContent byteContent = new ByteContent();
                            byteContent.setContent(data);

                            if (imageContentListener != null) {
                                imageContentListener.deliverContent(byteContent);
                            }
                        } catch (Throwable ex) {
                            // A compression failure is reported and passed to the caller as an
                            // EXCEPTION failure.
                            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            ce.setInternalException(ex);
                            ReaderManager.reportError(ce);

                            if (imageContentListener != null) {
                                imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
                            }
                        }
                    }
                } catch (Throwable ex) {
                    // Errors anywhere in the background task are reported and passed to the
                    // caller.
                    ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ce.setInternalException(ex);
                    ReaderManager.reportError(ce);
                    if (imageContentListener != null) {
                        imageContentListener.failed(new ContentException(ContentException.Reason.EXCEPTION, TAG, ex));
                    }
                }
            });
        } catch (Throwable ex) {
            // Only errors raised while the task is being set up are caught here, and these are
            // reported without notifying the caller.
            ContentException ce = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ce.setInternalException(ex);
            ReaderManager.reportError(ce);
        }
    }

    @Override
    public void tint(ImageView iv, int tintColor) {
    }

    @Override
    public String getPlaceHolderUrl() {
        return mPlaceHolderUrl;
    }

    /**
     * Sets the address that loadPlaceHolder downloads. The drawable is not refreshed until
     * loadPlaceHolder is called again.
     */
    @Override
    public void setPlaceHolderUrl(String url) { mPlaceHolderUrl = url; }

    @Override
    public Drawable getPlaceHolderDrawable() {
        return mPlaceHolder;
    }

    @Override
    public String getFallbackUrl() {
        return mFallbackUrl;
    }

    /**
     * Sets the address that loadFallbackDrawable downloads.
     */
    @Override
    public void setFallbackUrl(String url) { mFallbackUrl = url; }

    /**
     * Starts a download of the fallback URL into mFallback. The listener gets null content on
     * success or an EXCEPTION failure.
     */
    @Override
    public void loadFallbackDrawable(IContentManager.IContentListener<ByteContent> listener) {
        try {
            downloadImageResource(getFallbackUrl(), listener, RESOURCE_TYPE.FALLBACK);
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, PSStylingManager.class.getSimpleName(), ex));
            }
        }
    }

    @Override
    public Drawable getFallbackDrawable() { return mFallback; }

    @Override
    public String getErrorUrl() {
        return mErrorUrl;
    }

    /**
     * Sets the address that loadErrorDrawable downloads.
     */
    @Override
    public void setErrorUrl(String url) { mErrorUrl = url; }

    /**
     * Starts a download of the error URL into mError, reporting to the listener as
     * loadFallbackDrawable does.
     */
    @Override
    public void loadErrorDrawable(IContentManager.IContentListener<ByteContent> listener) {
        try {
            downloadImageResource(getErrorUrl(), listener, RESOURCE_TYPE.ERROR);
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, PSStylingManager.class.getSimpleName(), ex));
            }
        }
    }

    @Override
    public Drawable getErrorDrawable() {
        return mError;
    }

    /**
     * Fetches url through the content manager, decodes the bytes through loadBytesAsDrawable, and
     * stores the drawable in the field chosen by type. FALLBACK is the final else branch, so any
     * type other than PLACEHOLDER or ERROR fills mFallback. The listener receives null content on
     * success.
     */
    protected void downloadImageResource(String url, IContentManager.IContentListener<ByteContent> listener, final RESOURCE_TYPE type) {
        try {
            if (PSUtils.isValidUrl(url)) {

                IContentManager.IContentListener<ByteContent> imageContentListener = new IContentManager.IContentListener<ByteContent>() {
                    @Override
                    public void deliverContent(final ByteContent content) {
                        if (content != null) {
                            try{
                                byte[] data = content.getContent();
                                if (data != null) {
                                    //Glide Request Listener
                                    RequestListener<Drawable> glideListener = new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            try {
                                                // Glide may pass a null exception, so a fixed
                                                // message is logged in that case.
                                                if (e != null) {
                                                    e.printStackTrace();
                                                } else {
                                                    Log.e(TAG, "Error loading placeholder");
                                                }

                                                if (listener != null) {
                                                    listener.failed(new ContentException(ContentException.Reason.EXCEPTION, PSStylingManager.class.getSimpleName(), e));
                                                }
                                            } catch (Throwable ex) {
                                                ex.printStackTrace();
                                            }
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            try {
                                                // The shared field is replaced only after a
                                                // successful decode. Earlier values stay in place
                                                // when a download fails.
                                                if (type == RESOURCE_TYPE.PLACEHOLDER) {
                                                    mPlaceHolder = resource;
                                                } else if (type == RESOURCE_TYPE.ERROR) {
                                                    mError = resource;
                                                } else {
                                                    mFallback = resource;
                                                }

                                                if (listener != null) {
                                                    // Success delivers null content because the result
                                                    // is kept in a field, not handed over.
                                                    listener.deliverContent(null);
                                                }
                                            } catch (Throwable ex) {
                                                ex.printStackTrace();
                                            }
                                            return false;
                                        }
                                    };

                                    // A fresh RequestOptions adds nothing, so only the manager's
                                    // defaults apply to this decode.
                                    loadBytesAsDrawable(data, new RequestOptions(), glideListener);
                                }
                            }catch (Throwable ex){
                                ex.printStackTrace();
                                if (listener != null) {
                                    listener.failed(new ContentException(ContentException.Reason.EXCEPTION, PSStylingManager.class.getSimpleName(), ex));
                                }
                            }
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        // Fetch failures are wrapped as EXCEPTION with the original exception as
                        // cause.
                        ex.printStackTrace();
                        if (listener != null) {
                            listener.failed(new ContentException(ContentException.Reason.EXCEPTION, PSStylingManager.class.getSimpleName(), ex));
                        }
                    }
                };

                //Submit the content request
                mContentManager.getImage(url, imageContentListener);

            } else {
                // An invalid or unset URL fails at once without a fetch.
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, PSStylingManager.class.getSimpleName(), new Exception("No url specified; did you forget to set it?")));
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decodes bytes into a Drawable with the application Context. The size is bounded to the
     * screen by the same fit rule as the private loadImage. The result reaches only the
     * RequestListener, and null bytes start no request and reach no listener.
     */
    @Override
    public void loadBytesAsDrawable(byte[] bytes, RequestOptions requestOptions, RequestListener<Drawable> listener) {
        try {
            GlideRequests glide = GlideApp
                    .with(mApplication)
                    .setDefaultRequestOptions(mDefaultRequestOptions)
                    .applyDefaultRequestOptions(requestOptions);

            if (bytes != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                int width = options.outWidth;
                int height = options.outHeight;

                // Same scaling as in the private loadImage. For a 1080x1920 screen, a 2160x3000
                // image becomes 1080x1500.
                if (width >= mScreenSize[0] || height >= mScreenSize[1]) {
                    if (((float)mScreenSize[0] / width) <= ((float)mScreenSize[1] / height)) {
                        //widthbased resize
                        double aspectRatio = (double) height / width;
                        width = mScreenSize[0];
                        height = (int)Math.round(width * aspectRatio);

                    } else {
                        //heightbased resize
                        width = (int)Math.round(((double)width / height) * mScreenSize[1]);
                        height = mScreenSize[1];
                    }
                }

                // Undecodable bytes report -1 dimensions and are only logged. No listener is
                // called in that case.
                if (width > 0 && height > 0) {
                    glide
                            .asDrawable()
                            .addListener(listener)
                            .load(bytes)
                            .override(width, height)
                            .into(new SimpleTarget<Drawable>() {
                                // The target does nothing with the drawable. The caller's
                                // RequestListener receives the resource in its onResourceReady
                                // before the target does.
                                @Override
                                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                                }
                            });

                } else {
                    Log.e(TAG, "loadImage - bitmap width: " + width + " height: " + height);
                }
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a download of the placeholder URL into mPlaceHolder, reporting to the listener as the
     * fallback and error loaders do.
     */
    @Override
    public void loadPlaceHolder(IContentManager.IContentListener<ByteContent> listener) {
        try {
            downloadImageResource(getPlaceHolderUrl(), listener, RESOURCE_TYPE.PLACEHOLDER);
        } catch (Throwable ex) {
            ex.printStackTrace();
            if (listener != null) {
                listener.failed(new ContentException(ContentException.Reason.EXCEPTION, PSStylingManager.class.getSimpleName(), ex));
            }
        }
    }
}
