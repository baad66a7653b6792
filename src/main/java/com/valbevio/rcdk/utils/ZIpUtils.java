/*
 * Extracts chosen entries of a zip archive by reading it once, front to back, with ZipInputStream.
 * Each matching file entry is streamed through a fixed buffer into a file under the destination,
 * and its parent folders are created first.
 */
package com.valbevio.rcdk.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZIpUtils {

    /**
     * Extracts into destDir every entry whose name contains keyword ("" extracts all), keeping the
     * entries' folders.
     */
    public static void unzipFileByKeyword(File zip, File destDir, String keyword) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // The match is a plain substring test on the whole entry path, so folder names
                // count too: "img" selects both "img/a.png" and "a/img.txt".
                if (!entry.getName().contains(keyword)) {
                    continue;
                }
                File out = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(out)) {
                        // ZipInputStream returns -1 at the end of the current entry, not of the
                        // archive, so copy stops there and the loop moves on to the next entry.
                        copy(in, os);
                    }
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
    }
}
