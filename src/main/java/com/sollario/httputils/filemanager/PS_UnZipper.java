/*
 * Extracts every entry of a zip file under the destination folder, on the calling thread. It
 * reports to one listener in a fixed order: setTotal and progressBarMax with the entry count, then
 * finishedEntry, setCurrent and progressBarUpdate after each entry, then finishedSuccessfully. Any
 * exception ends the run with unZipError alone, and entries already written stay on disk.
 */
package com.sollario.httputils.filemanager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips an archive into a folder, telling its listener the number of entries, each entry as it
 * is written (with the progress in entries), and the end or the error.
 */
public class PS_UnZipper {

    public interface PS_UnZipListener {
        void progressBarUpdate(int progress);

        void progressBarMax(int max);

        void finishedSuccessfully();

        void finishedEntry(ZipEntry zipEntry, String filePath, boolean success);

        void setCurrent(int files);

        void setTotal(int total);

        void unZipError(Exception error);
    }

    private final String mZipPath;
    private final String mDestination;
    private final PS_UnZipListener mListener;

    /** The name names the job only; the archive at zipPath goes into the destination folder. */
    public PS_UnZipper(String name, String zipPath, String destination, PS_UnZipListener listener) {
        mZipPath = zipPath;
        mDestination = destination;
        mListener = listener;
    }

    public void unzip() {
        try (ZipFile zip = new ZipFile(mZipPath)) {
            // Listing all entries first gives the total before any entry is written. An archive of
            // 3 entries reports 3, then progress 1, 2 and 3.
            List<? extends ZipEntry> entries = Collections.list(zip.entries());
            mListener.setTotal(entries.size());
            mListener.progressBarMax(entries.size());
            File root = new File(mDestination).getCanonicalFile();
            int current = 0;
            for (ZipEntry entry : entries) {
                // Canonical paths resolve ".." and links, so an entry named "../x" lands outside
                // root and the check throws.
                File target = new File(root, entry.getName()).getCanonicalFile();
                if (!target.toPath().startsWith(root.toPath())) {
                    throw new IOException("Entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // Parent folders are made first because a file entry may come before its
                    // directory entry, or without one.
                    target.getParentFile().mkdirs();
                    // A file already at the target is overwritten.
                    try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                        in.transferTo(out);
                    }
                }
                current++;
                // success is always true here. A failed entry ends the run through unZipError
                // instead.
                mListener.finishedEntry(entry, target.getPath(), true);
                mListener.setCurrent(current);
                mListener.progressBarUpdate(current);
            }
            mListener.finishedSuccessfully();
        } catch (Exception e) {
            mListener.unZipError(e);
        }
    }
}
