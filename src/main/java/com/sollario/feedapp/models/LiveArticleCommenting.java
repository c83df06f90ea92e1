/*
 * ArticleUtils.setCommenting adds no link when url is null or empty.
 */
package com.sollario.feedapp.models;

/** Where readers comment on a live article, and the text shown above the link. */
public class LiveArticleCommenting {
    public String url;
    public String explanatoryText;
}
