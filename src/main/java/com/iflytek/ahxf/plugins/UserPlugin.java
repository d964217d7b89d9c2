/*
 * Answers the web page's user queries. getUser serializes the application's current user info with
 * Gson and returns it through the success callback. getUserAuth is accepted and returns true
 * without any callback, and any other action returns false. handleMessage and onActivityResult add
 * nothing beyond returning false and calling the superclass.
 */
package com.iflytek.ahxf.plugins;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.dao.CIPAccountDao;
import com.iflytek.ahxf.util.MessageBus;
import com.iflytek.ahxf.util.VolleyUtil;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.squareup.otto.Bus;

import org.json.JSONException;

public class UserPlugin extends AbsPlugin implements Handler.Callback {

	public static final String PLUGIN_NAME = "UserPlugin";

	/*** CIPAccountDao实例 */
	public CIPAccountDao cipAccountDao;

	public RootApplication application;

	public Gson gson;

	public Bus mBus = MessageBus.getBusInstance();

	private VolleyUtil mVolleyUtil;

	private Handler mHandler;

	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		gson = new Gson();
		application = (RootApplication) activityInterface.getActivity().getApplication();
		cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
	}

	@Override
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {

		// Whatever getUserInfo returns is serialized as it stands.
		if ("getUser".equals(action)) {
			callbackContext.success(gson.toJson(application.getUserInfo()));
		}else if(!"getUserAuth".equals(action)){
			return false;
		}
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
