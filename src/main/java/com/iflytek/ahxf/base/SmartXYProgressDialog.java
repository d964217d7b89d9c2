/*
 * Wraps a non-cancelable dialog that shows a text line and an image whose background, when it is a
 * frame animation, runs only while the dialog is shown. Callers create it with the initial text,
 * may update the text or make it cancelable, then pair show with dismiss.
 */
package com.iflytek.ahxf.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ahxf.R;

public class SmartXYProgressDialog {

    private Dialog dialog;

    private Context mContext;

    private TextView textView;
    private ImageView progressbar;

    public SmartXYProgressDialog(Context context, String content) {
        this.mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        // Starts non-cancelable; setCancelable below can only switch this on, never back off.
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.loading_progress_wh, null);
        textView = (TextView) view.findViewById(R.id.progressDialog_text);
        progressbar = (ImageView) view.findViewById(R.id.progressbar);
        textView.setText(content);
        dialog.setContentView(view);
    }

    public void setContentTip(String contentTip) {
        textView.setText(contentTip);
    }

    public void setCancelable() {
        if (dialog != null) {
            dialog.setCancelable(true);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            // The animation is started after show and stopped in dismiss, so frames run only while
            // the window is visible.
            if (progressbar.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) progressbar.getBackground()).start();
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            if (progressbar.getBackground() instanceof AnimationDrawable) {
                ((AnimationDrawable) progressbar.getBackground()).stop();
            }
            // Exceptions from dismiss are printed and swallowed so tearing down the dialog cannot
            // crash the caller.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public boolean isShow() {
        return dialog != null ? dialog.isShowing() : false;
    }

}
