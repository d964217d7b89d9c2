package com.iflytek.ahxf.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class CommUtil {

    private static final String TAG = CommUtil.class.getSimpleName();
    private static final Pattern MOBILE_PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    /**
     * The script that calls the page function name with the JSON text as its argument.
     */
    public static String formatJsMethod(String name, String json) {
        return "javascript:" + name + "(" + json + ")";
    }

    /**
     * 11-digit mainland mobile number.
     */
    public static boolean isMobilePhone(String phone) {
        return MOBILE_PHONE.matcher(phone).matches();
    }

    /**
     * 6 to 16 letters or digits.
     */
    public static boolean isMatcherPassword(String password) {
        return PASSWORD.matcher(password).matches();
    }

    /**
     * The rotation the photo's EXIF orientation asks for: 0, 90, 180 or 270 (0 when unreadable).
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read exif of " + path, e);
            return 0;
        }
    }

    /**
     * The bitmap turned by degree; the given bitmap when that fails.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception | OutOfMemoryError e) {
            Log.e(TAG, "cannot rotate bitmap", e);
            return bitmap;
        }
    }

    /**
     * The folder photos are taken into, ending with "/".
     */
    public static String getImgFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/iFlytek_AHXF/images/";
    }

    /**
     * Makes the parent folders and the empty file; true when the file exists afterwards.
     */
    public static boolean checkFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot create " + path, e);
        }
        return file.exists();
    }
}
