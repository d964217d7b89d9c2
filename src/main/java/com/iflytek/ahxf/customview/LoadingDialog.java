/*
 * Wraps a non-cancelable dialog with a looping frame animation and a message, shown and dismissed
 * only for an Activity context. The three constructors build the same view and differ only in how
 * the back key is handled: run the callback then close, close and finish the given activity, or
 * just close. The canCancelable flag, set through setCancelable, gates the first and third
 * back-key paths, while the dialog's own cancel setting stays false. Callers construct, optionally
 * register the back callback or a dismiss listener, then call show and later dismiss.
 */
package com.iflytek.ahxf.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ahxf.R;
import com.iflytek.android.framework.util.StringUtils;

public class LoadingDialog {
    private Dialog dialog;

    private Context mContext;

    private TextView textView;

    /**
     * Callback run by the first constructor's back-key handler before it closes the dialog;
     * without it, that constructor ignores the back key.
     */
    private cancelDialogByBack cancelByBack;
    /**
     * Defaults to true; it is read only by the back-key handlers and is not passed to
     * Dialog.setCancelable.
     */
    private boolean canCancelable=true;

    public LoadingDialog(Context context, String content) {
        this.mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        // Kept false so the dialog's built-in back and outside-touch cancel never fire; back
        // handling is done only by the key listener below.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading, null);
        ImageView background= (ImageView) view.findViewById(R.id.loading_img);
        background.setBackgroundResource(R.drawable.anim_loading);
        AnimationDrawable animDraw = (AnimationDrawable) background.getBackground();
        // The animation is started here at construction, before show, and is not stopped by
        // dismiss.
        animDraw.start();
        textView = (TextView) view.findViewById(R.id.progressDialog_text);
        textView.setText(content);
        dialog.setContentView(view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: // 返回键：回调后关闭对话框
                        // Only ACTION_DOWN is handled, so one back press triggers the callback
                        // once instead of again on key up.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (canCancelable) {
                                if (cancelByBack != null) {
                                    cancelByBack.onClickBack();
                                    dismiss();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed; since the dialog is not cancelable,
                // the default handling does not close it.
                return false;
            }
        });

    }

    public LoadingDialog(Context context, String content ,final Activity activity) {
        this.mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading, null);
        ImageView background= (ImageView) view.findViewById(R.id.loading_img);
        background.setBackgroundResource(R.drawable.anim_loading);
        AnimationDrawable animDraw = (AnimationDrawable) background.getBackground();
        animDraw.start();
        textView = (TextView) view.findViewById(R.id.progressDialog_text);
        textView.setText(content);
        dialog.setContentView(view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Unlike the other constructors, this branch ignores both the key action and
                // canCancelable, so it reacts to down and up events alike.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: // 返回键：关闭对话框并结束页面
                        dismiss();
                        activity.finish();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }


    public LoadingDialog(Context context, String content , String actFlag) {
        this.mContext = context;
        dialog = new Dialog(context, R.style.CustomProgressDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_loading, null);
        ImageView background= (ImageView) view.findViewById(R.id.loading_img);
        background.setBackgroundResource(R.drawable.anim_loading);
        AnimationDrawable animDraw = (AnimationDrawable) background.getBackground();
        animDraw.start();
        textView = (TextView) view.findViewById(R.id.progressDialog_text);
        textView.setText(content);
        dialog.setContentView(view);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK: // 返回键：关闭对话框
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (canCancelable) {
                                dismiss();
                            }
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

    }

    public void show() {
        // With a non-Activity context show does nothing, and a finishing activity is also skipped
        // so no window is opened for a page that is closing.
        if(mContext instanceof Activity){
            Activity activity = (Activity) mContext;
            if(!activity.isFinishing() && dialog != null ){
                dialog.show();
            }
        }
    }

    public void dismiss() {
        // Also skipped for a non-Activity context, so the dialog is not dismissed in that case. A
        // finishing activity's dialog is still dismissed, so its window does not outlive it.
        if(mContext instanceof Activity){
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }

    }

    public LoadingDialog setText(String content) {
        // Null, empty or whitespace-only text leaves the current message unchanged; returns this
        // for chaining.
        if (StringUtils.isNotBlank(content)) {
            textView.setText(content);
        }
        return this;
    }


    public boolean isShow() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        // Registered directly on the wrapped dialog, so it fires whenever the dialog closes,
        // including through the back-key handlers.
        dialog.setOnDismissListener(listener);
    }

    /**
     * Changes only the back-key flag; the underlying dialog stays non-cancelable.
     */
    public void setCancelable(boolean cancelable){
        canCancelable=cancelable;
    }

    public void setClickBack( cancelDialogByBack clickBack){
        cancelByBack=clickBack;
    }

    public interface cancelDialogByBack{
        void onClickBack();
    }

}
