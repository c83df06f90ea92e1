package com.sollario.reader_sdk.fragment.reader;

import com.sollario.reader_sdk.component.object.content.PageCollection;

/** A reader of one collection of pages (an edition). */
public interface IReader<T extends PageCollection> {
}
