/*
 * Lets a web page pick or photograph images, view them full-screen and read an image file as a
 * string. Each execute call first replaces the shared static image list with the JSON array passed
 * in the url parameter, and the chosen action hands that list to an activity. When the picker
 * returns, onActivityResult replaces the list with the selection and sends it to the page's
 * getPicture function as a JSON array.
 */
package com.iflytek.ahxf.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.ahxf.activity.BigImageActivity;
import com.iflytek.ahxf.activity.CameraFilmActivity;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.dao.CIPAccountDao;
import com.iflytek.ahxf.domain.JsRequest;
import com.iflytek.ahxf.util.CommUtil;
import com.iflytek.ahxf.util.ImageUtil;
import com.iflytek.ahxf.util.VolleyUtil;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class ImagePlugin extends AbsPlugin implements Handler.Callback {

	public static final String PLUGIN_NAME = "ImagePlugin";

	public CIPAccountDao cipAccountDao;

	public RootApplication application;

	public Gson gson;

	private VolleyUtil mVolleyUtil;

	private Handler mHandler;

	/**
	 * Request codes accepted by onActivityResult; execute starts activities only with ADDIMAGE.
	 */
	private static final int DELETEIMAGE=0;
	private static final int ADDIMAGE=1;

	/**
	 * Static, so every instance of this plugin shares one list.
	 */
	private static final ArrayList<String> mAddimageList = new ArrayList<String>();

	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		gson = new Gson();
		application = (RootApplication) activityInterface.getActivity().getApplication();
		cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
		JsRequest request = gson.fromJson(rawArgs,JsRequest.class);
		Map<String,String> params = request.getParams();
		String addimagelist = params.get("url");
		String size = params.get("size");
		String currentpage = params.get("position");

		// Cleared for every action, including ones that return false, so an absent or empty url
		// leaves the list empty. Example: url ["a.jpg","b.jpg"] fills it with two paths.
		mAddimageList.clear();
		if(!("".equals(addimagelist))&&addimagelist!=null){
			Type listType = new TypeToken<List<String>>() {}.getType();
			List<String> imageChange = gson.fromJson(addimagelist, listType);
			mAddimageList.addAll(imageChange);
		}
		if (TextUtils.equals("ClickCameraFilm", action)) {
			Intent intent = new Intent(activityInterface.getActivity(), CameraFilmActivity.class);
			intent.putStringArrayListExtra("addimagelist", mAddimageList);
			// fileSize is optional; when present it must parse as a long.
			if(StringUtils.isNotBlank(params.get("fileSize"))) {
				long fileSize = Long.parseLong(params.get("fileSize"));
				intent.putExtra("fileSize", fileSize);
			}
			// Defaults to 5 when missing; any other value must be a whole number or parseInt
			// throws.
			if(TextUtils.isEmpty(size))
				size="5";
			intent.putExtra("size", Integer.parseInt(size));
			// The result comes back to onActivityResult with request code ADDIMAGE.
			activityInterface.startActivityForResult(this, intent, ADDIMAGE);
			return true;
		} else if(TextUtils.equals("BigImage", action)){
			Intent intent = new Intent(activityInterface.getActivity(), BigImageActivity.class);
			intent.putStringArrayListExtra("addimagelist", mAddimageList);
			// Without a position the viewer starts without currentpage.
			if(currentpage!=null)
			intent.putExtra("currentpage",Integer.parseInt(currentpage));
			activityInterface.getActivity().startActivity(intent);
			return true;
		} else if(TextUtils.equals("imgBase64", action)){
			String filePath = params.get("filePath");
			// A blank filePath returns true without calling the callback.
			if(StringUtils.isNotBlank(filePath))
			{
				// The string from ImageUtil is sent back as the content property of a JSON object.
				String content = ImageUtil.bitmapToString(filePath);

				JsonObject data = new JsonObject();
				data.addProperty("content", content);
				callbackContext.success(data.toString());
			}
			return true;
		}

		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return  false;

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for one of the two request codes updates the page; every result
		// is still passed to the superclass.
		if(resultCode == Activity.RESULT_OK && (requestCode==ADDIMAGE||requestCode==DELETEIMAGE)){
			mAddimageList.clear();
			List<String> list = new ArrayList<>();

			// With no result intent the list stays empty and the page receives an empty array.
			if(data != null){
				list = data.getStringArrayListExtra("selectedImage");

				mAddimageList.addAll(list);
			}
			webView.loadUrl(CommUtil.formatJsMethod("getPicture",new Gson().toJson(mAddimageList)));
		}
		super.onActivityResult(requestCode,resultCode,data);
	}
}
