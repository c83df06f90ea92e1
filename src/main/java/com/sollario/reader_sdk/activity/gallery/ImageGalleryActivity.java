/*
 * Builds an image pager from a gallery feed. setupViews asks the content manager for the feed
 * named by the "arg_url" extra. The feed's JSON is parsed into an ImageGallery and its images are
 * handed to updateItems on the main thread. The adapter then wraps each image in an ImageFragment.
 * Fetch and parse failures both end in onContentException.
 */
package com.sollario.reader_sdk.activity.gallery;

import androidx.fragment.app.Fragment;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.activity.TabbedFragmentsActivity;
import com.sollario.reader_sdk.adapter.PSContentAdapter;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.Feed;
import com.sollario.reader_sdk.component.object.content.IContent;
import com.sollario.reader_sdk.component.object.content.gallery.Image;
import com.sollario.reader_sdk.component.object.content.gallery.ImageGallery;
import com.sollario.reader_sdk.component.parser.content.ImageGalleryParser;
import com.sollario.reader_sdk.fragment.content.ImageFragment;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The images of a gallery feed (extra "arg_url"), one page each with its title and caption. The
 * screen fetches the feed itself when it is built.
 */
public class ImageGalleryActivity extends TabbedFragmentsActivity {
    private static final String TAG = "PS_" + ImageGalleryActivity.class.getSimpleName();

    @Override
    public int getLayout() {
        return R.layout.activity_tabbed_fragments;
    }

    @Override
    public PSContentAdapter getAdapter() {
        // The adapter starts with no contents; updateItems fills it once the feed arrives.
        return new PSContentAdapter(getSupportFragmentManager(), null) {
            @Override
            public Fragment getNewFragmentInstance(IContent item) {
                ImageFragment fragment = new ImageFragment();
                // The cast assumes every item is an Image, which holds because the items come only
                // from gallery.getImages().
                fragment.mContent = (Image) item;
                return fragment;
            }
        };
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // A missing extra passes null as the feed URL.
        ReaderManagerInstance.getInstance().getContentManager().getFeed(getIntent().getStringExtra("arg_url"),
                new IContentManager.IContentListener<Feed>() {
                    @Override
                    public void deliverContent(Feed content) {
                        try {
                            // Parsing runs on the thread that delivers the feed. Only the item
                            // update is posted to the main thread, so the pager is changed there.
                            ImageGallery gallery = ReaderManagerInstance.getInstance().getParserManager()
                                    .parse(new ImageGalleryParser(), new JSONObject(content.getContent()), null);
                            runOnUiThread(() -> updateItems(new ArrayList<IContent>(gallery.getImages())));
                        } catch (Throwable e) {
                            // Any throwable, such as malformed JSON or a null gallery, is wrapped
                            // as an EXCEPTION under this screen's tag. It then takes the same path
                            // as a failed fetch.
                            onContentException(new ContentException(ContentException.Reason.EXCEPTION, TAG, e));
                        }
                    }

                    @Override
                    public void failed(ContentException ex) {
                        onContentException(ex);
                    }
                });
    }
}
