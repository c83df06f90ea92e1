// Stand-in for PDFTron's ToolManager (not served): the view control's tools. It holds the tool it
// is given and the read-only flag; a tap goes to onSingleTapConfirmed, which a subclass handles.
package com.pdftron.pdf.tools;

import android.view.MotionEvent;

import com.pdftron.pdf.PDFViewCtrl;

public class ToolManager {
    public enum ToolMode {PAN}

    /** A tool of the view control. */
    public interface Tool {
        ToolMode getToolMode();
    }

    protected final PDFViewCtrl mViewCtrl;
    private Tool mTool;
    private boolean mReadOnly;

    public ToolManager(PDFViewCtrl viewCtrl) {
        mViewCtrl = viewCtrl;
    }

    public PDFViewCtrl getPDFViewCtrl() {
        return mViewCtrl;
    }

    public Tool createTool(ToolMode mode, Tool previous) {
        return () -> mode;
    }

    public Tool getTool() {
        return mTool;
    }

    public void setTool(Tool tool) {
        mTool = tool;
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    public void setBuiltInPageNumberIndicatorVisible(boolean visible) {
    }

    /** A single tap on the view control; true when it was handled. */
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // This always returns false, so taps do nothing unless a subclass overrides this method,
        // where PDFTron's tools handle them.
        return false;
    }
}
