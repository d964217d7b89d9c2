/*
 * Shows or hides a loading dialog, or shows a toast, when the web page calls the action command.
 * execute posts the raw arguments to the plugin's own handler, and handleMessage reads the flags
 * and content and drives the single dialog created in pluginInitialize.
 */
package com.iflytek.ahxf.plugins;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.customview.LoadingDialog;
import com.iflytek.ahxf.dao.CIPAccountDao;
import com.iflytek.ahxf.domain.JsRequest;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.ahxf.util.VolleyUtil;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import org.json.JSONException;

public class WaitViewPlugin extends AbsPlugin implements Handler.Callback {

	public static final String PLUGIN_NAME = "WaitViewPlugin";

	/*** CIPAccountDao实例 */
	public CIPAccountDao cipAccountDao;

	public RootApplication application;

	public Gson gson;

	public Handler mHandler;

	private String content = "";

	private LoadingDialog pDialog;

	private int mCurrentWhat = -1;

	private int mCancelWhat = -1;

	private VolleyUtil mVolleyUtil;

	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		gson = new Gson();
		application = (RootApplication) activityInterface.getActivity().getApplication();
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
		// Created once with the initial empty content; later messages change its text through
		// setText.
		pDialog = new LoadingDialog(activityInterface.getActivity(), content, "actFlag");
	}

	@Override
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {

		if ("action".equals(action)) {
			Message msg = new Message();
			msg.what = SysCode.HANDLE_MSG.LODEWVP_CODE;
			msg.obj = rawArgs;
			mHandler.sendMessage(msg);
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		if (mVolleyUtil != null) {
			mVolleyUtil.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean handleMessage(Message msg) {

		// A message whose code matches the one VolleyUtil marks as cancelled is dropped once, and
		// the mark is reset to -1.
		if (mVolleyUtil != null && mVolleyUtil.getmCancelWhat() == msg.what) {
			mVolleyUtil.setmCancelWhat(-1);
			return false;
		}

		switch (msg.what) {
			case SysCode.HANDLE_MSG.LODEWVP_CODE:
				String rawArgs = (String) msg.obj;
				JsRequest request = gson.fromJson(rawArgs, JsRequest.class);
				String waitFlag = request.getWaitFlag();
				String showFlag = request.getShowFlag();
				content = request.getContent();
				 // Blank content becomes "", so neither the dialog nor the toast receives null.
				 if(StringUtils.isBlank(content)){
					 content = "";
				 }
				if (pDialog != null) {
					// waitFlag "0" with showFlag "0" hides the dialog; waitFlag "0" with any other
					// showFlag shows it with the new text. Any other waitFlag, including a missing
					// one, hides the dialog and shows content as a toast.
					if ("0".equals(waitFlag)) {
						if ("0".equals(showFlag)) {
							if (pDialog.isShow()) {
								pDialog.dismiss();
							}
						} else {
							// A dialog that is already showing keeps its old text.
							if (!pDialog.isShow()) {
								pDialog.setText(content).show();
							}

						}
					} else {
						if (pDialog != null && pDialog.isShow()) {
							pDialog.dismiss();
						}
						BaseToast.showToastNotRepeat(activityInterface.getActivity(), content, SysCode.TOAST_TIME);
					}
				}
		}
		return false;
	}

}
