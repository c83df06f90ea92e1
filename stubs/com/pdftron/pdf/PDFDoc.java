// Stand-in for PDFTron's PDFDoc (not served; PDFTron is a renderer): a PDF document held as its
// bytes. It reads its pages and their sizes (media boxes) through PDFBox, an encrypted file's once
// its password is taken, knows whether the file is encrypted (an /Encrypt entry) and checks the
// password that opens it (PDFBox opens the file with it), holds the annotations put on its pages,
// and saves its bytes to a file.
package com.pdftron.pdf;

import com.pdftron.common.PDFNetException;
import com.pdftron.sdf.SDFDoc;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class PDFDoc {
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
        try {
            readPages("");
        } catch (IOException e) {
            // Encrypted with a user password, or not readable: no pages until a password opens it.
        }
    }

    private void readPages(String password) throws IOException {
        try (PDDocument doc = Loader.loadPDF(mBytes, password)) {
            mPages.clear();
            for (PDPage page : doc.getPages()) {
                mPages.add(new Page(this, page.getMediaBox().getWidth(), page.getMediaBox().getHeight()));
            }
        }
    }

    public boolean isEncrypted() {
        return new String(mBytes, StandardCharsets.ISO_8859_1).contains("/Encrypt");
    }

    /** Takes the password for the standard security handler; true when PDFBox opens the file with it. */
    public boolean initStdSecurityHandler(String password) {
        try {
            readPages(password);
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
        // This always returns false, where PDFTron reports whether it had to rebuild a broken
        // cross-reference table while opening the file.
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
            // The bytes are written as they were loaded, so annotations pushed onto pages are not
            // saved and the mode and progress are ignored, where PDFTron writes the changes.
            out.write(mBytes);
        }
        mModified = false;
    }

    public byte[] getBytes() {
        return mBytes;
    }
}
