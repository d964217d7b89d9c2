/*
 * Serves bitmaps by path from an LruCache capped at one eighth of the heap, and otherwise decodes
 * them on a fixed thread pool and posts the result back through a main-looper Handler. loadImage
 * puts each decode task on the shared mTasks deque, at the front for LIFO or the back for FIFO. It
 * then submits one worker that takes whichever task is at the head when a thread is free, which is
 * how the chosen order applies. Each view's tag holds the path last asked for it, so a late result
 * meant for a recycled view is dropped.
 */
package com.iflytek.ahxf.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local image files into ImageViews: scaled to the view, cached in memory, decoded off the
 * main thread. Pending loads run first-in-first-out or last-in-first-out.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader sInstance;

    private final LruCache<String, Bitmap> mCache;
    private final ExecutorService mPool;
    private final LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
    private final Type mType;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        mType = type;
        mPool = Executors.newFixedThreadPool(threadCount);
        // maxMemory is in bytes and sizeOf counts bitmap bytes, so the cache holds up to
        // maxMemory/8 bytes of pixels; a 256 MB heap allows 32 MB.
        mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static ImageLoader getInstance() {
        return getInstance(1, Type.LIFO);
    }

    /**
     * The shared loader; the first call decides its thread count and order.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (sInstance == null) {
            sInstance = new ImageLoader(threadCount, type);
        }
        return sInstance;
    }

    /**
     * Shows the image file at path in the view. Call on the main thread.
     */
    public void loadImage(final String path, final ImageView imageView) {
        // The tag is set before the cache check, so a task still pending for an earlier path sees
        // the mismatch and leaves this view alone.
        imageView.setTag(path);
        Bitmap cached = mCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        // A view that is not yet laid out reports 0, so the screen size becomes the decode target
        // instead.
        final int width = imageView.getWidth() > 0 ? imageView.getWidth() : metrics.widthPixels;
        final int height = imageView.getHeight() > 0 ? imageView.getHeight() : metrics.heightPixels;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, width, height);
                if (bitmap == null) {
                    return;
                }
                mCache.put(path, bitmap);
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        };
        synchronized (mTasks) {
            if (mType == Type.LIFO) {
                mTasks.addFirst(task);
            } else {
                mTasks.addLast(task);
            }
        }
        // The worker carries no task of its own. It polls the head of mTasks when it runs, so with
        // LIFO the newest request is decoded first even though older workers were submitted
        // earlier.
        mPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (mTasks) {
                    next = mTasks.poll();
                }
                if (next != null) {
                    next.run();
                }
            }
        });
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while halving again would still cover the target in both dimensions.
        // For example, 4000x3000 toward 500x400 goes 2 (2000x1500), then 4 (1000x750), and stops
        // because 4000/8=500 fits but 3000/8=375 is under 400, so the image is decoded at
        // 1000x750.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
