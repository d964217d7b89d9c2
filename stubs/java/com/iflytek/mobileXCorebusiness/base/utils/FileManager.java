// Stand-in for the business library's file helper (working replacement): recursive delete, and unzip through the zip helper.
package com.iflytek.mobileXCorebusiness.base.utils;

import com.iflytek.mobilex.utils.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {

    private FileManager() {
    }

    public static void deleteFileFromPath(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void unZip(String zipFile, String destDir) throws IOException {
        InputStream in = new FileInputStream(zipFile);
        try {
            ZipUtil.unzip(in, destDir);
        } finally {
            in.close();
        }
    }
}
