/*
 * Holds a popup article's display fields beside the generic string content; these fields are
 * separate from the base content value.
 */
package com.sollario.reader_sdk.component.object.content;

/**
 * The article of a popup page: its headline, HTML body and share link.
 */
public class PopupContentObject extends SimpleContent<String> {
    private String headline;
    private String body;
    private String shareLink;

    public String getHeadline() { return headline; }

    public void setHeadline(String headline) { this.headline = headline; }

    public String getBody() { return body; }

    public void setBody(String body) { this.body = body; }

    public String getShareLink() { return shareLink; }

    public void setShareLink(String shareLink) { this.shareLink = shareLink; }
}
