/*
 * Login screen. onCreate starts unpacking the bundled web pages on a background thread when the
 * stored page version differs from the build's, and fills in remembered credentials. A click on
 * the login button checks both fields and sends the login request through VolleyUtil, which is
 * given mHandler. handleMessage then runs on the main thread for the login reply and for
 * COPY_DONE. On a successful reply, loginSuccess stores the session, user record and login name,
 * opens the home page and closes this screen.
 */
package com.iflytek.ahxf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.ahxf.BuildConfig;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.adapter.UserListAdapter;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.base.RootActivity;
import com.iflytek.ahxf.dao.RememberUserInfoDao;
import com.iflytek.ahxf.dao.UserInfoDao;
import com.iflytek.ahxf.domain.AutoUserName;
import com.iflytek.ahxf.domain.RememberUserInfoDic;
import com.iflytek.ahxf.domain.UserInfoDto;
import com.iflytek.ahxf.util.SoapResult;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.ahxf.util.TimeUtil;
import com.iflytek.ahxf.util.VolleyUtil;
import com.iflytek.ahxf.util.frameconfig.DockConstants;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面
 */
public class LoginActivity extends RootActivity implements Handler.Callback {

    @ViewInject(id = R.id.login_name)
    private AutoCompleteTextView mEtName;
    @ViewInject(id = R.id.login_password)
    private EditText mEtPwd;
    @ViewInject(id = R.id.login_remember)
    private CheckBox mCbRemember;
    @ViewInject(id = R.id.login_forget, listenerName = "onClick", methodName = "clickDeal")
    private TextView mTvForget;
    @ViewInject(id = R.id.login_btn, listenerName = "onClick", methodName = "clickDeal")
    private Button mBtnLogin;

    private RootApplication application;
    private Handler mHandler;
    /**
     * Built with mHandler, so request replies reach handleMessage as messages instead of callbacks
     * on this activity.
     */
    private VolleyUtil mVolleyUtil;
    private UserListAdapter mUserAdapter;
    private RememberUserInfoDao rememberUserInfoDao;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        application = (RootApplication) getApplication();
        application.initLazy();
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(this, mHandler);
        // 首个网页打开时检查一次升级
        PreferencesUtils.putBoolean(this, DockConstants.APK_INSTALL, true);
        // 内置网页版本变化时重新解压
        if (!BuildConfig.HTML_VERSION.equals(application.getString(SysCode.HTML_VERSION))) {
            // Unpacking runs off the main thread so the screen can draw while files are written;
            // mHandler carries the result back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    application.initHTML(mHandler);
                }
            }).start();
        }
        mUserAdapter = new UserListAdapter(this);
        mEtName.setAdapter(mUserAdapter);
        rememberUserInfoDao = new RememberUserInfoDao(this);
        RememberUserInfoDic remember = rememberUserInfoDao.getRememberUserInfoDic();
        // Only the text "1" counts as remembered; no stored record or any other value leaves the
        // fields empty and the box unchecked.
        if (remember != null && "1".equals(remember.getIsRememberPwd())) {
            mEtName.setText(remember.getLoginName());
            mEtPwd.setText(remember.getCryptogram());
            mCbRemember.setChecked(true);
        }
    }

    /**
     * The login button and the forget link both click into here (bound by the field annotations),
     * and they are told apart by view id.
     */
    public void clickDeal(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.login_forget:
                startActivity(new Intent(this, ResetPwdActivity.class));
                break;
            default:
                break;
        }
    }

    private void login() {
        // The name is checked before the password and each failure returns at once, so at most one
        // toast is shown per click.
        if (StringUtils.isBlank(mEtName.getText().toString())) {
            BaseToast.showToastNotRepeat(getApplicationContext(), SysCode.STRING.USERNAME_EMPTY, SysCode.TOAST_TIME);
            return;
        }
        if (StringUtils.isBlank(mEtPwd.getText().toString())) {
            BaseToast.showToastNotRepeat(getApplicationContext(), SysCode.STRING.PASSWORD_EMPTY, SysCode.TOAST_TIME);
            return;
        }
        Map<String, String> dataMap = new HashMap<String, String>();
        // The name is trimmed, and loginSuccess stores the same trimmed text; the password goes as
        // typed, spaces included.
        dataMap.put("loginName", mEtName.getText().toString().trim());
        dataMap.put("password", mEtPwd.getText().toString());
        // The reply comes back as a HANDLER_LOGIN message with a SoapResult in obj.
        mVolleyUtil.init(SysCode.REQUEST_CODE.LOGIN, dataMap, SysCode.HANDLE_MSG.HANDLER_LOGIN,
                true, false, "登录中...");
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SysCode.HANDLE_MSG.COPY_DONE:
                application.setString(SysCode.HTML_VERSION, BuildConfig.HTML_VERSION);
                break;
            case SysCode.HANDLE_MSG.HANDLER_LOGIN:
                SoapResult result = (SoapResult) msg.obj;
                if (result.isFlag()) {
                    loginSuccess(result.getData());
                } else {
                    // On a failed result only the server's error text is shown; the fields keep
                    // their contents for another try.
                    BaseToast.showToastNotRepeat(getApplicationContext(), result.getErrorName(), SysCode.TOAST_TIME);
                }
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well after this one.
        return false;
    }

    /* 保存会话、用户信息和登录名，打开首页 */
    private void loginSuccess(String data) {
        String loginName = mEtName.getText().toString().trim();
        // The reply must hold a "user" object with "id", plus "sessionid" and "userDetail"; if any
        // is absent, get returns null and the call chained on it throws.
        JsonObject jo = gson.fromJson(data, JsonObject.class);
        JsonObject user = jo.getAsJsonObject("user");
        // Kept in a static field, so every part of the app reads the same session id until the
        // next login replaces it.
        RootApplication.sessionid = jo.get("sessionid").getAsString();

        UserInfoDao userInfoDao = new UserInfoDao(this);
        // The previous user's record is removed before the new one is saved.
        userInfoDao.deleteUserInfoDic();
        UserInfoDto userInfoDto = new UserInfoDto();
        userInfoDto.setLoginName(loginName);
        userInfoDto.setLastUseTime(TimeUtil.getDate());
        userInfoDto.setUser(user.toString());
        userInfoDto.setUserDetail(jo.get("userDetail").toString());
        // The detail map starts as an empty JSON object text, not null, so later readers always
        // get parseable JSON.
        userInfoDto.setUserDetailMap("{}");
        userInfoDao.saveOrUpdateAppInfoList(userInfoDto);
        application.setUserInfo(null); // 下次读取时载入新登录的用户
        application.setString(SysCode.SHAREDPREFERENCES.USER_ID, user.get("id").getAsString());

        mUserAdapter.saveLoginUsers(new AutoUserName(loginName));
        // The remembered record is cleared on every successful login, so logging in with the box
        // unchecked also forgets a password saved earlier.
        rememberUserInfoDao.deleteRememberUserInfoDic();
        if (mCbRemember.isChecked()) {
            RememberUserInfoDic remember = new RememberUserInfoDic();
            remember.setLoginName(loginName);
            remember.setCryptogram(mEtPwd.getText().toString());
            remember.setIsRememberPwd("1");
            rememberUserInfoDao.saveOrUpdateAppInfoList(remember);
        }
        CrossActivity.launch(this, BuildConfig.SERVERURL);
        // Finishing keeps the back key from returning to this screen after login.
        finish();
    }
}
