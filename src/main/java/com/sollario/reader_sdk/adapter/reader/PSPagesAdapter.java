/*
 * Supplies the PDF page fragments for the reader pager. PagesAdapter.makeFragment picks one of the
 * four factory methods from the position and the spread mode, and each override here returns a new
 * fragment of the matching PDF type. The PageGroup argument is not read; PagesAdapter sets the
 * checker and callback fields and getItem fills the argument Bundle afterwards.
 */
package com.sollario.reader_sdk.adapter.reader;

import androidx.fragment.app.FragmentManager;

import com.sollario.reader_sdk.component.object.content.PageGroup;
import com.sollario.reader_sdk.fragment.page.PageFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfCoverFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfDPSPageFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfPageFragment;
import com.sollario.reader_sdk.fragment.page.edition.pdf.PSPdfRearCoverFragment;

public class PSPagesAdapter extends PagesAdapter {

    private static final String TAG = "PS_" + PSPagesAdapter.class.getSimpleName();

    public PSPagesAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public PageFragment getCoverPageFragment(PageGroup pageGroup) {
        return new PSPdfCoverFragment();
    }

    @Override
    public PageFragment getDPSPageFragment(PageGroup pageGroup) {
        return new PSPdfDPSPageFragment();
    }

    @Override
    public PageFragment getPageFragment(PageGroup pageGroup) {
        return new PSPdfPageFragment();
    }

    @Override
    public PageFragment getRearCoverPageFragment(PageGroup pageGroup) {
        return new PSPdfRearCoverFragment();
    }

}
