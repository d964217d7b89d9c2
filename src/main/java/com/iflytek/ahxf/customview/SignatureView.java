/*
 * Signature pad. While the finger moves, the current stroke lives in mPath and is drawn over
 * mBitmap in onDraw. On finger up the stroke is painted into mBitmap through mCanvas and the path
 * is reset, so the bitmap holds every finished stroke. isTouched records whether any movement
 * happened since the last clear. save writes mBitmap as PNG, optionally cropped by clearBlank to
 * the inked area.
 */
package com.iflytek.ahxf.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handwriting pad: finger strokes are drawn in black on a white page and can be saved as PNG.
 */
public class SignatureView extends View {

    private final Paint mPaint = new Paint();
    private final Path mPath = new Path();
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private float mLastX;
    private float mLastY;
    private boolean isTouched = false;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(10);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new blank page is made on each size change, so strokes drawn before a resize are lost.
        // Math.max keeps sizes at least 1, because createBitmap rejects a zero width or height.
        mBitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        mBitmap.eraseColor(Color.WHITE);
        mCanvas = new Canvas(mBitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.reset();
                mPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // The last point is the control point and the midpoint the end point, which
                // smooths the line. From (0,0) to (10,4) the curve ends at (5,2).
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                // Only movement sets the flag, so a tap with no move leaves getTouched false.
                isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                mPath.lineTo(x, y);
                if (mCanvas != null) {
                    // Finished strokes go into the bitmap so they stay after mPath is reset for
                    // the next one.
                    mCanvas.drawPath(mPath, mPaint);
                }
                mPath.reset();
                break;
            default:
                break;
        }
        // Stored after every event, so the next move uses this point as its control point.
        mLastX = x;
        mLastY = y;
        invalidate();
        // Returning true claims the gesture, so the view also gets its move and up events.
        return true;
    }

    public boolean getTouched() {
        return isTouched;
    }

    public void clear() {
        if (mBitmap != null) {
            mBitmap.eraseColor(Color.WHITE);
        }
        mPath.reset();
        isTouched = false;
        invalidate();
    }

    /**
     * Writes the page as PNG; with clearBlank the white border is cut off, leaving blankSize
     * pixels around the strokes.
     */
    public void save(String path, boolean clearBlank, int blankSize) throws IOException {
        // mBitmap exists only after onSizeChanged, so save must not be called before the view has
        // been laid out.
        Bitmap bitmap = mBitmap;
        if (clearBlank) {
            bitmap = clearBlank(mBitmap, blankSize);
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            // Closing in finally releases the file even when compress or flush throws.
            out.close();
        }
    }

    /**
     * Scans every pixel and keeps the box around the non-white ones, anti-aliased edges included.
     * On a 100x50 page with ink at x 20..60 and y 10..30 and blank 5, the crop is x 15..65, y
     * 5..35, which gives 51x31 pixels.
     */
    private Bitmap clearBlank(Bitmap bp, int blank) {
        int w = bp.getWidth();
        int h = bp.getHeight();
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (bp.getPixel(x, y) != Color.WHITE) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // No non-white pixel leaves right at -1, and the whole page is returned uncropped.
        if (right < 0) {
            return bp;
        }
        // The margin is clamped to the page, so ink near an edge gets a narrower border on that
        // side.
        left = Math.max(left - blank, 0);
        top = Math.max(top - blank, 0);
        right = Math.min(right + blank, w - 1);
        bottom = Math.min(bottom + blank, h - 1);
        return Bitmap.createBitmap(bp, left, top, right - left + 1, bottom - top + 1);
    }
}
