/*
 * Holds one edition's download record as plain fields, with value equality for comparing records.
 * Two entries are equal when guid, state, zip location and timestamp match; the content options
 * play no part in equals or hashCode.
 */
package com.sollario.reader_sdk.component.object.content;

import com.sollario.reader_sdk.component.content.ContentOptions;
import com.sollario.reader_sdk.component.downloads2.edition.PSEditionManager.PSDownloadState;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The download record of one edition, as the downloadentry table stores it: its state, where its
 * zip lies, the options it was asked with, and the edition's date (timestamp).
 */
public class DownloadEntry implements Cloneable {

    private String editionGuid;
    private PSDownloadState state;
    private String zipLocation;
    private long timestamp;
    /**
     * Not part of equals or hashCode, so two records that differ only in options compare equal.
     */
    private ContentOptions contentOptions;

    /**
     * Object.clone makes a shallow copy, so the clone shares the same ContentOptions instance.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DownloadEntry that = (DownloadEntry) o;
        // timestamp is compared by value. Equal entries always share guid and state, which keeps
        // the narrower hashCode consistent with this equals.
        return new EqualsBuilder().append(editionGuid, that.editionGuid).append(state, that.state)
                .append(zipLocation, that.zipLocation).append(timestamp, that.timestamp).isEquals();
    }

    @Override
    public int hashCode() {
        // Only guid and state are hashed. Entries that differ just in zip location or timestamp
        // fall in the same bucket but still compare unequal.
        return new HashCodeBuilder(17, 37).append(editionGuid).append(state).toHashCode();
    }

    public String getEditionGuid() { return editionGuid; }

    public void setEditionGuid(String editionGuid) { this.editionGuid = editionGuid; }

    public PSDownloadState getState() { return state; }

    public void setState(PSDownloadState state) { this.state = state; }

    public String getZipLocation() { return zipLocation; }

    public void setZipLocation(String zipLocation) { this.zipLocation = zipLocation; }

    public long getTimestamp() { return timestamp; }

    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    public ContentOptions getContentOptions() { return contentOptions; }

    public void setContentOptions(ContentOptions contentOptions) { this.contentOptions = contentOptions; }
}
