/*
 * Stores each Volley cache entry as its own file in one folder, named from the key's hash codes,
 * and implements Volley's Cache on top of the static writeEntry and readEntry. All instance
 * methods are synchronized on the cache, so reads, writes, invalidation and clearing never
 * interleave within one instance. A file that can't be read is deleted and reported as a miss, and
 * a failed write deletes the partial file. invalidate reads the entry, changes its expiries and
 * rewrites the whole file.
 */
package com.sollario.downloads.cache;

import com.android.volley.Cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Volley cache of one file per key in a folder, written and read through buffered streams. Each
 * file holds the entry's key, ETag, dates, expiries and response headers, then its data.
 */
public class BufferedDiskBasedCache implements Cache {
    /**
     * Written first in every file and checked first on read, so a file of another form is refused
     * instead of being misread.
     */
    private static final int MAGIC = 0x50534331;

    private final File mRootDirectory;

    public BufferedDiskBasedCache(File rootDirectory) {
        mRootDirectory = rootDirectory;
    }

    /** The file name that a key is stored under: the hash codes of its two halves. */
    public static String getFilenameForKey(String key) {
        // Example: key "abcd" splits at 2 into "ab" and "cd", whose hash codes are 3105 and 3169,
        // giving "31053169"; an odd length puts the extra character in the second half, and a
        // negative hash code puts a minus sign in the name.
        int half = key.length() / 2;
        return String.valueOf(key.substring(0, half).hashCode()) + key.substring(half).hashCode();
    }

    public static void writeEntry(File file, String key, Entry entry) throws IOException {
        // Try-with-resources closes the stream, which flushes the buffer, so the file is complete
        // only after the block ends.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeInt(MAGIC);
            // writeUTF stores a two-byte length prefix, so a key, ETag, header name or header
            // value over 65535 encoded bytes makes it throw UTFDataFormatException.
            out.writeUTF(key);
            // A null ETag is written as empty text, and readEntry turns empty text back into null.
            out.writeUTF(entry.etag == null ? "" : entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.lastModified);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Map<String, String> headers = entry.responseHeaders;
            // The count comes before the pairs so readEntry knows how many to read; null headers
            // are written as zero pairs and read back as an empty map.
            out.writeInt(headers == null ? 0 : headers.size());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    out.writeUTF(header.getKey());
                    out.writeUTF(header.getValue());
                }
            }
            // Null data is written with length zero, so it reads back as an empty array, not as
            // null.
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
        }
    }

    public static Entry readEntry(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // The marker is checked before anything else is read.
            if (in.readInt() != MAGIC) {
                throw new IOException("Not a cache entry: " + file);
            }
            // The stored key is read only to move past it, and the entry is returned without it.
            in.readUTF();
            Entry entry = new Entry();
            String etag = in.readUTF();
            entry.etag = etag.isEmpty() ? null : etag;
            entry.serverDate = in.readLong();
            entry.lastModified = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            // Case-insensitive map, so looking up "content-type" finds "Content-Type"; if two
            // stored names differ only in case, the later pair wins.
            entry.responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = in.readInt(); i > 0; i--) {
                entry.responseHeaders.put(in.readUTF(), in.readUTF());
            }
            // The length is read before the array is allocated; readFully throws EOFException if
            // the file holds fewer bytes than that.
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        }
    }

    private File getFileForKey(String key) {
        return new File(mRootDirectory, getFilenameForKey(key));
    }

    @Override
    public synchronized Entry get(String key) {
        File file = getFileForKey(key);
        try {
            // A missing file is a plain miss; any read error goes to the catch.
            return file.exists() ? readEntry(file) : null;
        } catch (IOException e) {
            // Deleting the unreadable file means the next get for this key misses at once instead
            // of failing again.
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // Creates the folder before every write, so put still works if the folder was deleted
        // after start.
        initialize();
        try {
            writeEntry(getFileForKey(key), key, entry);
        } catch (IOException e) {
            // Removes the partial file so a half-written entry isn't left for a later get.
            getFileForKey(key).delete();
        }
    }

    @Override
    public synchronized void initialize() {
        mRootDirectory.mkdirs();
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        // get and put lock the same object, and Java locks are reentrant, so they run here; no
        // other thread can change the entry between the read and the rewrite.
        Entry entry = get(key);
        if (entry != null) {
            // A softTtl of 0 makes Volley treat the entry as needing a refresh while still serving
            // it; fullExpire also zeroes ttl, so the entry counts as expired.
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public synchronized void remove(String key) {
        // A key with no file does nothing; the result of delete is ignored.
        getFileForKey(key).delete();
    }

    @Override
    public synchronized void clear() {
        // listFiles returns null when the folder is missing or can't be listed, and clear then
        // does nothing; the folder itself stays.
        File[] files = mRootDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
