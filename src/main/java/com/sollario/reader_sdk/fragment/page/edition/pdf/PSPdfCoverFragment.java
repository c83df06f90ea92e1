package com.sollario.reader_sdk.fragment.page.edition.pdf;

/** The first page (the front cover) of a double-page edition, shown on its own. */
public class PSPdfCoverFragment extends PSPdfPageFragment {
}
