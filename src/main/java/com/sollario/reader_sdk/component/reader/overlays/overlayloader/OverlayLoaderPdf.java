/*
 * Turns lists of media objects into annotations and overlay views on the pages of an open PDF
 * document. Lists arrive through add or load; processList fetches each object's image or
 * thumbnail, and a per-list countdown in pendingCounts lets updateObject render a page only after
 * all its objects have reported. renderPage moves the page's objects into one shared queue that
 * tryRenderObject drains one object per pass under the document lock, rescheduling itself through
 * handler every 100 ms. cancel and onDestroy stop that loop and drop the document, view and cached
 * bitmaps.
 */
package com.sollario.reader_sdk.component.reader.overlays.overlayloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManager;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.embedding.IEmbeddingManager;
import com.sollario.reader_sdk.component.images.IImageManager;
import com.sollario.reader_sdk.component.images.PSImageManager;
import com.sollario.reader_sdk.component.listener.RenderingFinishedListener;
import com.sollario.reader_sdk.component.object.content.ByteContent;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.MediaObject;
import com.sollario.reader_sdk.component.threading.ITask;
import com.sollario.reader_sdk.component.threading.PSThreadManager;
import com.sollario.reader_sdk.util.PSUtils;
import com.sollario.utilities.DeviceUtils;
import com.sollario.utilities.FileManipUtils;
import com.sollario.utilities.NetworkUtils;
import com.pdftron.common.Matrix2D;
import com.pdftron.common.PDFNetException;
import com.pdftron.pdf.Action;
import com.pdftron.pdf.Annot;
import com.pdftron.pdf.ColorPt;
import com.pdftron.pdf.Element;
import com.pdftron.pdf.ElementBuilder;
import com.pdftron.pdf.ElementWriter;
import com.pdftron.pdf.Image;
import com.pdftron.pdf.PDFDoc;
import com.pdftron.pdf.PDFViewCtrl;
import com.pdftron.pdf.Page;
import com.pdftron.pdf.Rect;
import com.pdftron.pdf.annots.Link;
import com.pdftron.pdf.annots.RubberStamp;
import com.pdftron.pdf.annots.Square;
import com.pdftron.pdf.tools.CustomRelativeLayout;
import com.pdftron.sdf.Obj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared state is guarded by several monitors: objectMap in processList, objectQueues and then
 * objectRenderQueue in renderPage, the instance itself in tryRenderObject, pendingCounts in
 * processList and isReadyToRender, and adServeList wherever an object is recorded as served.
 */
public class OverlayLoaderPdf implements IOverlayLoader
{
    private static final String TAG 			= "PS_" + OverlayLoaderPdf.class.getSimpleName();
    /**
     * viewCtrl and doc are assigned from outside; rendering checks both before touching a page,
     * and cancel sets both back to null.
     */
    public PDFViewCtrl viewCtrl                 = null;
    public PDFDoc doc                           = null;
    /**
     * Page number to the objects that renderObject has recorded as served; this class only appends
     * to these lists.
     */
    protected final SparseArray<ArrayList<MediaObject>> adServeList           = new SparseArray<>();
    /**
     * Page number to the object list last passed to add or load; load() walks it to process every
     * stored page again.
     */
    protected final SparseArray<List<MediaObject>> objectMap                  = new SparseArray<>();
    /**
     * Page number to the objects still waiting to enter objectRenderQueue; processList fills it
     * and renderPage empties it.
     */
    protected final SparseArray<LinkedList<MediaObject>> objectQueues         = new SparseArray<>();
    /**
     * One FIFO shared by all pages; each tryRenderObject pass removes at most one object from its
     * head.
     */
    protected final LinkedList<MediaObject>  objectRenderQueue                = new LinkedList<>();
    /**
     * Tasks that cancel hands to the thread manager for cancellation before clearing the list.
     */
    protected final List<ITask> mRunnables = new ArrayList<>();
    /**
     * Stays null when the reader's image manager is not a PSImageManager.
     */
    protected PSImageManager mImageManager = null;
    protected IEmbeddingManager mEmbeddingManager = null;
    protected float mScreenDensity;
    /**
     * Web views of live adverts whose injected script has finished evaluating; onPause asks each
     * one to pause its videos.
     */
    protected List<WebView> mLiveAdverts = null;
    /**
     * Decoded bitmaps keyed by the URL they came from, which is also the value stored as an
     * object's bitmap file.
     */
    protected HashMap<String, Bitmap> mBitmaps = null;
    public String customColour                  = "#000000";
    public String customTransparency            = "";
    /**
     * Drives the 100 ms retry loop in tryRenderObject; while it is null, each tryRenderObject call
     * renders at most one object and nothing is rescheduled.
     */
    public Handler handler;
    /**
     * Passed to the endpoint manager when building each object's media URL.
     */
    public long lastModified              = 0;
    public SparseArray<String> titleList        = new SparseArray<>();
    /**
     * When true, processing, downloads and rendering stop at their next check; onResume sets it
     * back to false.
     */
    public boolean isFinished                   = false;
    public RenderingFinishedListener renderingFinishedListener;
    /**
     * Keyed by MediaObject.hashCode(); a true entry makes tryRenderObject skip the object, and two
     * objects with equal hash codes share one entry.
     */
    protected HashMap<Integer, Boolean> renderFlags    = new HashMap<>();
    /**
     * Set while the render queue is being drained, so the pass that finds the queue empty knows to
     * ask the view to redraw once.
     */
    protected boolean renderInProgress          = false;
    protected Context context                   = null;
    /**
     * These flags are read from resources in the constructor; the declared defaults remain if
     * reading them fails.
     */
    protected boolean useRedLinks               = false;
    protected boolean renderImages              = true;
    protected boolean constrainImages           = true;
    protected boolean removeOLinkBackgrounds    = true;
    /**
     * Countdown of outstanding reports per object list, keyed by list identity rather than equals,
     * so two pages holding equal lists keep separate counters.
     */
    private final Map<List<MediaObject>, Integer> pendingCounts = new IdentityHashMap<>();

    /**
     * Reads configuration flags from resources and picks up the shared image and embedding
     * managers; any failure is reported and the fields not yet assigned keep their declared
     * values.
     */
    public OverlayLoaderPdf(Context context)
    {
        try
        {
            this.context = context;
            if(this.context != null)
            {
                this.useRedLinks = this.context.getResources().getBoolean(R.bool.mediaObjects_useRedLinks);
            }
            IImageManager imgManager = ReaderManagerInstance.getInstance().getImageManager();
            // Only a PSImageManager offers the memory cache used when decoding and drawing
            // bitmaps, so any other manager leaves mImageManager null.
            if(imgManager instanceof PSImageManager)
            {
                mImageManager = (PSImageManager)imgManager;
            }
            mEmbeddingManager = ReaderManagerInstance.getInstance().getEmbeddingManager();
            this.mScreenDensity = DeviceUtils.getScreenDensityScale(context);
            mLiveAdverts = new ArrayList<>();
            mBitmaps = new HashMap<>();
            this.renderImages = this.context.getResources().getBoolean(R.bool.mediaObjects_renderImages);
            this.removeOLinkBackgrounds = this.context.getResources().getBoolean(R.bool.mediaObjects_removeOLinkBackgrounds);
            this.constrainImages = this.context.getResources().getBoolean(R.bool.mediaObjects_constrainImages);
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Builds a form object that draws image and returns it for use as an annotation appearance, or
     * null when doc is null or any step throws.
     */
    protected static Obj createImageAppearance(PDFDoc doc, Image image)
    {
        if(doc != null)
        {
            try
            {
                Element new_el;
                ElementBuilder builder = new ElementBuilder();
                ElementWriter writer = new ElementWriter();
                writer.begin(doc);
                // An identity matrix places the image in the unit square of PDF image space, so
                // the element's bounding box is that unit square and the annotation's rectangle,
                // onto which a PDF viewer maps the form's BBox, decides the drawn size.
                new_el = builder.createImage(image, new Matrix2D());
                Rect bounding_box = new_el.getBBox();
                new_el.getGState().setFillOpacity(1);
                writer.writeElement(new_el);
                // end() closes the content stream and returns it as a stream object, which the two
                // entries below turn into a form whose extent matches the image element.
                Obj appearance = writer.end();
                writer.destroy();
                builder.destroy();
                appearance.putRect("BBox", bounding_box.getX1(), bounding_box.getY1(), bounding_box.getX2(), bounding_box.getY2());
                appearance.putName("Subtype", "Form");
                return appearance;
            }
            catch (Throwable e)
            {
                // Reporting is itself wrapped, so an error raised while reporting is reported once
                // more and nothing escapes to the caller.
                try
                {
                    ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ex.setInternalException(e);
                    ReaderManager.reportError(ex);
                }
                catch (Throwable e1)
                {
                    ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                    ex.setInternalException(e1);
                    ReaderManager.reportError(ex);
                }
            }
        }
        return null;
    }

    /**
     * Returns a mutable ARGB_8888 copy of src in which every pixel exactly equal to color is made
     * fully transparent, or null on failure; pixels are read from src and written only into the
     * copy.
     */
    protected static Bitmap eraseBG(Bitmap src, int color)
    {
        try
        {
            // original height and width of the bitmap
            int width = src.getWidth();
            int height = src.getHeight();

            // create a mutable copy of the bitmap with original size
            Bitmap bmpMask = src.copy(Bitmap.Config.ARGB_8888, true);

            // set bitmap alpha enabled true to set transparent color
            bmpMask.setHasAlpha(true);

            // erase each background pixel
            int[] allpixels = new int[width * height]; //buffer for all pixels of the image
            // Pixels are read into one row-major array whose stride equals width, so index i is
            // row i / width and column i % width.
            src.getPixels(allpixels, 0, width, 0, 0, width, height); //get the pixel array
            for(int i = 0; i < allpixels.length; ++i)
            {
                // Only exact ARGB matches are erased; with color -1 a near-white pixel such as
                // 0xFFFEFEFE stays opaque.
                if(allpixels[i] == color) //if the pixel colour is the same as the external background
                    allpixels[i] = 0; //set its colour to 0 (transparent)
            }
            bmpMask.setPixels(allpixels, 0, width, 0, 0, width, height); //set the pixels in the bitmap

            return bmpMask;
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    @Override
    public void onResume()
    {
        try
        {
            // Clearing the flag lets later loads, download callbacks and render passes proceed
            // again.
            isFinished = false;
        }
        catch (Throwable e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    @Override
    public void onPause()
    {
        try
        {
            if(mLiveAdverts != null)
            {
                for(WebView webView : mLiveAdverts)
                {
                    // Runs a page-level pauseVideos function in each live advert through a
                    // javascript: URL; only web views whose injected script has evaluated are in
                    // this list.
                    webView.loadUrl("javascript:pauseVideos();");
                }
            }
        }
        catch (Throwable e)
        {
            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
        }
    }

    /**
     * Stops rendering for the current document by clearing queued work, the handler loop and the
     * document lock, then always drops doc, viewCtrl and cached bitmaps in finally.
     */
    @Override
    public void cancel()
    {
        try
        {
            // The queue clean-up runs only while not finished, but the finally block below runs on
            // every call.
            if(!isFinished)
            {
                renderInProgress = false;
                if(handler != null)
                {
                    // Removing all callbacks ends the self-rescheduling tryRenderObject loop.
                    handler.removeCallbacksAndMessages(null);
                }
                if(PSThreadManager.getInstance() != null)
                {
                    for(ITask runnable : mRunnables)
                    {
                        PSThreadManager.getInstance().cancelTask(runnable);
                    }
                    mRunnables.clear();
                }
                // Only the list is cleared here; this method does not remove the advert views from
                // the PDF view.
                mLiveAdverts.clear();
                objectMap.clear();
                objectQueues.clear();
                objectRenderQueue.clear();
                if(doc != null)
                {
                    // Releases a document lock; an exception raised from unlock is caught just
                    // below and only drops doc.
                    doc.unlock();
                }
            }
        }
        catch(PDFNetException pdfEx)
        {
            // Only an exception whose function name is unlock changes state; any other PDF
            // exception is dropped without a report.
            String function = pdfEx.getFunction();
            if(function.equals("unlock"))
            {
                doc = null;
            }
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        finally
        {
            // Runs even when isFinished was already true, so after cancel nothing renders until
            // doc and viewCtrl are assigned again.
            if(doc != null)
            {
                doc = null;
            }
            if(viewCtrl != null)
            {
                viewCtrl = null;
            }
            if(mBitmaps != null)
            {
                mBitmaps.clear();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // cancel runs first so queues and the document are released before flags and context are
        // dropped; with context null, renderObject draws nothing afterwards.
        cancel();
        try
        {
            if(renderFlags != null)
            {
                renderFlags.clear();
            }
            if(context != null)
            {
                this.context = null;
            }
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Processes every page stored in objectMap, so lists stored earlier through add are handled
     * once doc is set and isFinished is false.
     */
    public void load()
    {
        try
        {
            for(int i = 0; i < objectMap.size(); ++i)
            {
                int pageNum = objectMap.keyAt(i);
                // load(int, List) puts the same list back under the same key, so the map's size
                // and key order stay unchanged during this loop.
                load(pageNum, objectMap.get(pageNum));
            }
        }
        catch(Exception e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG, e);
            ReaderManagerInstance.getInstance();
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Stamps each object with the page number and stores the list without starting any download or
     * render; load() processes it later.
     */
    @Override
    public void add(int pageNum, List<MediaObject> objects)
    {
        try
        {
            for(MediaObject object : objects)
            {
                // The page number set here is what updateObject and renderObject read, so objects
                // passed straight to load(int, List) must already carry it.
                object.setPageNumber(pageNum);
            }
            objectMap.put(pageNum, objects);
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Replaces the page's list and starts processing at once; processList does nothing while doc
     * is null or isFinished is true.
     */
    @Override
    public void load(int pageNum, List<MediaObject> objects)
    {
        try
        {
            objectMap.put(pageNum, objects);
            processList(pageNum);
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Queues every object of page pnum and starts getting the image each one needs. Each branch
     * below ends in updateObject, either directly or from a download or feed callback, and the
     * report that completes the list's countdown renders the page.
     */
    protected void processList(final int pnum)
    {
        try
        {
            if(!isFinished)
            {
                if(doc != null)
                {
                    synchronized(objectMap)
                    {
                        if(objectMap.get(pnum) != null)
                        {
                            final List<MediaObject> objects = objectMap.get(pnum);
                            // An empty list has nothing to wait for, so the page goes straight to
                            // renderPage, which then only drains whatever is already on the shared
                            // queue.
                            if (objects.size() == 0)
                            {
                                renderPage(pnum);
                            }
                            else
                            {
                                // A fresh queue replaces any earlier one for this page, dropping
                                // objects from an earlier pass that were still waiting in it.
                                objectQueues.put(pnum, new LinkedList<MediaObject>());
                                // Each object list has its own counter, so loading another page
                                // does not affect this page's countdown.
                                synchronized(pendingCounts)
                                {
                                    // The counter is stored before the loop because objects
                                    // without images call updateObject synchronously inside it.
                                    // For a list of 3, reports count it down 3, 2, 1, 0, and only
                                    // the report reaching 0 can render the page.
                                    pendingCounts.put(objects, objects.size());
                                }
                                LinkedList<MediaObject> queue = objectQueues.get(pnum);
                                for (final MediaObject object : objects)
                                {
                                    queue.add(object);
                                    // AUDIO counts as having an image in objectHasImage but gets
                                    // no download here, so it reaches renderObject with no bitmap
                                    // file and is drawn as link styling plus a play icon.
                                    if (objectHasImage(object) && !"AUDIO".equalsIgnoreCase(object.getMediaType()))
                                    {
                                        // The endpoint URL is computed for every image object but
                                        // used only by the final else branch.
                                        Uri objEndpoint = ReaderManagerInstance.getInstance().getEndpointManager().getMediaFileEndpoint(object, lastModified);
                                        final String objEndpointUri = (objEndpoint != null) ? objEndpoint.toString() : null;
                                        // While isFinished is set, no download starts and
                                        // updateObject is not called for this object.
                                        if(!isFinished)
                                        {
                                            if("VIDEO".equalsIgnoreCase(object.getMediaType()))
                                            {
                                                String videoId = "";
                                                String target = object.getTarget();
                                                // Video placeholders are stored with a jpg file
                                                // extension.
                                                object.setFileExt("jpg");
                                                String placeholderUri = "videoPlaceHolderImage";
                                                if(!TextUtils.isEmpty(target) && !"none".equalsIgnoreCase(target))
                                                {
                                                    if (target.contains("youtube"))
                                                    {
                                                        videoId = PSUtils.getVideoIdFromYoutubeLink(object.getTarget());
                                                    }
                                                    String youTubePath = "https://img.youtube.com/vi/";
                                                    placeholderUri = youTubePath + videoId + "/0.jpg";
                                                }
                                                downloadBitmap(placeholderUri, object, objects);
                                            }
                                            else if("VIMEO".equalsIgnoreCase(object.getMediaType()))
                                            {
                                                //Get the bitmap needed for display
                                                if(TextUtils.isEmpty(object.getParam5()))
                                                {
                                                    object.setDownloadedAsync(true);
                                                    ReaderManagerInstance.getInstance().getContentManager().getFeed("https://vimeo.com/api/v2/video/" + object.getTarget().replace("http://", "").replace("tel://", "").replace("https://", "") + ".json",
                                                            new IContentManager.IContentListener<Feed>()
                                                            {
                                                                @Override
                                                                public void deliverContent(Feed content)
                                                                {
                                                                    try
                                                                    {
                                                                        if (content != null)
                                                                        {
                                                                            String value = content.getContent();
                                                                            if(!TextUtils.isEmpty(value))
                                                                            {
                                                                                // The response is read as a JSON array and the
                                                                                // thumbnail_large field of its first element is
                                                                                // downloaded; a missing first element throws, which
                                                                                // the catch turns into a report plus updateObject
                                                                                // with no bitmap.
                                                                                JSONArray array = new JSONArray(value);
                                                                                JSONObject anObject = array.optJSONObject(0);
                                                                                String thumbnailLarge = anObject.optString("thumbnail_large");
                                                                                downloadBitmap(thumbnailLarge, object, objects);
                                                                            }
                                                                            else
                                                                            {
                                                                                updateObject(object, objects, null);
                                                                            }
                                                                        }
                                                                        else
                                                                        {
                                                                            updateObject(object, objects, null);
                                                                        }
                                                                    }
                                                                    catch (Throwable e)
                                                                    {
                                                                        ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                                                        ex.setInternalException(e);
                                                                        ReaderManager.reportError(ex);
                                                                        updateObject(object, objects, null);
                                                                    }
                                                                }

                                                                @Override
                                                                public void failed(ContentException ex)
                                                                {
                                                                    // A failed feed still reports the object, so the
                                                                    // page's countdown can complete.
                                                                    updateObject(object, objects, null);
                                                                }
                                                            });
                                                }
                                                else
                                                {
                                                    // param5 already holds the thumbnail URL, so it is
                                                    // downloaded directly.
                                                    object.setDownloadedAsync(false);
                                                    downloadBitmap(object.getParam5(), object, objects);
                                                }
                                            }
                                            else if("BRIGHTCOVE".equalsIgnoreCase(object.getMediaType()))
                                            {
                                                // When the embedding manager supplies a view, no
                                                // bitmap is needed, since renderObject asks for the
                                                // embed again and places it over the page.
                                                View customEmbed = mEmbeddingManager.getBrightcoveEmbed(context, object);
                                                if(customEmbed == null)
                                                {
                                                    // Without an embed, only a LIGHTBOX param3 gets a
                                                    // thumbnail from param5; any other value reports
                                                    // with no bitmap and is later drawn as link styling.
                                                    if("LIGHTBOX".equalsIgnoreCase(object.getParam3()))
                                                    {
                                                        downloadBitmap(object.getParam5(), object, objects);
                                                    }
                                                    else
                                                    {
                                                        updateObject(object, objects, null);
                                                    }
                                                }
                                                else
                                                {
                                                    updateObject(object, objects, null);
                                                }
                                            }
                                            else
                                            {
                                                // Every other image type downloads from the endpoint
                                                // manager's media URL for the object.
                                                downloadBitmap(objEndpointUri, object, objects);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        // Objects without images are marked ready at once with no
                                        // bitmap file.
                                        updateObject(object, objects, null);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Fetches bitmapFile through the content manager, decodes and caches it, then reports the
     * object with the URL as its bitmap file key; an empty URL or a failed fetch reports it with
     * null so the countdown still advances.
     */
    protected void downloadBitmap(String bitmapFile, final MediaObject object, final List<MediaObject> objects)
    {
        try
        {
            if(!TextUtils.isEmpty(bitmapFile))
            {
                ReaderManagerInstance.getInstance().getContentManager().getImage(bitmapFile, new IContentManager.IContentListener<ByteContent>()
                {
                    @Override
                    public void deliverContent(final ByteContent content)
                    {
                        try
                        {
                            // A delivery that arrives after finishing is dropped without reporting
                            // the object.
                            if(!isFinished)
                            {
                                if(object != null)
                                {
                                    //Add the decoded bitmap to cache
                                    attemptBitmapDecode(content.getContent(), content.getUrl());
                                    // content.getUrl() is the key the bitmap was cached under, so
                                    // renderObject finds it again through getBitmapFile().
                                    updateObject(object, objects, content.getUrl());
                                }
                            }
                        }
                        catch (Throwable e)
                        {
                            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            ex.setInternalException(e);
                            ReaderManager.reportError(ex);
                            updateObject(object, objects, null);
                        }
                    }

                    @Override
                    public void failed(final ContentException ex)
                    {
                        try
                        {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(ex);
                            ReaderManager.reportError(contentException);
                            // The failure is reported and the object still counts as ready, to be
                            // drawn later without a bitmap.
                            updateObject(object, objects, null);
                        }
                        catch (Throwable error)
                        {
                            ContentException contentException = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                            contentException.setInternalException(error);
                            ReaderManager.reportError(contentException);
                        }
                    }
                });
            }
            else
            {
                updateObject(object, objects, null);
            }
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Records the object's bitmap file (null for none), marks it ready and renders its page when
     * isReadyToRender finds the list complete.
     */
    protected void updateObject(MediaObject object, List<MediaObject> objects, String finalBitmapFile)
    {
        try
        {
            if(!isFinished)
            {
                object.setBitmapFile(finalBitmapFile);
                object.setReadyToRender(true);
                if(isReadyToRender(objects))
                {
                    renderPage(object.getPageNumber());
                }
            }
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Decodes image bytes once per name: a name already in mBitmaps returns the cached bitmap
     * without decoding, and a new bitmap goes into the image manager's memory cache and then into
     * mBitmaps. Returns null when decoding fails.
     */
    protected Bitmap attemptBitmapDecode(byte[] content, String name)
    {
        try
        {
            if(mBitmaps.containsKey(name))
            {
                return mBitmaps.get(name);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false keeps the decoded bitmap at the pixel size stored in the data, which
            // renderObject uses for the 200 dpi sizing and the aspect-ratio fit.
            options.inScaled = false;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length, options);
            if(bitmap != null)
            {
                mImageManager.addToMemCache(name, bitmap);

                mBitmaps.put(name, bitmap);

                return bitmap;
            }
            else
            {
                return null;
            }
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    /**
     * Counts one report against the list's countdown and returns true only when the count reaches
     * zero and every object is flagged ready. Each call consumes one count, so it must run exactly
     * once per report.
     */
    protected boolean isReadyToRender(List<MediaObject> objects)
    {
        boolean ret = true;
        int remaining;
        synchronized(pendingCounts)
        {
            Integer count = pendingCounts.get(objects);
            // With no counter stored, remaining becomes -1, the entry stays absent and the result
            // rests on the ready flags alone.
            remaining = (count != null ? count : 0) - 1;
            if(remaining > 0)
            {
                pendingCounts.put(objects, remaining);
            }
            else
            {
                // The entry is removed at zero, so the map holds only lists still waiting for
                // reports.
                pendingCounts.remove(objects);
            }
        }
        try
        {
            for(MediaObject obj : objects)
            {
                if(!obj.isReadyToRender())
                {
                    ret = false;
                }
            }

            // Outstanding counts keep the result false even when every flag is set, so ready flags
            // left on the same objects from an earlier pass cannot render the page early.
            if(remaining > 0)
            {
                ret = false;
            }
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return ret;
    }

    /**
     * Moves all of page pnum's waiting objects onto the shared render queue and starts draining
     * it; the locks are taken in the order objectQueues, then objectRenderQueue.
     */
    @Override
    public void renderPage(final int pnum)
    {
        try
        {
            if(!isFinished)
            {
                if(doc != null)
                {
                    synchronized(objectQueues)
                    {
                        final LinkedList<MediaObject> queue = objectQueues.get(pnum);
                        synchronized(objectRenderQueue)
                        {
                            while(queue != null && queue.size() > 0)
                            {
                                if(!isFinished)
                                {
                                    objectRenderQueue.add(queue.removeFirst());
                                }
                            }
                            // Called even when the page had nothing queued, so the empty-queue
                            // branch can still refresh the view and notify the listener.
                            tryRenderObject();
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Renders at most one queued object per call while holding the document lock, then schedules
     * itself again after 100 ms; when the queue is empty it refreshes the view once and notifies
     * the listener. Being synchronized, the handler loop and renderPage never run it concurrently.
     */
    protected synchronized void tryRenderObject()
    {
        try
        {
            if(!isFinished && doc != null && viewCtrl != null)
            {
                if(objectRenderQueue.size() > 0)
                {
                    renderInProgress = true;
                    // tryLock does not wait; if the document is busy nothing is removed, and the
                    // same head object is tried again on the next pass.
                    if(doc.tryLock())
                    {
                        final MediaObject obj = objectRenderQueue.removeFirst();
                        final Boolean flag = renderFlags.get(obj.hashCode());
                        // Objects already flagged by hash code are taken off the queue but not
                        // drawn again.
                        if(flag == null || !flag)
                        {
                            renderObject(obj);
                        }
                        doc.unlock();
                    }
                    if(handler != null)
                    {
                        // Keeps draining at one object per 100 ms until the queue is empty; 20
                        // queued objects take about 2 s of passes.
                        handler.postDelayed(this::tryRenderObject, 100);
                    }
                }
                else
                {
                    // Only the first empty pass after some rendering asks the view to redraw;
                    // clearing renderInProgress makes later empty passes skip it.
                    if(renderInProgress)
                    {
                        Runnable runnable = () ->
                        {
                            try
                            {
                                if(!isFinished)
                                {
                                    if(viewCtrl != null)
                                    {
                                        // Refreshes the view so newly pushed annotations are
                                        // drawn, then waits for that rendering to finish, all on
                                        // the UI thread.
                                        viewCtrl.update(true);
                                        viewCtrl.waitForRendering();
                                    }
                                }
                            }
                            catch (Throwable e)
                            {
                                ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
                                ex.setInternalException(e);
                                ReaderManager.reportError(ex);
                            }
                        };
                        PSThreadManager.getInstance().submitOnUiThread(runnable);
                        renderInProgress = false;
                    }
                    // The listener is called on every empty pass, including passes on which
                    // nothing was rendered.
                    if(renderingFinishedListener != null)
                    {
                        renderingFinishedListener.renderingFinished();
                    }
                }
            }
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Turns one media object into annotations on its page: a URI link carrying the object's string
     * form, plus a bitmap stamp, coloured squares, play and close icons, a native embed or a live
     * advert view depending on the type. Every object that reaches the end is recorded in
     * adServeList.
     */
    @Override
    public void renderObject(final MediaObject object)
    {
        try
        {
            if(!isFinished)
            {
                if(doc != null && viewCtrl != null && context != null)
                {
                    final int pageNum = object.getPageNumber();
                    final Page page = doc.getPage(pageNum);
                    if(page != null && page.isValid())
                    {
                        // With image rendering off, IMAGE objects are only flagged and recorded as
                        // served; no link is created for them.
                        if(!renderImages && "IMAGE".equalsIgnoreCase(object.getMediaType()))
                        {
                            renderFlags.put(object.hashCode(), true);
                            if(!isFinished)
                            {
                                synchronized (adServeList)
                                {
                                    ArrayList<MediaObject> arr = adServeList.get(object.getPageNumber());
                                    if (arr == null)
                                    {
                                        arr = new ArrayList<>();
                                        adServeList.put(object.getPageNumber(), arr);
                                    }
                                    arr.add(object);
                                    onMediaObjectServed(context, object);
                                }
                            }
                            return;
                        }
                        double pageWidth = page.getPageWidth();
                        double pageHeight = page.getPageHeight();
                        double x = object.getX();
                        // Object geometry is in percent of the page with Y measured from the top,
                        // while PDF y runs up from the bottom, so the bottom edge is 100 - (Y +
                        // H). For a 600 by 800 point page and X 10, Y 20, W 30, H 10 this gives x
                        // 60, y 560, width 180, height 80, so r spans 60,560 to 240,640.
                        double y = 100 - (object.getY() + object.getHeight());
                        double width = object.getWidth();
                        double height = object.getHeight();
                        x = x * (pageWidth / 100);
                        y = y * (pageHeight / 100);
                        width = width * (pageWidth / 100);
                        height = height * (pageHeight / 100);
                        Rect r = new Rect(x, y, x + width, y + height);
                        // The link's URI is object.toString(), the same form that
                        // MediaObject.fromString reads back further down.
                        final Action action = Action.createURI(doc, object.toString());
                        if (action.isValid() && doc != null)
                        {
                            final Link link = Link.create(doc, r, action);
                            if (link.isValid())
                            {
                                link.setHighlightingMode(Link.e_none); //no effect on link invert
                                Link linkOverlay = null;
                                boolean customEmbedRendered = false;
                                // A BRIGHTCOVE embed replaces all other drawing for this object;
                                // the link itself is still added below.
                                if("BRIGHTCOVE".equalsIgnoreCase(object.getMediaType()))
                                {
                                    View customEmbed = mEmbeddingManager.getBrightcoveEmbed(context, object);
                                    if(customEmbed != null)
                                    {
                                        renderCustomEmbed(object, page, r, customEmbed);
                                        customEmbedRendered = true;
                                    }
                                }
                                if (!customEmbedRendered)
                                {
                                    if (objectHasImage(object))
                                    {
                                        Bitmap bitmap = null;
                                        // The bitmap is looked up in mBitmaps first and then in
                                        // the image manager's memory cache; if neither has it the
                                        // object is drawn as link styling only.
                                        if (!TextUtils.isEmpty(object.getBitmapFile()))
                                        {
                                            bitmap = mBitmaps.get(object.getBitmapFile());
                                            if (bitmap == null)
                                                bitmap = mImageManager.getBitmapFromMemCache(object.getBitmapFile());
                                            if (bitmap != null)
                                            {
                                                // Unconstrained images use their own pixel size at
                                                // 200 dpi: a 400 by 300 px bitmap becomes 144 by 108
                                                // points anchored at the same bottom-left corner,
                                                // and the new width and height also drive the icon
                                                // centring below.
                                                if (!constrainImages)
                                                {
                                                    // size the image in points as if rendered at 200dpi
                                                    width = bitmap.getWidth() / 200.0 * 72.0;
                                                    height = bitmap.getHeight() / 200.0 * 72.0;
                                                    r = new Rect(x, y, x + width, y + height);
                                                }

                                                if("BRIGHTCOVE".equalsIgnoreCase(object.getMediaType()))
                                                {
                                                    // keep the image's aspect ratio, centred horizontally
                                                    double bitmapWidth = bitmap.getWidth();
                                                    double bitmapHeight = bitmap.getHeight();
                                                    // For a 1600 by 900 px bitmap in a box 180 points
                                                    // wide and 80 high at x 60, fittedWidthPoints is
                                                    // about 142.2 and fittedX about 78.9.
                                                    double fittedWidthPoints = bitmapWidth / bitmapHeight * height;
                                                    double fittedX = x + ((width - fittedWidthPoints) / 2);
                                                    // Link styling is drawn over the full box before r
                                                    // is narrowed to the fitted image.
                                                    renderLink(object, page, r);
                                                    r = new Rect(fittedX, y, fittedX + fittedWidthPoints, y + height);
                                                }

                                                // OLINK images lose their pure white pixels when
                                                // removeOLinkBackgrounds is set, so the page shows
                                                // through them.
                                                if("OLINK".equalsIgnoreCase(object.getMediaType()) && removeOLinkBackgrounds)
                                                {
                                                    bitmap = eraseBG(bitmap, -1);//-1 indicates white in argb color values.
                                                }

                                                // eraseBG returns null on failure, in which case
                                                // only the link styling is drawn.
                                                if (bitmap != null)
                                                {
                                                    //Draw the bitmap.
                                                    drawBitmapOnPDF(bitmap, r, page, object.getTarget());
                                                }
                                                else
                                                {
                                                    renderLink(object, page, r);
                                                }
                                            }
                                            else
                                            {
                                                renderLink(object, page, r);
                                            }
                                        }
                                        else
                                        {
                                            renderLink(object, page, r);
                                        }
                                        Bitmap playIcon = null;
                                        Bitmap closeIcon = null;
                                        // A target containing youtube gets both a play and a close
                                        // icon; other VIDEO, AUDIO and OVIDEO objects get a
                                        // generic play icon and VIMEO its own.
                                        if (object.getTarget().contains("youtube"))
                                        {
                                            playIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.youtube_play);
                                            closeIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.video_close);
                                        }
                                        else
                                        {
                                            switch (object.getMediaType())
                                            {
                                                case "VIDEO":
                                                case "AUDIO":
                                                case "OVIDEO":
                                                    playIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_reader_play);
                                                    break;
                                                case "VIMEO":
                                                    playIcon = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.vimeo_play);
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                        // finally render the icons into the PDF
                                        if (playIcon != null)
                                        {
                                            // Icon size in points is its pixel size divided by
                                            // display density: a 96 px icon at density 2.0 is 48
                                            // points, centred in the object's box, so bmpX = 60 +
                                            // (180 - 48) / 2 = 126.
                                            double resizeWidthFactor = playIcon.getWidth() / this.context.getResources().getDisplayMetrics().density;
                                            double resizeHeightFactor = playIcon.getHeight() / this.context.getResources().getDisplayMetrics().density;
                                            double bmpWidthPoints = resizeWidthFactor;
                                            double bmpHeightPoints = resizeHeightFactor;
                                            double bmpX = x + (width - bmpWidthPoints) / 2;
                                            double bmpY = y + (height - bmpHeightPoints) / 2;
                                            Rect newRect = new Rect(bmpX, bmpY, bmpX + bmpWidthPoints, bmpY + bmpHeightPoints);
                                            drawBitmapOnPDF(playIcon, newRect, page, object.getTarget());

                                            if (closeIcon != null)
                                            {
                                                // The close icon is a third of the play icon's width
                                                // and 1/2.5 of its height, so 48 points gives 16 by
                                                // 19.2; it sits at the box's top-left corner, since
                                                // y + height is the top edge, and extends downward.
                                                double closeWidthFactor = playIcon.getWidth() / this.context.getResources().getDisplayMetrics().density;
                                                closeWidthFactor = closeWidthFactor / 3;
                                                double closeHeightFactor = playIcon.getHeight() / this.context.getResources().getDisplayMetrics().density;
                                                closeHeightFactor = closeHeightFactor / 2.5;

                                                double closeWidthPoints = closeWidthFactor;
                                                double closeHeightPoints = closeHeightFactor;
                                                double closeX = x;
                                                double closeY = y + height;

                                                Rect closeRect = new Rect(closeX, closeY, closeX + closeWidthPoints, closeY - closeHeightPoints);

                                                drawBitmapOnPDF(closeIcon, closeRect, page, object.getTarget());

                                                // The close link's URI is a copy of the object with
                                                // type VIDEOCLOSE and its geometry replaced by the
                                                // box in points rather than percentages.
                                                MediaObject closeObject = MediaObject.fromString(object.toString());
                                                if (closeObject != null)
                                                {
                                                    closeObject.setMediaType("VIDEOCLOSE");
                                                    closeObject.setX(x);
                                                    closeObject.setY(y);
                                                    closeObject.setWidth(width);
                                                    closeObject.setHeight(height);

                                                    final Action closeAction = Action.createURI(doc, closeObject.toString());
                                                    linkOverlay = Link.create(doc, closeRect, closeAction);

                                                    // The close link uses the target as its unique ID,
                                                    // like the stamps drawn for this object.
                                                    linkOverlay.setUniqueID(object.getTarget());
                                                    page.annotPushBack(linkOverlay);
                                                }
                                            }
                                        }
                                    }
                                    else if ("LINK".equalsIgnoreCase(object.getMediaType()))
                                    {
                                        //Check if this is a LiveAdvert so it can have a webView embedded in it
                                        if (object.getTarget() != null && object.getTarget().contains("liveadvert=yes"))
                                        {
                                            renderLiveAdvert(object, page, r);
                                        }
                                        else
                                        {
                                            renderLink(object, page, r);
                                        }
                                    }
                                    else if ("ARTICLE".equalsIgnoreCase(object.getMediaType()))
                                    {
                                        renderArticle(object, page, r);
                                    }
                                    else
                                    {
                                        renderLink(object, page, r);
                                    }
                                }
                                // A zero-width border keeps the link itself invisible; only the
                                // drawn squares and stamps show.
                                Annot.BorderStyle annotBorderStyle = link.getBorderStyle();
                                annotBorderStyle.setWidth(0);
                                link.setBorderStyle(annotBorderStyle);
                                // The link is appended after the stamps and squares drawn above,
                                // so it comes later in the page's annotation array.
                                if (page.isValid() && doc != null && viewCtrl != null)
                                {
                                    page.annotPushBack(link);
                                    if (linkOverlay != null)
                                    {
                                        page.annotPushBack(linkOverlay);
                                    }
                                }
                            }
                            // Set only when the action was valid; otherwise the object is still
                            // recorded as served below but not flagged.
                            renderFlags.put(object.hashCode(), true);
                        }
                        if(!isFinished)
                        {
                            synchronized (adServeList)
                            {
                                ArrayList<MediaObject> arr = adServeList.get(object.getPageNumber());
                                if (arr == null)
                                {
                                    arr = new ArrayList<>();
                                    adServeList.put(object.getPageNumber(), arr);
                                }
                                arr.add(object);
                                // Recorded as served on every pass that reaches here, including
                                // when the link could not be created.
                                onMediaObjectServed(context, object);
                            }
                        }
                    }
                }
            }
        }
        catch (Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Posts to the UI thread a container positioned over rect r on the object's page and moves
     * customEmbed into it.
     */
    protected void renderCustomEmbed(final MediaObject object, final Page page, final Rect r, final View customEmbed)
    {
        Runnable runnable = () ->
        {
            try
            {
                if(context != null && viewCtrl != null && customEmbed != null)
                {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    CustomRelativeLayout newView = (CustomRelativeLayout) inflater.inflate(R.layout.view_reader_customembed, viewCtrl, false);
                    // The view id is the rounded sum of the object's geometry values, so 10 + 20 +
                    // 30 + 10 gives 70 and objects with equal sums share an id.
                    newView.setId((int) Math.round(object.getX() + object.getY() + object.getWidth() + object.getHeight()));
                    newView.setRect(viewCtrl, r, object.getPageNumber());
                    viewCtrl.addView(newView);
                    // A view can have only one parent in Android, so the embed is detached from
                    // any earlier container before addView.
                    if (customEmbed.getParent() != null)
                    {
                        ((ViewGroup) customEmbed.getParent()).removeView(customEmbed);
                    }
                    newView.addView(customEmbed);
                }
            }
            catch (Throwable e)
            {
                ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
            }
        };
        PSThreadManager.getInstance().submitOnUiThread(runnable);
    }

    /**
     * Posts to the UI thread a web view placed over rect r that loads the object's target, injects
     * the liveadvert-injct.js asset each time a page finishes loading, and offers a close button
     * unless the target contains hideclose=true.
     */
    protected void renderLiveAdvert(final MediaObject object, final Page page, final Rect r)
    {
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if (context != null && viewCtrl != null)
                    {
                        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (inflater != null)
                        {
                            CustomRelativeLayout newView = (CustomRelativeLayout) inflater.inflate(R.layout.view_reader_webview, viewCtrl, false);
                            final WebView webView = (WebView) newView.findViewById(R.id.reader_webview);
                            if (webView != null)
                            {
                                webView.setWebChromeClient(new WebChromeClient());
                                webView.setWebViewClient(new WebViewClient()
                                {
                                    @Override
                                    public void onPageFinished(final WebView view, final String url)
                                    {
                                        try
                                        {
                                            // The asset is read on a worker thread and the
                                            // injection is posted back to the UI thread, where
                                            // WebView calls must run.
                                            PSThreadManager.getInstance().submit(() ->
                                            {
                                                try
                                                {
                                                    String javascript = FileManipUtils.loadAssetTextAsString(context, "liveadvert-injct.js");
                                                    if (!TextUtils.isEmpty(javascript))
                                                    {
                                                        Runnable task = () ->
                                                        {
                                                            // The asset text is spliced in as a JavaScript
                                                            // expression assigned to innerHTML, so it must
                                                            // evaluate to the script source; the new script
                                                            // element is appended to the page head.
                                                            String javascriptToInsert = "javascript:(function() {" +
                                                                    "var parent = document.getElementsByTagName('head').item(0);" +
                                                                    "var script = document.createElement('script');" +
                                                                    "script.type = 'text/javascript';" +
                                                                    "script.innerHTML = " + javascript + ";" +
                                                                    "parent.appendChild(script)" +
                                                                    "})()";
                                                            // The web view joins mLiveAdverts only once
                                                            // evaluation completes, so onPause reaches only
                                                            // adverts that carry the injected script.
                                                            view.evaluateJavascript(javascriptToInsert, value -> mLiveAdverts.add(view));
                                                        };
                                                        PSThreadManager.getInstance().submitOnUiThread(task);
                                                    }
                                                }
                                                catch (Throwable e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            });
                                        }
                                        catch (Throwable e)
                                        {
                                            ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                                        }

                                        super.onPageFinished(view, url);
                                    }
                                });
                                WebSettings webSettings = webView.getSettings();
                                webSettings.setJavaScriptEnabled(true);
                                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
                                webSettings.setDatabaseEnabled(true);
                                webSettings.setDomStorageEnabled(true);
                                webSettings.setLoadsImagesAutomatically(true);
                                webSettings.setAllowFileAccess(true);
                                // Offline, cached copies are preferred over the network; online,
                                // normal cache rules apply.
                                if (!NetworkUtils.isConnected(context))
                                {
                                    webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                                }
                                else
                                {
                                    webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                                }
                                // Mixed-content settings exist only from API 21; compatibility
                                // mode lets some insecure content load inside secure pages.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                {
                                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                                }
                                // The container is positioned to follow rect r on the object's
                                // page and added to the PDF view before loading starts.
                                newView.setRect(viewCtrl, r, object.getPageNumber());
                                viewCtrl.addView(newView);
                                webView.loadUrl(object.getTarget());
                            }
                            ImageView closeButton = (ImageView) newView.findViewById(R.id.reader_webview_close);
                            if (closeButton != null)
                            {
                                if (object.getTarget().contains("hideclose=true"))
                                {
                                    closeButton.setVisibility(View.GONE);
                                }
                                else
                                {
                                    // Closing removes the container from the PDF view and drops
                                    // the web view from mLiveAdverts so onPause no longer calls
                                    // into it.
                                    closeButton.setOnClickListener(view ->
                                    {
                                        if (viewCtrl != null)
                                        {
                                            viewCtrl.removeView(newView);
                                        }
                                        mLiveAdverts.remove(webView);
                                    });
                                    closeButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
                catch (Throwable e)
                {
                    ReaderManager.reportError(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                }
            }
        };
        PSThreadManager.getInstance().submitOnUiThread(runnable);
    }

    /**
     * Articles are drawn exactly like links.
     */
    protected void renderArticle(MediaObject object, Page page, Rect r)
    {
        renderLink(object, page, r);
    }

    /**
     * Draws the object's background and border as square annotations over r. Alphas are parsed as
     * doubles, so a non-numeric value throws and is reported with nothing drawn.
     */
    protected void renderLink(MediaObject object, Page page, Rect r)
    {
        try
        {
            ColorPt bgCol = null;
            double bgAlpha = 0.0;
            ColorPt borderCol = null;
            double borderAlpha = 0.0;
            if(!TextUtils.isEmpty(object.getBorderAlpha()))
            {
                borderAlpha = Double.parseDouble(object.getBorderAlpha());
            }
            if(!TextUtils.isEmpty(object.getBgAlpha()))
            {
                bgAlpha = Double.parseDouble(object.getBgAlpha());
            }
            if(!TextUtils.isEmpty(object.getBgColour()))
            {
                bgCol = getColor(object.getBgColour());
            }
            if(!TextUtils.isEmpty(object.getBorderColour()))
            {
                borderCol = getColor(object.getBorderColour());
            }
            // Different alphas need separate squares: bgAlpha 0.4 with borderAlpha 1.0 draws a
            // filled square at 0.4 and, if the object has a border, an outline square at 1.0.
            // Equal alphas share one square, and two zero alphas draw nothing.
            if(bgAlpha != borderAlpha)
            {
                if(bgCol != null && bgAlpha > 0 && doc != null && viewCtrl != null)
                {
                    final Square sq = Square.create(doc, r);
                    if(sq.isValid())
                    {
                        // 3 is the number of colour components, matching the RGB ColorPt built by
                        // getColor.
                        sq.setInteriorColor(bgCol, 3);
                        sq.setOpacity(bgAlpha);
                        if(page.isValid())
                        {
                            page.annotPushBack(sq);
                        }
                    }
                }

                if(borderCol != null && borderAlpha > 0 && object.hasBorder() && doc != null && viewCtrl != null)
                {
                    final Square sq = Square.create(doc, r);
                    if(sq.isValid())
                    {
                        sq.setColor(borderCol, 3);
                        sq.setOpacity(borderAlpha);
                        if(page.isValid())
                        {
                            page.annotPushBack(sq);
                        }
                    }
                }
            }
            else if(bgAlpha > 0 && doc != null && viewCtrl != null)
            {
                // In this shared case the border colour is applied whenever one is set, without
                // checking hasBorder.
                final Square sq = Square.create(doc, r);
                if(sq.isValid())
                {
                    if(bgCol != null)
                    {
                        sq.setInteriorColor(bgCol, 3);
                    }
                    if(borderCol != null)
                    {
                        sq.setColor(borderCol, 3);
                    }
                    sq.setOpacity(bgAlpha);
                    if(page.isValid())
                    {
                        page.annotPushBack(sq);
                    }
                }
            }
        }
        catch(Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Converts b to a PDF image and attaches it to page as a rubber stamp annotation whose
     * appearance fills rect r, with target as its unique ID; does nothing when doc is null.
     */
    protected void drawBitmapOnPDF(Bitmap b, Rect r, Page page, String target)
    {
        try
        {
            if(doc != null)
            {
                final Image image = Image.create(doc, b);
                if(image != null)
                {
                    final Obj obj = createImageAppearance(doc, image);
                    if(obj != null)
                    {
                        final RubberStamp rs = RubberStamp.create(doc, r);
                        rs.setAppearance(obj);
                        rs.setUniqueID(target);
                        page.annotPushBack(rs);
                    }
                }
            }
        }
        catch(Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
    }

    /**
     * Converts a hex colour string to RGB components between 0 and 1; with useRedLinks every
     * colour becomes (0.7, 0, 0). Returns null for a null string or a parse failure.
     */
    protected ColorPt getColor(String colourStr)
    {
        try
        {
            if(this.context != null && this.useRedLinks)
            {
                return new ColorPt(0.7, 0.0, 0.0);
            }
            if(colourStr != null)
            {
                StringBuilder sb = new StringBuilder(colourStr);
                // Short strings are left-padded to six characters: FF becomes 0000FF, which is
                // pure blue, (0, 0, 1).
                while(sb.length() < 6)
                {
                    sb.insert(0,"0"); //pad with leading zero so that the string is in the form of a hexadecimal number
                }

                colourStr = sb.toString();
                int colInt = Color.parseColor((colourStr.startsWith("#") ? "" : "#") + colourStr);
                double r = Color.red(colInt);
                double g = Color.green(colInt);
                double b = Color.blue(colInt);
                // Dividing by 255 maps each channel into 0 to 1: FF8000 gives (1.0, about 0.502,
                // 0).
                return new ColorPt(r/255, g/255, b/255);
            }
        }
        catch(Throwable e)
        {
            ContentException ex = new ContentException(ContentException.Reason.EXCEPTION, TAG);
            ex.setInternalException(e);
            ReaderManager.reportError(ex);
        }
        return null;
    }

    /**
     * Lists the media types that get a bitmap or icon in renderObject; the string switch compares
     * case-sensitively and throws on a null type.
     */
    protected boolean objectHasImage(MediaObject object)
    {
        switch(object.getMediaType())
        {
            case "OVIDEO":
            case "OGALLERY":
            case "OLINK":
            case "IMAGE":
            case "VIDEO":
            case "BRIGHTCOVE":
            case "VIMEO":
            case "AUDIO":
                return true;
            default:
                return false;
        }
    }

    /**
     * Called under the adServeList lock for each object recorded as served; its body is empty.
     */
    public static void onMediaObjectServed(Context context, MediaObject obj)
    {

    }
}
