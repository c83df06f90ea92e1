/*
 * One query: the pages a browser lists, as any subtype of IBrowsable.
 */
package com.sollario.reader_sdk.fragment.pagebrowser;

import com.sollario.reader_sdk.component.listener.IBrowsable;

import java.util.List;

/** A page browser: the pages it lists. */
public interface IPageBrowserFragment {
    List<? extends IBrowsable> getPages();
}
