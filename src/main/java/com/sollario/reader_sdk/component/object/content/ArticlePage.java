package com.sollario.reader_sdk.component.object.content;

/**
 * A page that shows one article.
 */
public class ArticlePage extends PopupPage {
}
