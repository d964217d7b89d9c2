/*
 * Button that either shows a clickable "done" count against a fixed maximum or goes inert with no
 * background; it starts in the clickable state.
 */
package com.iflytek.ahxf.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

import com.iflytek.ahxf.R;
import com.iflytek.ahxf.activity.CameraFilmActivity;

public class IndiTextView extends AppCompatButton {
    /**
     * setTitle(3) fills %1$s with 3, giving 完成(3/MAX_SIZE), where MAX_SIZE is taken from
     * CameraFilmActivity.
     */
    private String mTitleFormat = "完成(%1$s/" + CameraFilmActivity.MAX_SIZE + ")";


    public IndiTextView(Context context) {
        this(context, null);
    }

    public IndiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable();
    }

    /**
     * Removing the background also drops the pressed-state selector; the no-argument setClickable
     * restores it.
     */
    public void setUnClickable() {
        setClickable(false);
        setBackgroundDrawable(null);
    }

    public void setClickable() {
        setClickable(true);
        setFocusable(true);
        setBackgroundResource(R.drawable.btn_com_selector);
    }

    public void setTitle(int size) {
        setText(String.format(mTitleFormat, size));
    }

    public void setComplete() {
        setText("完成");
    }
}
