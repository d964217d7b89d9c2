/*
 * Dialog built from a caller-given layout, which must hold the title, content and two button ids
 * looked up in the constructor. The left button always just dismisses. The right button has no
 * listener until a caller attaches one through getRightBtn.
 */
package com.iflytek.ahxf.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.ahxf.R;

/**
 * Dialog with a title, a content text and a cancel and a confirm button.
 */
public class CustomDialog extends Dialog {

    private TextView mTitle;
    private TextView mContent;
    private Button mLeftBtn;
    private Button mRightBtn;

    public CustomDialog(Context context, int style, int layout) {
        super(context, style);
        setContentView(layout);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mContent = (TextView) findViewById(R.id.dialog_content);
        mLeftBtn = (Button) findViewById(R.id.dialog_left_btn);
        mRightBtn = (Button) findViewById(R.id.dialog_right_btn);
        // Set here so the cancel button works without any setup by the caller.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitleAndContent(String title, String content) {
        mTitle.setText(title);
        mContent.setText(content);
    }

    /**
     * Leaves only the confirm button.
     */
    public void setSingleBtn() {
        // GONE rather than INVISIBLE, so the hidden button takes no space and the confirm button
        // can fill the row.
        mLeftBtn.setVisibility(View.GONE);
    }

    public Button getRightBtn() {
        return mRightBtn;
    }
}
