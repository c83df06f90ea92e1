/*
 * Adds an offline image and a web url to the base page, and carries them through Parcel and
 * equals. Its sections are held only in memory.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;

import org.apache.commons.lang3.builder.EqualsBuilder;

import java.util.List;

/**
 * The page shown before an edition's first page (a web page or an offline image), as the PageZero
 * table stores it.
 */
public class PageZero extends BaseReaderPage {

    /**
     * The Parcelable contract requires this CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<PageZero> CREATOR = new Creator<PageZero>() {
        public PageZero createFromParcel(Parcel source) {return new PageZero(source);}
        public PageZero[] newArray(int size) {return new PageZero[size];}
    };

    private String offlineImage;
    private String webviewUrl;
    /**
     * Not written to the Parcel and not compared in equals, so it is lost when the page passes
     * through a Parcel.
     */
    private List<ReaderSection> sections;

    public PageZero() {
    }

    public PageZero(Parcel in) {
        super(in);
        // Fields must be read in the same order writeToParcel writes them, right after the base
        // fields.
        offlineImage = in.readString();
        webviewUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(offlineImage);
        dest.writeString(webviewUrl);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        PageZero that = (PageZero) o;
        return new EqualsBuilder().append(offlineImage, that.offlineImage).append(webviewUrl, that.webviewUrl).isEquals();
    }

    @Override
    public int hashCode() {
        // Equal objects also pass the base equality, so the base hash alone stays consistent with
        // equals.
        return super.hashCode();
    }

    public String getOfflineImage() { return offlineImage; }

    public void setOfflineImage(String offlineImage) { this.offlineImage = offlineImage; }

    public String getWebviewUrl() { return webviewUrl; }

    public void setWebviewUrl(String webviewUrl) { this.webviewUrl = webviewUrl; }

    public List<ReaderSection> getSections() { return sections; }

    public void setSections(List<ReaderSection> sections) { this.sections = sections; }
}
