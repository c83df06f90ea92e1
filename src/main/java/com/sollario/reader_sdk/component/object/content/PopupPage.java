/*
 * Extends the reader page with an author and a custom unique id. It carries both through copying,
 * Parcel and equals, and fills them in when merging with another popup page.
 */
package com.sollario.reader_sdk.component.object.content;

import android.os.Parcel;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A popup (article) page, as the PopupPage table stores it.
 */
public class PopupPage extends ReaderPage {

    public static final Creator<PopupPage> CREATOR = new Creator<PopupPage>() {
        public PopupPage createFromParcel(Parcel source) {return new PopupPage(source);}
        public PopupPage[] newArray(int size) {return new PopupPage[size];}
    };

    protected String customUniqueId;
    protected String author;

    public PopupPage() {
    }

    /**
     * A null source gives an empty page rather than failing.
     */
    public PopupPage(PopupPage other) {
        super(other);
        if (other != null) {
            customUniqueId = other.customUniqueId;
            author = other.author;
        }
    }

    public PopupPage(Parcel in) {
        // Reads its two strings right after the base fields, in the order writeToParcel writes
        // them.
        super(in);
        customUniqueId = in.readString();
        author = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(customUniqueId);
        dest.writeString(author);
    }

    @Override
    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        PopupPage that = (PopupPage) o;
        return new EqualsBuilder().append(customUniqueId, that.customUniqueId).append(author, that.author).isEquals();
    }

    @Override
    public int hashCode() {
        // Author is left out of the hash but kept in equals, which stays consistent: equal pages
        // share every hashed field.
        return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(customUniqueId).toHashCode();
    }

    @Override
    public void mergeWith(BaseReaderPage page) {
        super.mergeWith(page);
        // Self-merges and non-popup pages skip this part and keep only the base merge. Each field
        // is resolved by pick from this value and the other's.
        if (page instanceof PopupPage && page != this) {
            customUniqueId = pick(customUniqueId, ((PopupPage) page).customUniqueId);
            author = pick(author, ((PopupPage) page).author);
        }
    }

    public String getCustomUniqueId() { return customUniqueId; }

    public void setCustomUniqueId(String customUniqueId) { this.customUniqueId = customUniqueId; }

    public String getAuthor() { return author; }

    public void setAuthor(String author) { this.author = author; }
}
