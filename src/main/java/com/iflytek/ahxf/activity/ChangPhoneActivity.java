/*
 * Changes the logged-in user's mobile number in two server round trips. First the user asks for an
 * SMS code for the new number, then submits the number, the code and the login name. Both requests
 * go through VolleyUtil, whose replies arrive on mHandler and are routed in handleMessage by the
 * what codes HANDLER_FIRST (code sent) and HANDLER_SECOND (number changed). A 60-second
 * CountDownTimer blocks repeat code requests, and two text watchers swap between a placeholder
 * button and the real submit button. After a successful change the user is logged out so they sign
 * in again with the new number.
 */
package com.iflytek.ahxf.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.base.RootActivity;
import com.iflytek.ahxf.util.CommUtil;
import com.iflytek.ahxf.util.NetStateUtil;
import com.iflytek.ahxf.util.SoapResult;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.ahxf.util.VolleyUtil;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.Map;

public class ChangPhoneActivity extends RootActivity implements Handler.Callback {

    /**
     * The listenerName and methodName values name clickDeal as the click handler. clickDeal has no
     * case for register_editPhone, so taps on that field do nothing there.
     */
    @ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "clickDeal")
    private ImageButton mBtnBack;

    @ViewInject(id = R.id.register_editPhone, listenerName = "onClick", methodName = "clickDeal")
    private EditText mEtPhone;  //输入的新的电话号码

    @ViewInject(id = R.id.register_editValidate)
    private EditText mEtValiNum;  //填入的验证码

    @ViewInject(id = R.id.register_tv_getvalidate, listenerName = "onClick", methodName = "clickDeal")
    private TextView mTvGetNum;

    @ViewInject(id = R.id.btn_next, listenerName = "onClick", methodName = "clickDeal")
    private Button mBtnNext;

    /**
     * Stands in for mBtnNext while either field is blank; testCanSubmit keeps exactly one of the
     * two buttons visible.
     */
    @ViewInject(id = R.id.btn_next_error)
    private Button btn_next_error;

    @ViewInject(id = R.id.phoneContent)
    private TextView phoneContent;  //您当前的手机号

    private VolleyUtil mVolleyUtil;
    private Handler mHandler;
    // 倒计时时间
    private CountDownTimer mTimer = null;
    /**
     * 60000 ms, counted down in 1000 ms ticks by startTimer.
     */
    private final int TOTAL_TIME = 60 * 1000;
    private String phone; //当前手机号码

    private Gson gson = new Gson();
    private RootApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // The handler must exist before VolleyUtil is built, because replies are delivered through
        // it.
        mHandler = new Handler(this);
        application = (RootApplication) this.getApplicationContext();
        // The user-info chain is read without null checks, so a logged-in user is required.
        phone = application.getUserInfo().getUserDetail().getMobilePhone();
        // An 11-character number keeps characters 0-2 and 8-10 with "***" between them, hiding the
        // middle five. Any other length, or a blank value, is shown unmasked, and null becomes "".
        if(StringUtils.isNotBlank(phone) && phone.length() == 11) {
            phoneContent.setText("您当前使用的手机号码为："+ phone.substring(0, 3) +"***"+ phone.substring(8, 11) +"。更换号码后请使用新号码登录");
        } else {
            if(phone == null) {
                phone = "";
            }
            phoneContent.setText("您当前使用的手机号码为："+ phone +" 更换号码后请使用新号码登录");
        }

        mVolleyUtil = new VolleyUtil(this, mHandler);
        initListener();
    }

    /**
     * 注册监听
     */
    private void initListener() {
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //测试是否可以提交
                testCanSubmit();
            }
        });

        mEtValiNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //测试是否可以提交
                testCanSubmit();
            }
        });
    }

    /**
     * 当信息输入完全时，变色按钮变为提交按钮
     */
    private void testCanSubmit() {
        // Trimming means whitespace-only input counts as blank and keeps the placeholder button
        // shown.
        if (StringUtils.isBlank(mEtPhone.getText().toString().trim()) ||
                StringUtils.isBlank(mEtValiNum.getText().toString().trim())) {
            btn_next_error.setVisibility(View.VISIBLE);
            mBtnNext.setVisibility(View.GONE);
        } else {
            btn_next_error.setVisibility(View.GONE);
            mBtnNext.setVisibility(View.VISIBLE);
        }
    }

    public void clickDeal(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.btn_next:
                // Only the code is checked here. The real button is visible only when both fields
                // are non-blank, and the phone format is not checked again on submit.
                if (TextUtils.isEmpty(mEtValiNum.getText().toString())) {
                    BaseToast.showToastNotRepeat(getApplicationContext(), "请输入验证码！",
                            SysCode.TOAST_TIME);
                } else {
                    //提交
                    Map<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("newPhone", mEtPhone.getText().toString()); // 输入的新的手机号码
                    dataMap.put("messageCode", mEtValiNum.getText().toString()); // 填入的验证码
                    dataMap.put("loginName", application.getUserInfo().getUser().getLoginName()); // 登录账号

                    Map<String, String> dto = new HashMap<String, String>();
                    // Gson turns the three fields into one JSON string, which is sent as the
                    // single "changeDto" parameter.
                    dto.put("changeDto", gson.toJson(dataMap));
                    // The reply reaches handleMessage under what HANDLER_SECOND.
                    mVolleyUtil.init(SysCode.REQUEST_CODE.CHANGE_PHONE, dto,
                            SysCode.HANDLE_MSG.HANDLER_SECOND, true, true, "修改中...");
                }
                break;
            case R.id.register_tv_getvalidate:
                //获取验证码
                if (StringUtils.isBlank(mEtPhone.getText().toString())) {
                    BaseToast.showToastNotRepeat(getApplicationContext(), SysCode.STRING.PHONE_EMPTY,
                            SysCode.TOAST_TIME);
                } else {
                    if (!CommUtil.isMobilePhone(mEtPhone.getText().toString())) {
                        BaseToast.showToastNotRepeat(getApplicationContext(), SysCode.STRING.PHONE_CORRECT,
                                SysCode.TOAST_TIME);
                    } else {
                        if (NetStateUtil.isNetworkConnected(this)) {
                            Map<String, String> dataMap = new HashMap<String, String>();
                            dataMap.put("phone", mEtPhone.getText().toString());
                            mVolleyUtil.init(SysCode.REQUEST_CODE.CAPTCHA, dataMap,
                                    SysCode.HANDLE_MSG.HANDLER_FIRST, true, true, "获取验证码...");
                            // The countdown starts as soon as the request is issued, not when the
                            // reply arrives, so the button stays locked for the full minute even
                            // if sending fails.
                            startTimer();
                        } else {
                            BaseToast.showToastNotRepeat(this, SysCode.ERROR_NAME.NET_NOT_CONNECT,
                                    SysCode.TOAST_TIME);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Both handled what codes expect a SoapResult in obj. Returning false lets the Handler's
        // own handleMessage run as well, as Handler.Callback defines.
        SoapResult result = (SoapResult) message.obj;
        switch (message.what) {
            case SysCode.HANDLE_MSG.HANDLER_FIRST:
                if (result.isFlag()) {
                    BaseToast.showToastNotRepeat(getApplicationContext(), "短信验证码已发送，请耐心等待",
                            SysCode.TOAST_TIME);
                } else {
                    if (TextUtils.isEmpty(result.getErrorName())) {
                        BaseToast.showToastNotRepeat(getApplicationContext(), "验证码发送失败！",
                                SysCode.TOAST_TIME);
                    } else {
                        BaseToast.showToastNotRepeat(getApplicationContext(), result.getErrorName(),
                                SysCode.TOAST_TIME);
                    }
                }
                break;
            case SysCode.HANDLE_MSG.HANDLER_SECOND:
                if (result.isFlag()) {
                    BaseToast.showToastNotRepeat(getApplicationContext(), "修改成功",
                            SysCode.TOAST_TIME);
                    // Logging out after success makes the user sign in with the new number, as the
                    // on-screen text announces.
                    application.logout(this);
                } else {
                        BaseToast.showToastNotRepeat(getApplicationContext(), result.getErrorName(),
                                SysCode.TOAST_TIME);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // Stays unclickable until onFinish re-enables it through resetCodeBtnOnFinish.
        mTvGetNum.setClickable(false);

        // The timer is created once and reused; later calls only restart it.
        if (mTimer == null) {
            mTimer = new CountDownTimer(TOTAL_TIME, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the remaining time, so 59400 ms left shows as 59.
                    mTvGetNum.setText(String.format(
                            "发送验证码(%1$s)",
                            String.valueOf(millisUntilFinished / 1000)));
                    mTvGetNum.setTextColor(getResources()
                            .getColor(R.color.comm_gray3));
                }

                @Override
                public void onFinish() {
                    // 倒计时结束
                    resetCodeBtnOnFinish();
                }
            };
        }
        mTimer.start();
    }

    /**
     * 倒计时结束
     */
    private void resetCodeBtnOnFinish() {
        mTvGetNum.setClickable(true);
        mTvGetNum.setTextColor(getResources().getColor(R.color.black));
        mTvGetNum.setText("点击重发");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here is paired with page end in onPause, using the same collector_ChangePhone
        // name.
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(getString(R.string.collector_ChangePhone));
    }

    @Override
    protected void onPause() {
        super.onPause();
        FlowerCollector.onPageEnd(getString(R.string.collector_ChangePhone));
        FlowerCollector.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish from touching views after the activity is
        // gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
