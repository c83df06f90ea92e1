/*
 * All four entry points end in open. It rejects a null edition and builds an intent for the
 * container class the class manager names. The content options go in as a serializable extra and
 * the edition goes through the courier keyed by its guid, then the activity starts in a new task.
 * Fetching and storing go through the content manager's callbacks, and opener adapts those to open
 * or to the load listener. Failures reach the caller only through failedWith.
 */
package com.sollario.reader_sdk.component.reader;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.IReaderManager;
import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.content.IContentManager;
import com.sollario.reader_sdk.component.listener.ReaderLoadListener;
import com.sollario.reader_sdk.component.object.content.BaseReaderPage;
import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;
import com.sollario.reader_sdk.component.parser.content.ReaderEditionParser;
import com.sollario.reader_sdk.component.security.ISecurityManager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the reader on an edition, an edition fetched by its guid, an edition manifest (JSON, stored
 * first) or a list of pages: it starts the class registry's reader container with the edition (through the
 * courier) and the content options, whose reader fragment then loads the pages.
 */
public class PSReaderLoader implements IReaderLoader {
    private static final String TAG = "PS_" + PSReaderLoader.class.getSimpleName();

    private final IReaderManager mReaderManager;
    private final ISecurityManager mSecurityManager;

    public PSReaderLoader(IReaderManager readerManager, ISecurityManager securityManager) {
        mReaderManager = readerManager;
        mSecurityManager = securityManager;
    }

    @Override
    public void loadEdition(Context context, AppCompatActivity container, FragmentManager fragmentManager, ReaderEdition readerEdition, ContentOptions contentOptions, ReaderLoadListener listener) {
        // The container and fragment manager are not used, because the reader is always started as
        // its own activity.
        open(context, readerEdition, contentOptions, listener);
    }

    @Override
    public void loadEdition(Context context, String editionGuid, ContentOptions contentOptions, ReaderLoadListener listener) {
        // Nothing opens until the content manager delivers the edition or a failure to the opener.
        mReaderManager.getContentManager().getEdition(editionGuid, contentOptions, opener(context, contentOptions, listener));
    }

    @Override
    public void loadJson(Context context, JSONObject json, ContentOptions contentOptions, ReaderLoadListener listener) {
        try {
            // With a null feed, the edition guid, URL and cache flags come only from the manifest
            // itself.
            ReaderEdition edition = mReaderManager.getParserManager().parse(new ReaderEditionParser(null), json, null);
            // Stored first, as a fetched edition is: the reader's pages look their pages up there.
            mReaderManager.getContentManager().insertEditionIfNeeded(edition, edition.getPages(), "normal", opener(context, contentOptions, listener));
        } catch (Throwable t) {
            // Catching Throwable turns a null parse result, which fails at getPages above, or any
            // other error into an invalid-edition failure for the listener.
            failedWith(listener, new ContentException(ContentException.Reason.INVALID_EDITION, TAG, t));
        }
    }

    /** Opens the pages (from the database, in the order given) as one edition. */
    @Override
    public void loadPageIds(Context context, List<String> pageIds, ContentOptions contentOptions, ReaderLoadListener listener) {
        // An empty or null list fails at once, before any lookup, which also guarantees that
        // pages[0] exists below.
        if (pageIds == null || pageIds.isEmpty()) {
            failedWith(listener, new ContentException(ContentException.Reason.INVALID_PAGES, TAG));
            return;
        }
        // Answers may arrive in any order. Each is written to its own slot by index, so the
        // edition keeps the order of pageIds.
        BaseReaderPage[] pages = new BaseReaderPage[pageIds.size()];
        // One-element arrays let the anonymous listeners change the counter and the flag, which
        // plain locals would not allow.
        int[] pending = {pageIds.size()};
        boolean[] failed = {false};
        for (int i = 0; i < pageIds.size(); i++) {
            final int index = i;
            mReaderManager.getContentManager().getPageFromDb(pageIds.get(i), new IContentManager.IContentListener<BaseReaderPage>() {
                @Override
                public void deliverContent(BaseReaderPage content) {
                    pages[index] = content;
                    // The pages answer on several threads: the count is kept under one lock.
                    boolean last;
                    // The decrement and the failed check happen together under the lock, so only
                    // the callback that takes the count to 0 opens, and only if no lookup failed.
                    // With 3 ids, the third delivery takes pending from 1 to 0 and builds the
                    // edition.
                    synchronized (pages) {
                        last = --pending[0] == 0 && !failed[0];
                    }
                    if (last) {
                        ReaderEdition edition = new ReaderEdition();
                        // The edition guid is taken from the first page in the given order.
                        edition.setEditionGuid(pages[0].getEditionGuid());
                        List<BaseReaderPage> list = new ArrayList<>();
                        for (BaseReaderPage page : pages) {
                            list.add(page);
                        }
                        edition.setPages(list);
                        // The page count equals the number of ids given.
                        edition.setPageCount(list.size());
                        open(context, edition, contentOptions, listener);
                    }
                }

                @Override
                public void failed(ContentException ex) {
                    // Only the first failure reaches the listener, because failed stays true
                    // afterwards. A failure does not decrement pending, and its flag also stops
                    // any later last delivery from opening.
                    boolean first;
                    synchronized (pages) {
                        first = !failed[0];
                        failed[0] = true;
                    }
                    if (first) {
                        failedWith(listener, ex);
                    }
                }
            });
        }
    }

    /** Opens the edition delivered; a failure goes to the listener. */
    private IContentManager.IContentListener<PageCollection> opener(Context context, ContentOptions contentOptions, ReaderLoadListener listener) {
        // A new adapter is made per call, capturing that call's context, options and listener.
        return new IContentManager.IContentListener<PageCollection>() {
            @Override
            public void deliverContent(PageCollection content) {
                open(context, content, contentOptions, listener);
            }

            @Override
            public void failed(ContentException ex) {
                failedWith(listener, ex);
            }
        };
    }

    private void open(Context context, PageCollection edition, ContentOptions contentOptions, ReaderLoadListener listener) {
        // A null edition becomes an invalid-edition failure rather than an empty reader.
        if (edition == null) {
            failedWith(listener, new ContentException(ContentException.Reason.INVALID_EDITION, TAG));
            return;
        }
        Intent intent = new Intent(context, mReaderManager.getClassManager().getReaderContainerClass());
        // The cast throws if the options object is not Serializable, while null passes through as
        // a null extra.
        intent.putExtra("arg_content_options", (java.io.Serializable) contentOptions);
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an activity, such
        // as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The edition travels through the courier under its guid rather than as an intent extra.
        mReaderManager.getCourierManager().passObjectViaIntent(intent, edition, edition.getEditionGuid());
        context.startActivity(intent);
    }

    /**
     * With a null listener the failure is dropped.
     */
    private static void failedWith(ReaderLoadListener listener, ContentException ex) {
        if (listener != null) {
            listener.failed(ex);
        }
    }
}
