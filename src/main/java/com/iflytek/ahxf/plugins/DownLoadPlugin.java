/*
 * Downloads attachments requested by a web page into per-id folders under the external storage
 * attach directory, reports progress through the page's showProgress function, and opens files
 * that are already present. execute only parses arguments and posts a message, and handleMessage
 * does the work on the handler's thread. Each download request is first stored in a cached list of
 * records. The downloadInfo action later reads that list to tell the page which listed ids already
 * have their file on disk. The latest request, its id in the download manager and its destination
 * path are kept in fields that the status listener checks.
 */
package com.iflytek.ahxf.plugins;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.domain.DownloadUrl;
import com.iflytek.ahxf.domain.JsRequest;
import com.iflytek.ahxf.util.CommUtil;
import com.iflytek.ahxf.util.DataCacheUtils;
import com.iflytek.ahxf.util.OpenFile;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.ahxf.util.Util;
import com.iflytek.ahxf.util.VolleyUtil;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class DownLoadPlugin extends AbsPlugin implements Handler.Callback{

	public RootApplication application;

	public Gson gson;

	private VolleyUtil mVolleyUtil;

	/**
	 * Built on this plugin as its Handler.Callback, so messages posted from execute are handled by
	 * handleMessage below.
	 */
	private Handler mHandler;
	/**
	 * Assigned on every execute call, so handleMessage relies on execute having run first.
	 */
	private DataCacheUtils mDataCacheUtils;

	private static final String DATA_CACHE_FOR_DOWNLOAD_URL = "data_cache_for_download_url";

	// 默认下载线程数
    private static final int DOWNLOAD_THREAD_POOL_SIZE = 3;
      
    // 下载管理器  
    private ThinDownloadManager downloadManager; 

	/**
	 * Holds only the request built by the latest initDownload call; its listener compares this
	 * request's download id with downloadId1.
	 */
	private DownloadRequest request1;
	
    /**
     * Id returned by the download manager when request1 is added; starts at 0.
     */
    int downloadId1 = 0; 
    /**
     * Destination path of the latest download; initDownload reads it and the completion toast
     * shows it.
     */
    String localPath;

	@Override
	protected void pluginInitialize() {
		super.pluginInitialize();
		gson = new Gson();
		application = (RootApplication) activityInterface.getActivity().getApplication();
		mHandler = new Handler(this);
		mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);
	}

	@Override
	public boolean execute(String action, String rawArgs, CallbackContext callbackContext) throws JSONException {
		JsRequest request = new Gson().fromJson(rawArgs, JsRequest.class);
		mDataCacheUtils = DataCacheUtils.getAppConfig(activityInterface.getActivity().getApplicationContext());
		// The download action hands the raw JSON to the handler as message 12408 and returns at
		// once; results reach the page later through showProgress.
		if (TextUtils.equals("download", action)) {
			Message msg=new Message();
			msg.what = 12408;
			msg.obj=rawArgs;
			mHandler.sendMessage(msg);
			return true;
		} else if(TextUtils.equals("downloadInfo", action)){
			 // fileList must be present and be a JSON array, otherwise this line throws.
			 JsonObject jsObj=gson.fromJson(rawArgs, JsonObject.class);
			 JsonArray jsArr = jsObj.get("fileList").getAsJsonArray();
			 // The array is kept as its JSON text, so the id check in message 12388 is a substring
			 // search on that text.
			 ids=jsArr.toString();
			 mHandler.sendEmptyMessage(12388);
			 return true;
		}
		return false;

	}

	@Override
	public boolean handleMessage(Message msg) {
		Map<String, String> dataParams;
		switch (msg.what) {

		case 12388:
			// Records written by saveDownloadUrl, newest first; null when nothing has been cached.
			List<DownloadUrl> downloadUrls=(List<DownloadUrl>) mDataCacheUtils.readObject(DATA_CACHE_FOR_DOWNLOAD_URL);
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					&& downloadUrls!=null&&downloadUrls.size()!=0){
				String localDir = Environment.getExternalStorageDirectory() + File.separator + SysCode.ROOT_FILE + File.separator + "attach";
				Map<String, String> dataMap;
				for (int i = 0; i < downloadUrls.size(); i++) {
					// A match at index 0 is not counted; since the text starts with "[", a listed
					// id is found later. Example: in ["7","9"], indexOf("9") is 6.
					if(ids.indexOf(downloadUrls.get(i).urlId)>0){
						// Same attach/<id>/<fileName> layout that the download message checks.
						File file = new File(localDir + File.separator + downloadUrls.get(i).urlId + File.separator + downloadUrls.get(i).fileName);
						if (file.exists()) {
							dataMap = new HashMap<String, String>();
							dataMap.put("id", downloadUrls.get(i).urlId);
							dataMap.put("progress", "100");
							webView.loadUrl(CommUtil.formatJsMethod("showProgress", new Gson().toJson(dataMap)));
						} else {
							// A missing file still calls showProgress, with an empty object.
							webView.loadUrl(CommUtil.formatJsMethod("showProgress", "{}"));
						}
					}
				}
			}else{
				// When storage is not mounted or nothing is cached, showProgress is called with no
				// argument.
				webView.loadUrl("javascript: showProgress()");
			}
			
			
			break;
		case 12408:
			String rawArgs=(String) msg.obj;
			JsRequest request = gson.fromJson(rawArgs, JsRequest.class);
			Map<String, String> params = request.getParams();
			// The record is saved before any check below, so it stays cached even when the path is
			// rejected or no download starts.
			DownloadUrl downloadUrl=new DownloadUrl();
			String dataUrl=params.get("downloadUrl");
			String fileName=params.get("fileName");
			String id=params.get("id");
			downloadUrl.downloadUrl=dataUrl;
			downloadUrl.fileName=fileName;
			downloadUrl.urlId=id;
			//保存
			saveDownloadUrl(downloadUrl);

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String attachDir = Environment.getExternalStorageDirectory() + File.separator + SysCode.ROOT_FILE + File.separator + "attach";
				String localDir = attachDir + File.separator + id;
				File file = new File(localDir + File.separator+ fileName);
				// Both checks compare canonical paths, so an id or file name containing ".." that
				// resolves out of attach, or out of the id folder, gets a toast and no download.
				if (!isInsideDir(new File(attachDir), new File(localDir)) || !isInsideDir(new File(localDir), file)) {
					BaseToast.showToastNotRepeat(activityInterface.getActivity().getApplicationContext(), "文件下载路径异常！", SysCode.TOAST_TIME);
					return false;
				}
				// An existing file is reported at 100 and opened instead of being fetched again.
				if (file.exists()) {
					dataParams = new HashMap<String, String>();
					dataParams.put("id", id);
					dataParams.put("progress", "100");
					webView.loadUrl(CommUtil.formatJsMethod("showProgress", new Gson().toJson(dataParams)));
					//打开该路径指向的文件

					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(android.content.Intent.ACTION_VIEW);
					// The MIME type from OpenFile decides which app can view the file.
					String type = OpenFile.getMIMEType(file);
					intent.setDataAndType(Uri.fromFile(file), type);
					activityInterface.getActivity().startActivity(intent);
					return true;
				} else {
					// Stored in the field that initDownload and the listener read; the existence
					// check above uses localDir plus fileName instead.
					localPath  = Util.downloadSDCardDir(id,fileName);
					// 通过线程池获取一个下载管理器  
					downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);  
					// Checked after the manager is created. A null url, or one not starting with
					// http (https also passes), ends with a toast and false.
					if (dataUrl == null || !dataUrl.startsWith("http")) {
						BaseToast.showToastNotRepeat(activityInterface.getActivity().getApplicationContext(), "文件下载路径异常！", SysCode.TOAST_TIME);  
						return false;
					}

					
					// The full file path passed here is the one a failed download deletes.
					initDownload(dataUrl,id,localDir + File.separator+ fileName);
					
					// 64: 下载管理器中查不到该任务
					if (downloadManager.query(downloadId1) == ThinDownloadManager.STATUS_NOT_FOUND) {
						// The request is added only when the manager has no task under the stored
						// id, and the new id is kept for the listener checks.
						if (request1 != null) {
							downloadId1 = downloadManager.add(request1);
						}
					}

					// Shown right after queuing; the listener reports completion and failure.
					BaseToast.showToastNotRepeat(activityInterface.getActivity().getApplicationContext(), "开始下载",SysCode.TOAST_TIME);

				}
			} else {
				BaseToast.showToastNotRepeat(activityInterface.getActivity().getApplicationContext(),"SD卡不存在", SysCode.TOAST_TIME);
			}

			break;


		}
			return false;
	}
	

	/**
	 * Returns true only when file lies strictly below dir; dir itself fails because the separator
	 * is appended. Example: dir /sd/app/attach with /sd/app/attach/12/a.pdf gives true, with
	 * /sd/app/attachX/a.pdf gives false. An IOException from resolving either path counts as
	 * outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @param str
	 * @param charset
	 * @return 处理字符串汉字问题
	 * @throws UnsupportedEncodingException
	 */
	private static String zhPattern = "[\u4e00-\u9fa5]+";

	public static String encode(String str, String charset) throws UnsupportedEncodingException {
		Pattern p = Pattern.compile(zhPattern);
		Matcher m = p.matcher(str);
		StringBuffer b = new StringBuffer();
		// appendReplacement copies the text before each match, then the encoded run.
		while (m.find()) {
			m.appendReplacement(b, URLEncoder.encode(m.group(0), charset));
		}

		// Copies the text after the last match; with no match the whole string comes back
		// unchanged.
		m.appendTail(b);
		return b.toString();
	}


	/**
	 * Builds request1 but does not queue it; the caller adds it to downloadManager. The third
	 * parameter is the full file path, used only for deletion on failure.
	 */
	private void initDownload(String downloadUrl,String urlId,String localDir) {  
		Uri downloadUri = null;  
		Uri destinationUri = null; 
		try{
			// If encoding throws, the url keeps its original text.
			downloadUrl = encode(downloadUrl,"utf-8");
			// Spaces become %20 only after the Chinese runs are encoded.
			downloadUrl = downloadUrl.replaceAll(" ", "%20");
		}catch(Exception e){

		}
		downloadUri = Uri.parse(downloadUrl);  
		// The destination comes from the localPath field, so it must be set before this call.
		destinationUri = Uri.parse(localPath);  
		request1 = new DownloadRequest(downloadUri).setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH).setStatusListener(new DownloadStatusListenerV1() {  
			@Override  
			public void onDownloadComplete(DownloadRequest downloadRequest) {  
				// Callbacks of an older request are ignored once request1 and downloadId1 refer to
				// a newer one.
				if (request1.getDownloadId() == downloadId1) {  
					BaseToast.showToastNotRepeat(activityInterface.getActivity().getApplicationContext(),"下载完成，已保存至" + localPath,SysCode.TOAST_TIME);  
					Map<String, String> dataMap;
					dataMap = new HashMap<String, String>();
					dataMap.put("id", urlId);
					dataMap.put("progress", "100");
					webView.loadUrl(CommUtil.formatJsMethod("showProgress", new Gson().toJson(dataMap)));
				}  
			}  

			@Override  
			public void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage) {  
				if (request1.getDownloadId() == downloadId1) { 
					BaseToast.showToastNotRepeat(activityInterface.getActivity().getApplicationContext(),"下载失败",SysCode.TOAST_TIME);
					// Removes the partly written file at the path given to initDownload.
					File file = new File(localDir); 
					file.delete();

				}  
			}  

			@Override  
			public void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress) {  
				if (request1.getDownloadId() == downloadId1) {  
					// Only progress values divisible by 5 are logged and sent; 35 is sent, 36 is
					// not.
					if (progress % 5 == 0) {
						Log.i("progress33", "progress" + progress);  
						Log.i("downloadedBytes33", "downloadedBytes" + downloadedBytes);  
						Log.i("totalBytes33", "totalBytes" + totalBytes);  
						Map<String, String> dataMap;
						dataMap = new HashMap<String, String>();
						dataMap.put("id", urlId);
						dataMap.put("progress", progress+"");
						webView.loadUrl(CommUtil.formatJsMethod("showProgress", new Gson().toJson(dataMap)));
					} 
				}  
			}  
		});  
	}  
	// 保存下载记录到缓存
		@SuppressWarnings("unchecked")
		private void saveDownloadUrl(DownloadUrl downloadUrl) {
			// Writes the cached list with the new record first, then drops records without an id
			// and later records with the same id, so each id keeps its newest entry.
			List<DownloadUrl> list = new ArrayList<DownloadUrl>();
			List<DownloadUrl> urlList = (List<DownloadUrl>) mDataCacheUtils.readObject(DATA_CACHE_FOR_DOWNLOAD_URL);
			if (urlList != null) {
				list.addAll(urlList);
			}
			if (downloadUrl != null) {
				list.add(0, downloadUrl);
			}
			for(int i=0;i<list.size();i++){
				if(list.get(i).urlId==null){
					list.remove(list.get(i));
				}
			}
			for(int i=1;i<list.size();i++){
				if(list.get(i).urlId!=null&&list.get(i).urlId.equals(downloadUrl.urlId)){
					list.remove(list.get(i));
				}
			}
			// The whole list replaces the cached value under the same key.
			mDataCacheUtils.saveObject((Serializable) list, DATA_CACHE_FOR_DOWNLOAD_URL);

		}
	/**
	 * JSON text of the last downloadInfo fileList; execute sets it before message 12388 reads it.
	 */
	private String ids;
}
