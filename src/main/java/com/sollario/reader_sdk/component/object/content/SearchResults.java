/*
 * Wraps the hits of one search; the list stays null until it is assigned.
 */
package com.sollario.reader_sdk.component.object.content;

import java.util.List;

/**
 * The hits of one search.
 */
public class SearchResults {
    public List<SearchResult> results;
}
