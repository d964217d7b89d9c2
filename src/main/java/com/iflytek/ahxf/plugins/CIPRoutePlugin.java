/*
 * Hybrid plugin that routes a web page's "action" request to a native page. pluginInitialize
 * creates the Gson, application and CIPAccountDao fields, and execute depends on that Gson.
 * execute parses rawArgs into a JsRequest and, only for type "1", builds an AppInfo with the
 * params and callback id before handing off to RootManager.routeUrl. When the routed page returns
 * RESULT_OK with INTENT_ROOTCODE, onActivityResult reloads the web view.
 */
package com.iflytek.ahxf.plugins;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.dao.CIPAccountDao;
import com.iflytek.ahxf.domain.AppInfo;
import com.iflytek.ahxf.domain.JsRequest;
import com.iflytek.ahxf.util.RootManager;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class CIPRoutePlugin extends AbsPlugin {
	public static final String PLUGIN_NAME = "CIPRoutePlugin";

	public CIPAccountDao cipAccountDao;

	public Gson gson;
	private ArrayList<String> imageList = new ArrayList<String>();
	public RootApplication application;

	private AppInfo appInfo;

	private String url;
	private String imageUrl;
	private String type;

	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		gson = new Gson();
		application = (RootApplication) activityInterface.getActivity()
				.getApplication();
		cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
	}

	@Override
	public boolean execute(String action, String rawArgs,
			CallbackContext callbackContext) throws JSONException {
		JsRequest jsRequestDto = new JsRequest();
		Map<String, String> params = new HashMap<String, String>();

		// Needs pluginInitialize to have run first, because gson is only assigned there.
		jsRequestDto = gson.fromJson(rawArgs, JsRequest.class);

		// Only the action named "action" is handled. Any other action returns false so the bridge
		// can treat it as unsupported.
		if (StringUtils.isEquals("action", action)) {

			Log.i("tag", "进来了");
			// 是否应校验
			String isAuth = jsRequestDto.getIsAuth();

			// 只有类型为1时才进行路由跳转
			if ("0".equals(jsRequestDto.getType()) || null == jsRequestDto.getType()) {

			} else if ("1".equals(jsRequestDto.getType())) {

				// 获取URL
				url = jsRequestDto.getJumpUrl();
				// A fresh AppInfo is made per request, which keeps params and callback id from one
				// click out of the next.
				appInfo = new AppInfo();
				// 带出参数
				appInfo.setIntnetParams(jsRequestDto.getParams());

				// 点击跳转后回调的方法名
				appInfo.setCallbackMethod(callbackContext.getCallbackId());

				// Reset on every route, so a request without pageType sends "" rather than the
				// previous request's page type.
				type = "";

				if (StringUtils.isNotBlank(jsRequestDto.getPageType())) {
					type = jsRequestDto.getPageType();

				}

				// This plugin is passed along so the routed page's result can come back through
				// onActivityResult below.
				RootManager.routeUrl(this, activityInterface, url, appInfo,
						type, webView);

			}
			// Returns true for type "0", null or any other value as well, even though only "1"
			// triggers navigation.
			return true;
		}

		return false;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 路由页面返回后刷新当前页面
			case SysCode.INTENT_CODE.INTENT_ROOTCODE:

				// Reloads the whole page, so the web content shows whatever changed on the routed
				// page.
				webView.reload();

				break;

			default:
				break;
			}

		}
	}

}
