/*
 * Opens the gallery activity on a feed served by the reader host and checks which feed entries
 * become pages and what caption each shows. The intent carries the feed address in arg_url, with
 * arg_manual_load set. The pager's adapter is polled until it holds the pages, and the second page
 * is checked after paging to it.
 */
package com.sollario.reader_sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.activity.gallery.ImageGalleryActivity;
import com.sollario.reader_sdk.widget.PSViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gallery screen as the reader opens it for a gallery feed. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void showsTheFeedsImagesWithTheirCaptions() throws Exception {
        String images = host.server.getUrl() + "/images/";
        // Three entries are served, and the middle one has an empty image. Only two pages are
        // expected, and the second page shows "Market day" rather than the skipped caption.
        host.serve("gallery/g1.json", "{\"images\": ["
                + "{\"image\": \"" + images + "harbour.jpg\", \"imagecaption\": \"The harbour at dawn\"},"
                + "{\"image\": \"\", \"imagecaption\": \"left out: no image\"},"
                + "{\"image\": \"" + images + "market.jpg\", \"imagecaption\": \"Market day\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
                .putExtra("arg_url", host.server.getUrl() + "/gallery/g1.json")
                .putExtra("arg_manual_load", true);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        PSViewPager pager = gallery.findViewById(R.id.viewPager);

        // Waiting first on the adapter count and then on a description view existing covers both
        // the feed download and the page views being laid out.
        assertTrue(ReaderHost.waitFor(() -> pager.getAdapter().getCount() == 2));
        assertTrue(ReaderHost.waitFor(() -> pager.findViewById(R.id.image_description) != null));
        View details = pager.getChildAt(0).findViewById(R.id.image_details);
        assertEquals("The harbour at dawn", ((TextView) details.findViewById(R.id.image_description)).getText().toString());
        // Only a caption is given, so the caption lands in image_description and the title view
        // stays gone.
        assertEquals(View.GONE, details.findViewById(R.id.image_title).getVisibility());

        pager.setCurrentItem(1);
        // After moving to page 1 the pager holds two children, and child 1 shows the second entry
        // that was kept.
        assertTrue(ReaderHost.waitFor(() -> pager.getChildCount() == 2));
        assertEquals("Market day", ((TextView) pager.getChildAt(1).findViewById(R.id.image_description)).getText().toString());
    }
}
