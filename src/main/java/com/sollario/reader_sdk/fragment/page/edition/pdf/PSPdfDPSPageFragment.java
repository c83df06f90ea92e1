package com.sollario.reader_sdk.fragment.page.edition.pdf;

/** A double-page spread: the left and right pages of a double-page edition. */
public class PSPdfDPSPageFragment extends PSPdfPageFragment {
}
