// Stand-in for PDFTron's PDFDoc (not served; PDFTron is a renderer): a PDF document held as its
// bytes. It counts its pages (the /Type /Page objects) and reads their size from the /MediaBox,
// knows whether the file is encrypted (an /Encrypt entry) and checks the password that opens it
// (PDFBox opens the file with it), holds the annotations put on its pages, and saves its bytes to a file.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.SDFDoc;

import org.apache.pdfbox.Loader;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFDoc {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");

    private final byte[] mBytes;
    private final List<Page> mPages = new ArrayList<>();
    private final ReentrantLock mLock = new ReentrantLock();
    private String mPassword;
    private boolean mModified;

    public PDFDoc(byte[] bytes) throws PDFNetException {
        mBytes = bytes;
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new PDFNetException("PDFDoc", "Not a PDF file");
        }
        double width = 612, height = 792;
        Matcher box = MEDIA_BOX.matcher(text);
        if (box.find()) {
            width = Double.parseDouble(box.group(3)) - Double.parseDouble(box.group(1));
            height = Double.parseDouble(box.group(4)) - Double.parseDouble(box.group(2));
        }
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            mPages.add(new Page(this, width, height));
        }
    }

    public boolean isEncrypted() {
        return new String(mBytes, StandardCharsets.ISO_8859_1).contains("/Encrypt");
    }

    /** Takes the password for the standard security handler; true when PDFBox opens the file with it. */
    public boolean initStdSecurityHandler(String password) {
        try {
            Loader.loadPDF(mBytes, password).close();
        } catch (IOException e) {
            return false;
        }
        mPassword = password;
        return true;
    }

    public int getPageCount() {
        return mPages.size();
    }

    /** The page by its number, from 1; null past the last. */
    public Page getPage(int pageNumber) {
        return pageNumber >= 1 && pageNumber <= mPages.size() ? mPages.get(pageNumber - 1) : null;
    }

    public boolean tryLock() {
        return mLock.tryLock();
    }

    public void lock() {
        mLock.lock();
    }

    public void unlock() throws PDFNetException {
        if (!mLock.isHeldByCurrentThread()) {
            throw new PDFNetException("unlock", "The document is not locked");
        }
        mLock.unlock();
    }

    public boolean hasRepairedXRef() {
        return false;
    }

    void setModified() {
        mModified = true;
    }

    public boolean isModified() {
        return mModified;
    }

    public void save(String path, SDFDoc.SaveMode mode, Object progress) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(mBytes);
        }
        mModified = false;
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
