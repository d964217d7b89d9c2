/*
 * Java-serializes objects into files named by key under the context's files directory and reads
 * them back. Each call opens and closes its own stream, so an instance holds only the Context and
 * getAppConfig can build a fresh one per use. Errors are logged rather than thrown: a failed read
 * returns null, and a failed save only logs. Saving under an existing key replaces the file,
 * because FileOutputStream truncates it on open.
 */
package com.iflytek.ahxf.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps serialized objects in the app's files, one file per key.
 */
public class DataCacheUtils {

    private static final String TAG = DataCacheUtils.class.getSimpleName();

    private final Context mContext;

    private DataCacheUtils(Context context) {
        mContext = context;
    }

    public static DataCacheUtils getAppConfig(Context context) {
        return new DataCacheUtils(context);
    }

    public void saveObject(Serializable object, String key) {
        ObjectOutputStream out = null;
        try {
            // The key becomes a file name relative to getFilesDir, so a key containing a separator
            // points into a subdirectory that must already exist, or the open throws and is
            // logged.
            out = new ObjectOutputStream(new FileOutputStream(new File(mContext.getFilesDir(), key)));
            out.writeObject(object);
        } catch (IOException e) {
            Log.e(TAG, "cannot save " + key, e);
        } finally {
            close(out);
        }
    }

    /**
     * The object saved under key, or null when there is none or it cannot be read.
     */
    public Object readObject(String key) {
        File file = new File(mContext.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, "cannot read " + key, e);
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "cannot close", e);
            }
        }
    }
}
