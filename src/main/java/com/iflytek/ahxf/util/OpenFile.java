/*
 * Looks up a MIME type from the text after a file name's last dot through Android's MimeTypeMap.
 */
package com.iflytek.ahxf.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class OpenFile {

    // The MIME type for the file's extension, */* when unknown.
    public static String getMIMEType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            // Lower-casing in Locale.ROOT lets upper-case extensions such as PDF match, without
            // locale-specific case rules.
            String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type == null ? "*/*" : type;
    }
}
