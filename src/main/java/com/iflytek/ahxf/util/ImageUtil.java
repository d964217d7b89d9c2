/*
 * Turns image files into Base64 text for upload and into size-bounded bitmaps or JPEG files.
 * compressPicture builds one JSON entry per path, taking the bytes through compress, which
 * re-encodes as JPEG at falling quality only when the file exceeds the limit. readBytes underlies
 * both Base64 paths. Read and write errors are logged, not thrown: bitmapToString returns null,
 * compressPicture leaves that entry's content empty, and bitmapToFile still returns the path.
 */
package com.iflytek.ahxf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ImageUtil {

    private static final String TAG = ImageUtil.class.getSimpleName();
    private static final int MAX_SIDE = 1280;

    /**
     * Base64 of the file's bytes, null when it cannot be read.
     */
    public static String bitmapToString(String path) {
        try {
            return Base64.encodeToString(readBytes(new File(path)), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + path, e);
            return null;
        }
    }

    /**
     * One {suffix, content, fileName} object per path, in order. The content is Base64 of the
     * image, re-encoded as JPEG with lower quality while it is larger than kb KB.
     */
    public JSONArray compressPicture(List<String> paths, int kb) {
        JSONArray array = new JSONArray();
        for (String path : paths) {
            File file = new File(path);
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            // A name without a dot gives an empty suffix; for a.b.jpg only jpg is taken.
            String suffix = dot < 0 ? "" : name.substring(dot + 1);
            String content = "";
            try {
                // kb is widened to long before multiplying, so a large kb cannot overflow int; kb
                // 200 gives a limit of 204800 bytes.
                content = Base64.encodeToString(compress(file, kb * 1024L), Base64.NO_WRAP);
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + path, e);
            }
            JSONObject object = new JSONObject();
            try {
                object.put("suffix", suffix);
                object.put("content", content);
                object.put("fileName", name);
            } catch (JSONException e) {
                Log.e(TAG, "cannot build entry for " + path, e);
            }
            array.put(object);
        }
        return array;
    }

    private static byte[] compress(File file, long limit) throws IOException {
        byte[] original = readBytes(file);
        // A file already within the limit is sent byte for byte in its own format, not re-encoded.
        if (original.length <= limit) {
            return original;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        // A file BitmapFactory cannot decode is sent unchanged, even when it is over the limit.
        if (bitmap == null) {
            return original;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 90, 80 and so on down to 10, nine encodes at most. The loop stops at 10
        // even if the output is still too large, so the limit is a target rather than a bound.
        while (out.size() > limit && quality > 10) {
            quality -= 10;
            // reset empties the buffer, so each attempt's size is measured alone.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The bitmap is no longer needed after the last encode, so its pixels are freed here. The
        // returned bytes are JPEG whatever the input format was.
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * The decoded image, sampled down so its longest side is at most 1280 px.
     */
    public static Bitmap readBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample until the longest side fits. A 4000 px side checks 4000, then 2000,
        // then 1000, which gives a sample of 4 and a decoded side of about 1000 px.
        while (longest / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap to path as JPEG (quality 90) and returns the path.
     */
    public String bitmapToFile(Bitmap bitmap, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + path, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "cannot close " + path, e);
                }
            }
        }
        return path;
    }

    /**
     * Reads the whole file into memory in 8 KB chunks; the finally block closes the stream even
     * when a read throws.
     */
    private static byte[] readBytes(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
