package com.sollario.reader_sdk.fragment.page.edition.pdf;

/** The last page (the rear cover) of a double-page edition, shown on its own. */
public class PSPdfRearCoverFragment extends PSPdfPageFragment {
}
