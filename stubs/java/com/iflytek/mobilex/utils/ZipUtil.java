// Working replacement for the hybrid framework's zip helper: unpacks archives into a folder.
package com.iflytek.mobilex.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    public static void unzipAssets(Context context, String assetName, String destDir)
            throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            unzip(in, destDir);
        } finally {
            in.close();
        }
    }

    /** Unpacks the zip read from in under destDir, making folders; the stream is left open. */
    public static void unzip(InputStream in, String destDir) throws IOException {
        File root = new File(destDir).getCanonicalFile();
        ZipInputStream zip = new ZipInputStream(in);
        byte[] buffer = new byte[8192];
        ZipEntry entry;
        while ((entry = zip.getNextEntry()) != null) {
            File target = new File(root, entry.getName()).getCanonicalFile();
            if (!target.equals(root) && !target.getPath().startsWith(root.getPath() + File.separator)) {
                throw new IOException("Entry outside the destination: " + entry.getName());
            }
            if (entry.isDirectory()) {
                mkdirs(target);
                continue;
            }
            mkdirs(target.getParentFile());
            OutputStream out = new FileOutputStream(target);
            try {
                int n;
                while ((n = zip.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        }
    }

    private static void mkdirs(File dir) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot make folder " + dir);
        }
    }
}
