/*
 * Stand-in for the APK expansion zip library (com.android.vending.expansion.zipfile, shipped with the
 * Play "downloader library", not served by any registry): a small working replacement over
 * java.util.zip.ZipFile with only the members the app calls.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

    /** One entry of the zip file. A directory has CRC 0 and length 0. */
    public static final class ZipEntryRO {
        public final String mFileName;
        public final long mCRC32;
        public final long mUncompressedLength;

        ZipEntryRO(ZipEntry entry) {
            mFileName = entry.getName();
            mCRC32 = entry.isDirectory() ? 0 : Math.max(entry.getCrc(), 0);
            mUncompressedLength = entry.isDirectory() ? 0 : Math.max(entry.getSize(), 0);
        }
    }

    private final ZipFile zipFile;

    public ZipResourceFile(String zipFileName) throws IOException {
        zipFile = new ZipFile(zipFileName);
    }

    /** Every entry whose name starts with path, subdirectories included. */
    public ZipEntryRO[] getEntriesAt(String path) {
        List<ZipEntryRO> entries = new ArrayList<>();
        Enumeration<? extends ZipEntry> all = zipFile.entries();
        while (all.hasMoreElements()) {
            ZipEntry entry = all.nextElement();
            if (entry.getName().startsWith(path)) {
                entries.add(new ZipEntryRO(entry));
            }
        }
        return entries.toArray(new ZipEntryRO[0]);
    }

    /** The uncompressed content of the named entry, or null when there is no such entry. */
    public InputStream getInputStream(String assetPath) throws IOException {
        ZipEntry entry = zipFile.getEntry(assetPath);
        return entry == null ? null : zipFile.getInputStream(entry);
    }
}
