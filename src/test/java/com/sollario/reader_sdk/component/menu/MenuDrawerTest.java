package com.sollario.reader_sdk.component.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.reader_sdk.R;
import com.sollario.reader_sdk.ReaderHost;
import com.sollario.reader_sdk.component.action.Action;
import com.sollario.reader_sdk.component.listener.LoadingCallback;
import com.sollario.reader_sdk.component.object.config.PSConfig;
import com.sollario.reader_sdk.component.object.content.ContentException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The reader's drawer menu built from the config's menu items; a tap sends the item's action. */
@RunWith(RobolectricTestRunner.class)
public class MenuDrawerTest {
    private static final String CONFIG = "{\"reader\": {\"menu\": {\"settings\": {\"originates\": \"left\"},"
            + " \"itemMap\": {\"\": ["
            + "{\"guid\": \"h\", \"type\": \"header\", \"states\": {\"DEFAULT\": {\"label\": \"Sections\"}}},"
            + "{\"guid\": \"b\", \"type\": \"button\", \"states\": {\"DEFAULT\": {\"label\": \"Bookmarks\","
            + " \"action\": {\"name\": \"openBookmarks\"}}}}]}}}}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ReaderHost host;
    private List<Action> sent;

    @Before
    public void setUp() throws Exception {
        host = new ReaderHost(folder.getRoot()).startBehindCheck();
        sent = host.recordActions();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    @Test
    public void drawerListsTheConfigsItemsAndATapSendsTheItemsActionOnceClosed() throws Exception {
        host.serve("/v1/config", CONFIG);
        PSConfig config = (PSConfig) ReaderHost.<PSConfig>await(host.readerManager.getContentManager()::getConfig);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PSMenuDrawer drawer = new PSMenuDrawer(activity);
        activity.setContentView(drawer);
        List<Boolean> loaded = new ArrayList<>();
        drawer.setup(activity, null, new PSMenuHelper(config.reader.menu, new HashMap<>()), new LoadingCallback() {
            @Override
            public void loaded(boolean updated) {
                loaded.add(updated);
            }

            @Override
            public void failed(ContentException ex) {
            }
        });
        drawer.openDrawer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(drawer.isDrawerOpen());
        assertEquals(List.of(false), loaded);

        RecyclerView items = drawer.findViewById(R.id.recyclerview_menu);
        assertEquals(2, items.getChildCount());
        assertEquals("Sections", ((TextView) items.getChildAt(0).findViewById(R.id.menu_title_tv)).getText().toString());
        View bookmarks = items.getChildAt(1);
        assertEquals("Bookmarks", ((TextView) bookmarks.findViewById(R.id.menu_title_tv)).getText().toString());

        bookmarks.performClick();
        assertTrue(ReaderHost.waitFor(() -> {
            // The drawer slides closed frame by frame, as drawing would move it on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            drawer.computeScroll();
            return !sent.isEmpty();
        }));
        assertEquals(Action.ActionName.OPEN_BOOKMARKS, sent.get(0).getName());
        assertTrue(!drawer.isDrawerOpen());
    }
}
