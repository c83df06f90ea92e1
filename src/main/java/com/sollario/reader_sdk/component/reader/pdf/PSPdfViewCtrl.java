/*
 * A thin subclass of the PDF view control that adds only the two-argument constructor, so layouts
 * can inflate it by this class name.
 */
package com.sollario.reader_sdk.component.reader.pdf;

import android.content.Context;
import android.util.AttributeSet;

import com.pdftron.pdf.PDFViewCtrl;

/** The reader's PDF view of one page or spread. */
public class PSPdfViewCtrl extends PDFViewCtrl {
    public PSPdfViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
