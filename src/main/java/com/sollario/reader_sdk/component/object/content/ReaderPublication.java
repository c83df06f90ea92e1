/*
 * Holds a publication's id and its list of editions, both filled through setters. The publication
 * sits at the top of the content tree, so getParentId always returns null.
 */
package com.sollario.reader_sdk.component.object.content;

import java.io.Serializable;
import java.util.List;

/**
 * A publication (a title) and the editions listed for it.
 */
public class ReaderPublication extends BaseContent implements Serializable {
    private String id;
    private List<ReaderEdition> editions;
    /**
     * Set separately from editions, so nothing here keeps it equal to editions.size().
     */
    private int editionCount;

    @Override
    public String getId() { return id; }

    @Override
    public String getParentId() { return null; }

    public void setId(String id) { this.id = id; }

    public List<ReaderEdition> getEditions() { return editions; }

    public void setEditions(List<ReaderEdition> editions) { this.editions = editions; }

    public void setEditionCount(int editionCount) { this.editionCount = editionCount; }
}
