/*
 * The one call a content fragment exposes, loadContent; T ties the fragment to an IContent type,
 * and what loading does is left to each implementation.
 */
package com.sollario.reader_sdk.fragment.content;

import com.sollario.reader_sdk.component.object.content.IContent;

/** A fragment that shows one piece of content and loads it on request. */
public interface IContentFragment<T extends IContent> {
    void loadContent();
}
