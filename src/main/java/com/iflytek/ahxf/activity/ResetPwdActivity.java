/*
 * Resets an account password by phone number. Asking for a code starts a 60-second resend
 * countdown, and the code reply's data becomes sessionId. next() requires that value and sends it
 * back with the phone, code and new password. Views and click routing to clickDeal come from the
 * @ViewInject fields. A successful reset logs out through RootApplication and closes the screen.
 */
package com.iflytek.ahxf.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import java.util.HashMap;
import java.util.Map;

/**
 * Resets the password with an SMS code. Request code HANDLER_SECOND sends the code and
 * HANDLER_FIRST submits the reset. Both replies are handled in handleMessage under the same codes.
 */
public class ResetPwdActivity extends RootActivity implements Handler.Callback{
	// 密码可见
	@ViewInject(id = R.id.eye, listenerName = "onClick", methodName = "clickDeal")
	private ImageView validate_eyes;
	// 返回
	@ViewInject(id = R.id.back_btn, listenerName = "onClick", methodName = "clickDeal")
	private ImageButton back;
	// 下一步
	@ViewInject(id = R.id.btn_next, listenerName = "onClick", methodName = "clickDeal")
	private Button mBtnNext;
	// 获取验证码
	@ViewInject(id = R.id.register_tv_getvalidate, listenerName = "onClick", methodName = "clickDeal")
	private TextView mTvGetNum;

	@ViewInject(id=R.id.title_tv)
	private TextView title_tv;
	
	// 密码、手机号、验证码输入框
	@ViewInject(id = R.id.register_editPass)
	private EditText mEtPwd;
	@ViewInject(id = R.id.register_editPhone)
	private EditText mEtPhone;
	@ViewInject(id = R.id.register_editValidate)
	private EditText mEtValiNum;
	private Handler mHandler;
	private VolleyUtil mVolleyUtil;

	private RootApplication application;

	private CountDownTimer mTimer = null;
	/**
	 * 60000 ms in total. Ticks every 1000 ms show the whole seconds left, e.g. 59000 remaining
	 * shows "59后重新发送".
	 */
	private final static int TOTAL_TIME = 1000 * 60;
	private Gson gson = new Gson();
	private String sessionId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		application = (RootApplication) getApplication();
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(ResetPwdActivity.this, mHandler);
	}

	/**
	 * The timer is created once and restarted on later requests. The button stays unclickable
	 * until onFinish runs or a failed code reply restores it.
	 */
	private void startTimer() {
		mTvGetNum.setClickable(false);
		if (null == mTimer) {
			mTimer = new CountDownTimer(TOTAL_TIME, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					mTvGetNum.setText(String.format("%1$s后重新发送",
							String.valueOf(millisUntilFinished / 1000)));
					mTvGetNum.setTextColor(getResources().getColor(
							R.color.comm_gray3));
				}

				@Override
				public void onFinish() {
					resetCodeBtnOnFinish();
				}
			};
		}
		mTimer.start();
	}

	public void clickDeal(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.back_btn:
			finish();
			break;
		//获取验证码
		case R.id.register_tv_getvalidate:
			// A blank phone is rejected before the format check, so the two cases show different
			// toasts.
			if (StringUtils.isBlank(mEtPhone.getText().toString())) {
				BaseToast.showToastNotRepeat(getApplicationContext(), SysCode.STRING.PHONE_EMPTY, SysCode.TOAST_TIME);
				break;
			}
			if (CommUtil.isMobilePhone(mEtPhone.getText().toString())) {// 校验手机号
				if (NetStateUtil.isNetworkConnected(this)) {// 判断网络
					Map<String, String> datasCode = new HashMap<String, String>();
					datasCode.put("phone", mEtPhone.getText()
							.toString());
					datasCode.put("type", "1");
					// The countdown starts as soon as the request is sent, not on success. A
					// failed HANDLER_SECOND reply cancels it.
					mVolleyUtil.init(SysCode.REQUEST_CODE.CAPTCHA,
							datasCode, SysCode.HANDLE_MSG.HANDLER_SECOND, true,
							true, "获取验证码...");
					// 开启倒计时
					startTimer();
				} else {
					BaseToast.showToastNotRepeat(ResetPwdActivity.this, SysCode.ERROR_NAME.NET_NOT_CONNECT, SysCode.TOAST_TIME);
				}
			}else{
				BaseToast.showToastNotRepeat(getApplicationContext(), SysCode.STRING.PHONE_CORRECT, SysCode.TOAST_TIME);
			}
			break;
		case R.id.btn_next://下一步
			next();
			break;
		case R.id.eye:
			// Compares against the shared PasswordTransformationMethod instance by identity. Any
			// other state, including none, switches the field back to hidden.
			if (PasswordTransformationMethod.getInstance() == mEtPwd.getTransformationMethod()) {
				mEtPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
				validate_eyes.setImageResource(R.drawable.icon_eye_gray);
			} else {
				mEtPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				validate_eyes.setImageResource(R.drawable.icon_eye_gray_closed);

			}
			break;
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure shows a toast. The request goes out
	 * only when every check passes, including a non-blank sessionId, which only a successful code
	 * reply sets.
	 */
	private void next() {
		// 获取填写内容
		String valiNum = mEtValiNum.getText().toString();
		if (StringUtils.isBlank(mEtPhone.getText().toString())) {
			BaseToast.showToastNotRepeat(getApplicationContext(), SysCode.STRING.PHONE_EMPTY, SysCode.TOAST_TIME);
		} else if (TextUtils.isEmpty(valiNum)) {
			BaseToast.showToastNotRepeat(this, "请输入验证码！", SysCode.TOAST_TIME);
		} else if (StringUtils.isBlank(mEtPwd.getText().toString())) {
			BaseToast.showToastNotRepeat(getApplicationContext(), getResources().getString(R.string.pwd_new_empty_hint), SysCode.TOAST_TIME);
		} else if (!CommUtil.isMobilePhone(mEtPhone.getText().toString())) {// 校验手机号
			BaseToast.showToastNotRepeat(this, "请输入正确格式的手机号！", SysCode.TOAST_TIME);
		} else if (!CommUtil.isMatcherPassword(mEtPwd.getText()
				.toString())) {// 校验密码
			BaseToast.showToastNotRepeat(this, "密码格式不正确！", SysCode.TOAST_TIME);
		} else if (StringUtils.isBlank(sessionId)) {
			BaseToast.showToastNotRepeat(getApplicationContext(), "短信验证码未发送或发送失败！", SysCode.TOAST_TIME);
		} else {
			Map<String, String> datasPass = new HashMap<String, String>();
			//手机号，短信验证码，密码
			datasPass.put("phone", mEtPhone.getText().toString().trim());
			// Only the phone is trimmed; the code and password are sent exactly as typed.
			datasPass.put("msgCode", mEtValiNum.getText().toString());
			datasPass.put("password", mEtPwd.getText().toString());
			datasPass.put("JSESSIONID", sessionId);
			mVolleyUtil.init("149ca0fe6ee643329974351aa95e6747",
					datasPass, SysCode.HANDLE_MSG.HANDLER_FIRST, true, true, "重置中...");

		}
	}

	// 重新获取验证码 按钮还原
	private void resetCodeBtnOnFinish() {
		mTvGetNum.setClickable(true);
		mTvGetNum.setTextColor(getResources().getColor(R.color.black));
		mTvGetNum.setText("点击重发");
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every message is cast to SoapResult, so anything posted to this handler must carry one.
		SoapResult result = (SoapResult) msg.obj;
		switch (msg.what) {
		case SysCode.HANDLE_MSG.HANDLER_FIRST:// 重置密码
			if (result.isFlag()) {
				BaseToast.showToastNotRepeat(this, result.getData(), SysCode.TOAST_TIME);
				// On success the application logs out before the screen closes.
				application.logout(this);
				finish();

			} else {
				BaseToast.showToastNotRepeat(this, result.getErrorName(), SysCode.TOAST_TIME);
			}
			break;
			
		case SysCode.HANDLE_MSG.HANDLER_SECOND:// 发送验证码.
			if (result.isFlag()) {
				BaseToast.showToastNotRepeat(getApplicationContext(),
						"短信验证码已发送，请耐心等待", SysCode.TOAST_TIME);
				// Strips every double quote from the returned data, e.g. "\"abc\"" becomes abc.
				sessionId = result.getData().replace("\"", "");
			} else {
				// Clearing sessionId makes next() refuse the reset. mTimer is non-null here
				// because startTimer runs right after this request is sent.
				sessionId = "";
				mTimer.cancel();
				//重新获取验证码 按钮还原
				mTvGetNum.setClickable(true);
				mTvGetNum.setTextColor(getResources().getColor(R.color.black));
				// Unlike onFinish, which shows "点击重发", a failure restores the label to the
				// verification_code_get string.
				mTvGetNum.setText(getString(R.string.verification_code_get));
				if(TextUtils.isEmpty(result.getErrorName())){
					BaseToast.showToastNotRepeat(getApplicationContext(), "验证码发送失败！", SysCode.TOAST_TIME);
				}else{
					BaseToast.showToastNotRepeat(getApplicationContext(), result.getErrorName(),SysCode.TOAST_TIME);
				}
			}
			break;
		}
		// Returning false reports the message as not handled here, leaving the Handler to call its
		// own handleMessage.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so they no longer update the code button after the activity is
		// destroyed.
		if (null != mTimer) {
			mTimer.cancel();
		}
	}

}
