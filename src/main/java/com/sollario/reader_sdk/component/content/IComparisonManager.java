/*
 * Declares the one step that merges fetched editions with what is stored about them, reporting the
 * result through a list listener.
 */
package com.sollario.reader_sdk.component.content;

import com.sollario.reader_sdk.component.object.content.ReaderEdition;

import java.util.List;

public interface IComparisonManager {
    void compareEditions(List<ReaderEdition> editions, IContentManager.IContentListListener<List<ReaderEdition>> listener);
}
