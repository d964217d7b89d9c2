/*
 * Lets a signed-in user change their password, checking both entries locally before sending them
 * to the server. The submit button is enabled only while both fields hold non-blank text, and each
 * edit re-checks this. On submit the values are checked again, then sent with the session id
 * through VolleyUtil. VolleyUtil posts its reply as a Message to the Handler built over this
 * activity, so handleMessage gets the result and shows a success or failure dialog, or logs out
 * when the session has expired. Confirming the success dialog also logs the user out, so they sign
 * in again with the new password.
 */
package com.iflytek.ahxf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ahxf.R;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.base.RootActivity;
import com.iflytek.ahxf.customview.CustomDialog;
import com.iflytek.ahxf.util.CommUtil;
import com.iflytek.ahxf.util.SoapResult;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.ahxf.util.VolleyUtil;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码页面
 */
public class ChangePasswordActivity extends RootActivity implements View.OnClickListener, Handler.Callback {
    private EditText oldPswEdt;// 旧密码编辑框
    private EditText newPswEdt;// 新密码编辑框
    private ImageButton backBtn;
    private ImageView oldPswEye, newPswEye;
    private TextView forgetTxt;
    private Button changeBtn;
    /**
     * Its callback is this activity, and it is created on the main thread in onCreate, so the
     * replies VolleyUtil posts to it run handleMessage on the UI thread.
     */
    private Handler mHandler;
    private VolleyUtil mVolleyUtil;
    /**
     * Built on the first result and kept, so a second failed attempt shows the same dialog again
     * instead of stacking a new one on top.
     */
    private CustomDialog reminderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
    }

    private void initView() {
        // Must exist before VolleyUtil is built, since the constructor takes it as the target for
        // replies.
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(ChangePasswordActivity.this, mHandler);

        oldPswEdt = (EditText) findViewById(R.id.oldPswEdt);
        newPswEdt = (EditText) findViewById(R.id.newPswEdt);
        backBtn = (ImageButton) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        oldPswEye = (ImageView) findViewById(R.id.oldPswEye);
        oldPswEye.setOnClickListener(this);
        newPswEye = (ImageView) findViewById(R.id.newPswEye);
        newPswEye.setOnClickListener(this);
        forgetTxt = (TextView) findViewById(R.id.forgetPsw);
        forgetTxt.setOnClickListener(this);
        changeBtn = (Button) findViewById(R.id.btn_next);
        changeBtn.setOnClickListener(this);
        initListener();
    }

    /* 初始化监听 */
    private void initListener() {
        oldPswEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change to either field, so the button always matches the
                // current contents of both.
                checkClickenble();
            }
        });

        newPswEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkClickenble();
            }
        });
    }

    /* 检测按钮是否可点击 */
    private void checkClickenble() {
        // Text is trimmed first, so a field holding only spaces counts as empty and keeps the
        // button disabled. Until the first edit, the button keeps whatever enabled state the
        // layout gives it.
        if (!TextUtils.isEmpty(oldPswEdt.getText().toString().trim())
                && !TextUtils.isEmpty(newPswEdt.getText().toString().trim())) {
            changeBtn.setEnabled(true);
        } else {
            changeBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back_btn:// 返回
                finish();
                break;
            case R.id.oldPswEye:
                // 查看密码
                if (PasswordTransformationMethod.getInstance() == oldPswEdt
                        .getTransformationMethod()) {
                    // The identity check works because getInstance returns one shared instance. A
                    // masked field is switched to plain text with the open-eye icon, and any other
                    // state is masked again with the closed-eye icon.
                    oldPswEdt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    oldPswEye.setImageResource(R.drawable.icon_eye_gray);
                } else {
                    oldPswEdt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    oldPswEye.setImageResource(R.drawable.icon_eye_gray_closed);
                }
                // 保持光标位置在最后
                oldPswEdt.setSelection(oldPswEdt.getText().toString()
                        .length());
                break;
            case R.id.newPswEye:
                // 查看密码
                if (PasswordTransformationMethod.getInstance() == newPswEdt
                        .getTransformationMethod()) {
                    // Same toggle as for the old password field, applied to the new password field
                    // and its own icon.
                    newPswEdt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    newPswEye.setImageResource(R.drawable.icon_eye_gray);
                } else {
                    newPswEdt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    newPswEye.setImageResource(R.drawable.icon_eye_gray_closed);
                }
                // 保持光标位置在最后
                newPswEdt.setSelection(newPswEdt.getText().toString()
                        .length());
                break;
            case R.id.forgetPsw://忘记密码
                Intent intent = new Intent(ChangePasswordActivity.this, ResetPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_next:
                changePsw();
                break;
            default:
                break;
        }
    }

    //修改密码
    private void changePsw() {
        // Checks run in a fixed order: old password blank, old password format, new password
        // blank, new password format. The first failure shows a toast and returns, so a tap gives
        // at most one message and sends nothing.
        if (StringUtils.isBlank(oldPswEdt.getText().toString())) {
            BaseToast.showToastNotRepeat(ChangePasswordActivity.this.getApplicationContext(),
                    getResources().getString(R.string.pwd_old_empty_hint), SysCode.TOAST_TIME);
            return;
        }
        // The format rule lives in CommUtil.isMatcherPassword. It receives the raw text, so
        // leading or trailing spaces are checked as typed.
        if (!CommUtil.isMatcherPassword(oldPswEdt.getText().toString())) {
            BaseToast.showToastNotRepeat(ChangePasswordActivity.this, "原密码格式不正确！", SysCode.TOAST_TIME);
            return;
        }

        if (StringUtils.isBlank(newPswEdt.getText().toString())) {
            BaseToast.showToastNotRepeat(ChangePasswordActivity.this.getApplicationContext(),
                    getResources().getString(R.string.pwd_new_empty_hint), SysCode.TOAST_TIME);
            return;
        }
        if (!CommUtil.isMatcherPassword(newPswEdt.getText().toString())) {
            BaseToast.showToastNotRepeat(ChangePasswordActivity.this, "新密码格式不正确！", SysCode.TOAST_TIME);
            return;
        }

        // The request carries the new and old passwords, the session id held in RootApplication,
        // and a fixed appType value.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("password", newPswEdt.getText().toString());
        dataMap.put("oldPassword", oldPswEdt.getText().toString());
        dataMap.put("JSESSIONID", RootApplication.sessionid);
        dataMap.put("appType", "dinner");
        // HANDLER_FIRST is the what code on the reply message, which is how handleMessage tells
        // this request apart. The other arguments are passed through as given, along with the text
        // shown while the request runs.
        mVolleyUtil.init("d25422ee81ee443593c4a30fd13ddbb5", dataMap, SysCode.HANDLE_MSG.HANDLER_FIRST, true, true, "修改中...");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The cast runs before the switch, so any message sent to this handler is expected to
        // carry a SoapResult in obj.
        final SoapResult soapResult = (SoapResult) msg.obj;
        switch (msg.what) {
            case SysCode.HANDLE_MSG.HANDLER_FIRST:
                try {
                    // There are three outcomes. A true flag shows the success dialog. Error code
                    // NOT_LOGIN logs out and closes this screen with no dialog. Any other reply,
                    // or any exception thrown while reading it, shows the failure dialog.
                    if (soapResult.isFlag() == true) {// 修改成功
                        changeResult(true);
                    } else if (TextUtils.equals("NOT_LOGIN", soapResult.getErrorCode())) {
                        ((RootApplication) getApplicationContext()).logout(ChangePasswordActivity.this);
                        finish();
                    } else {
                        changeResult(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    changeResult(false);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run afterwards; for a plain Handler
        // that method does nothing.
        return false;
    }

    /* 修改密码结果 */
    private void changeResult(final boolean isSucc) {
        if (reminderDialog == null) {
            reminderDialog = new CustomDialog(ChangePasswordActivity.this, R.style.dialogStyle,
                    R.layout.dialog_custom);
        }
        reminderDialog.show();
        reminderDialog.setSingleBtn();
        // The listener is set again on every call so it captures the current isSucc. After a
        // success it logs out and closes the screen. After a failure it only dismisses, leaving
        // the typed values in place for a retry.
        reminderDialog.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reminderDialog.dismiss();
                if (isSucc) {
                    RootApplication application = (RootApplication) getApplication();
                    application.logout(ChangePasswordActivity.this);
                    finish();
                }
            }
        });
        if (isSucc) {
            reminderDialog.setTitleAndContent("修改成功", "密码修改成功,现在就去登录。");
        } else {
            reminderDialog.setTitleAndContent("修改失败", "密码修改失败,请重试");
        }
    }

}
