// Working replacement for the upgrade framework's resource helper: the MIME type of a URI.
package com.iflytek.croods.cross.core.controller;

import android.content.ContentResolver;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.Locale;

public class IFlyResourceAPI {

    public static String getMimeType(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return resolver.getType(uri);
        }
        String path = uri.getPath();
        String type = null;
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot > path.lastIndexOf('/')) {
                String extension = path.substring(dot + 1).toLowerCase(Locale.US);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
        }
        return type != null ? type : "*/*";
    }
}
