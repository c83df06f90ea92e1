/*
 * Decrypts the page's PDF document through the SDK's encryption manager, using as the key a page
 * guid taken from the page's URL.
 */
package com.sollario.reader_sdk.fragment.page.edition.pdf;

import com.pdftron.pdf.PDFDoc;
import com.sollario.reader_sdk.ReaderManagerInstance;
import com.sollario.reader_sdk.component.encryption.PSEncryptionManager;

/**
 * The reader's PDF page: an encrypted page opens with its page guid (from the page's URL) through
 * the encryption manager.
 */
public class PSPdfPageFragment extends PdfPageFragment {

    @Override
    public boolean decrypt() {
        // false without calling the manager when no content or page is loaded yet; otherwise the
        // manager's answer.
        return mContent != null && mContent.getPage() != null
                && decryptPdfDoc(mPdfDoc, PSEncryptionManager.getPageGuidFromUri(mContent.getPage().getUrl()));
    }

    @Override
    public boolean decryptPdfDoc(final PDFDoc doc, final String encryptionKey) {
        return ReaderManagerInstance.getInstance().getEncryptionManager().decryptPdf(doc, encryptionKey);
    }
}
