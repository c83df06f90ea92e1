package com.sollario.reader_sdk.component.bookmarks;

public interface IBookmarkManager {
}
