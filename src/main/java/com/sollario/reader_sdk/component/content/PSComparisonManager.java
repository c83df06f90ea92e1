/*
 * Takes the guids of the fetched editions and asks the content manager for the stored editions
 * with those guids. For each match by guid, it adds the stored edition's content to the fetched
 * one and copies over its downloaded and bookmarked flags. The same list, changed in place, is
 * then delivered, and a database failure is passed on untouched.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.ContentException;
import com.sollario.reader_sdk.component.object.content.PageCollection;
import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares fetched editions with those stored: each one stored takes over what the stored copy
 * knows (downloaded, bookmarked, where it lies).
 */
public class PSComparisonManager implements IComparisonManager {
    private final IContentManager mContentManager;

    public PSComparisonManager(IContentManager contentManager) {
        mContentManager = contentManager;
    }

    @Override
    public void compareEditions(List<ReaderEdition> editions, IContentManager.IContentListListener<List<ReaderEdition>> listener) {
        // A null or empty list is handed back at once, as it came, with no database query.
        if (editions == null || editions.isEmpty()) {
            listener.deliverContent(editions);
            return;
        }
        // Guids are collected in list order, and duplicates are kept.
        List<String> guids = new ArrayList<>();
        for (ReaderEdition edition : editions) {
            guids.add(edition.getEditionGuid());
        }
        mContentManager.getEditionListFromDb(guids, new IContentManager.IContentListListener<List<PageCollection>>() {
            @Override
            public void deliverContent(List<PageCollection> stored) {
                // With nothing stored, the editions go back unchanged but are still delivered.
                if (stored != null) {
                    for (ReaderEdition edition : editions) {
                        for (PageCollection storedEdition : stored) {
                            // Every fetched edition is checked against every stored one. If two
                            // stored editions share a guid, both are added and the later one's
                            // flags win.
                            if (edition.getEditionGuid().equals(storedEdition.getEditionGuid())) {
                                edition.addContent(storedEdition);
                                edition.setIsDownloaded(storedEdition.isDownloaded());
                                edition.setIsBookmarked(storedEdition.isBookmarked());
                            }
                        }
                    }
                }
                listener.deliverContent(editions);
            }

            @Override
            public void failed(ContentException ex) {
                // The fetched editions are left as they were, and only the error reaches the
                // caller.
                listener.failed(ex);
            }
        });
    }
}
