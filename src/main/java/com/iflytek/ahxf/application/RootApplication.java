/*
 * Sets up the hybrid web framework and app-wide services, and holds session state shared by all
 * screens. Loading the class registers plugin names with ConfigParser. onCreate then opens the
 * "CIP" database, configures server routing and publish or debug mode, sets up the image loader
 * and points prefixUrl at the unpacked local pages. initHTML replaces those pages by copying a
 * bundled zip out of assets and unpacking it, then signals the caller's Handler. Login state rests
 * on the static sessionid, the user profile is loaded lazily from the database, and a list of
 * tracked activities lets logout finish them before opening the login screen.
 */
package com.iflytek.ahxf.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.iflytek.ahxf.BuildConfig;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.activity.LoginActivity;
import com.iflytek.ahxf.dao.UserInfoDao;
import com.iflytek.ahxf.domain.UserInfo;
import com.iflytek.ahxf.domain.UserInfoDto;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.android.exception.ExceptionHandler;
import com.iflytek.android.framework.base.BaseApplication;
import com.iflytek.android.framework.db.DbHelper;
import com.iflytek.android.framework.util.PreferencesUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.mobileXCorebusiness.base.utils.FileManager;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * rootFrame应用程序类
 */
public class RootApplication extends BaseApplication {

	static {
		//1.加载默认配置
		ConfigParser.registerPlugins("PluginWhiteList", 
				"com.iflytek.mobilex.plugin.whitelist.PluginWhiteList");
		// Each call maps a plugin name to a class name given as a string. These registrations run
		// once, when this class is first loaded, before onCreate.
		ConfigParser.registerPlugins("BasePlugin", 
				"com.iflytek.mobilex.hybrid.plugin.PluginAndroid");
		ConfigParser.registerPlugins("RoutePlugin", 
				"com.iflytek.mobilex.plugin.uniform.PluginUniform");
		ConfigParser.registerPlugins("ImagePlugin", 
				"com.iflytek.mobilex.plugin.image.PluginImage");
		ConfigParser.registerPlugins("StoragePlugin", 
				"com.iflytek.mobilex.hybrid.prefer.PluginPrefer");
		//2.加载跨平台插件
		ConfigParser.registerPlugins("AudioPlugin", 
				"com.iflytek.mobilex.hybrid.audio.PluginAudio");
		ConfigParser.registerPlugins("FilePlugin", 
				"com.iflytek.mobilex.hybrid.file.PluginFile");
		ConfigParser.registerPlugins("GeoPlugin", 
				"com.iflytek.croods.cross.geo.PluginGeo");
		ConfigParser.registerPlugins("SharePlugin",
				"com.iflytek.croods.cross.share.PluginShare");
		ConfigParser.registerPlugins("DownloadPlugin",
				"com.iflytek.croods.cross.download.PluginDownload");
		ConfigParser.registerPlugins("LivenessPlugin",
				"com.iflytek.croods.cross.liveness.PluginLiveness");
		ConfigParser.registerPlugins("UploadPlugin",
				"com.iflytek.croods.cross.upload.PluginUpload");
		ConfigParser.registerPlugins("QRCodePlugin",
				"com.iflytek.croods.cross.qrcode.PluginQRCode");
		//3.加载定制插件
		ConfigParser.registerPlugins("CIPRoutePlugin", 
				"com.iflytek.ahxf.plugins.CIPRoutePlugin");
		ConfigParser.registerPlugins("WaitViewPlugin",
				"com.iflytek.ahxf.plugins.WaitViewPlugin");	
		ConfigParser.registerPlugins("CustomImagePlugin",
				"com.iflytek.ahxf.plugins.ImagePlugin");
		ConfigParser.registerPlugins("CustomPlugin",
				"com.iflytek.ahxf.plugins.CustomPlugin");
		//4.替换下载插件
		ConfigParser.registerPlugins("DownLoadPlugin",
				"com.iflytek.ahxf.plugins.DownLoadPlugin");
		ConfigParser.registerPlugins("UserPlugin",
				"com.iflytek.ahxf.plugins.UserPlugin");
		ConfigParser.registerPlugins("PluginDeepLink",
				"com.iflytek.ahxf.plugins.CustomDeepLinkPlugin");

	}

	/**
	 * 处理URL
	 * 返回解压后本地页面的地址。
	 * @param url
	 * @return
	 */
	public static String handleUrl(String url) {
		// prefixUrl is empty until onCreate sets it, so earlier calls return the url unchanged.
		// Afterwards "index.html" becomes the file URL of index.html under
		// zhyl/public/flydemo/1.0.0/page/ in the files directory.
		return prefixUrl + url;
	}
	
	public static String prefixUrl = "";
	public static String sessionid = ""; 
	
	/**
	 * 初始化控件配置
	 */
	private void initConfigure() {
		ServerAPI.getInstance().init(this,
				BuildConfig.ROUTE_URL, true);
		
		// 0: 发布环境, 2: 调试环境
		switch (BuildConfig.DEV_MODE) {
		case 0:
			ConfigParser.openPublish(this);
			break;
		case 2:
			ConfigParser.openDebugger();
			break;
		// Any other mode value calls neither openPublish nor openDebugger.
		default:
			break;
		}
	}
	
	/**
	 * 初始化工具类，可以延时加载
	 */
	public void initLazy() {
		// onCreate does not call this, so speech, the log setting and the map SDK start only when
		// some caller invokes it.
		SpeechUtility.createUtility(RootApplication.this, "appid=" + getString(R.string.msc_app_id));
		Setting.setShowLog(false);
		SDKInitializer.initialize(this);
	}
	
	public void initPush() {
	}
	public void initHTML(final Handler handler){
		
		try{
			String path=getApplicationContext().getFilesDir().getAbsolutePath()+"/zhyl/";
			// The old zhyl directory is removed first, so each run replaces the pages rather than
			// merging with them.
			FileManager.deleteFileFromPath(getApplicationContext().getFilesDir().getAbsolutePath()+"/zhyl");
			File file = new File(path); 
			if (!file.exists())  
			      file.mkdirs();  
			copyAssert(this,"zhyl.zip");
			// The archive is unpacked into the files directory itself, so its entries must begin
			// with zhyl/ for prefixUrl to find the pages.
			FileManager.unZip(getApplicationContext().getFilesDir().getAbsolutePath()+"/zhyl.zip", getApplicationContext().getFilesDir().getAbsolutePath()+"/");
			// The handler is notified only when copy and unzip both finish. Any exception, a failed
			// copy included, is only logged, and no message is sent.
			handler.sendEmptyMessage(SysCode.HANDLE_MSG.COPY_DONE);
		}catch(Exception e){
			Log.i("copy", String.valueOf(e.getMessage()));
		}
	}
	/**
	 * Copies one asset to des/filename in 1 KB chunks and reports false on any exception instead
	 * of throwing.
	 */
	private Boolean CopyAssetsFile(String filename, String des)  
	{  
	    Boolean isSuccess=true;  
	    AssetManager assets = getAssets();  
	  
	    try{  
	        InputStream in = assets.open(filename);  
	        String newFileName = des + "/" + filename;  
	        OutputStream out = new FileOutputStream(newFileName);  
	        byte[] buffer = new byte[1024];  
	        int read;  
	        while((read = in.read(buffer)) != -1){  
	            out.write(buffer,0,read);  
	        }  
	        in.close();  
	        out.flush();  
	        out.close();  
	    }  
	    catch(Exception e){  
	        isSuccess=false;  
	        e.printStackTrace();  
	    }  
	  
	    return isSuccess;  
	}  
	/**
	 * Mirrors an asset path under des, recursing with the full relative path so that "a/b" is
	 * copied to des/a/b.
	 */
	private Boolean CopyAssetsDir(String src, String des)  
	{  
	    Boolean isSuccess=true;  
	    String[] files;  
	    try {  
	        files = getResources().getAssets().list(src);  
	     } catch (IOException e1) {  
	        isSuccess=false;  
	        return isSuccess;  
	    }  
	  
	    if (files.length == 0 ){//说明src是一个文件
	        isSuccess=CopyAssetsFile(src, des);
	        if(!isSuccess) return isSuccess;
	    } else{
	        File srcfile =  new File(des + "/" + src);  
	        // 目录已存在时不再复制其内容
	        if(!srcfile.exists()){  
	            if(srcfile.mkdir() == false){ 
	                isSuccess = false;  
	                return isSuccess;  
	            }  
	  
	            for(int i = 0; i < files.length; i++){  
	                isSuccess = CopyAssetsDir(src + "/" + files[i], des);  
	                // The first failing child stops the walk and returns false; children already
	                // copied stay on disk.
	                if(!isSuccess) return isSuccess;
	            }  
	        }  
	    }  
	    return isSuccess;  
	}  
	private void copyAssert(final Context context,String child){
		 
		 try {
			 // The zip is written to the files directory under its asset name, replacing any
			 // earlier copy.
			 String fileName = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/" + child;
			 File file = new File(fileName);
			 
			 // Both streams are closed by try-with-resources even when a read or write fails.
			 try (InputStream is = getAssets().open(child);
	        // 创建文件
	        FileOutputStream fos = new FileOutputStream(file)) {
	        // 建立一个缓冲区
	        byte[] buffer = new byte[1024];
	        // 定义一个开始结束标志
	        int endFlag = 0;
	        // 向文件中写入byte
	        while ((endFlag = is.read(buffer)) != -1) {
	            fos.write(buffer, 0, endFlag);
	        }
	        // flush清空缓存，关闭管道由try完成
	        fos.flush();
			 }
		 } catch (Exception e) {
			// initHTML must not unpack a missing or partial copy.
			throw new RuntimeException(e);
		}
	}
	/**
	 * Cached profile, filled by getUserInfo and cleared by logout.
	 */
	private UserInfo userInfo;
	
	public DbHelper db;
	
	/**
	 * Created in onCreate and null until then.
	 */
	public List<String> downUrls ;
	private String mSwitchType="";
	@Override
	public void onCreate() {
		super.onCreate();
		downUrls = new ArrayList<String>();
		// The database is opened before initConfigure and init run, and prefixUrl is set last,
		// after the other setup has finished.
		db=new DbHelper(getApplicationContext());
		db.init("CIP", BuildConfig.DATABASE_VERSION);
		initConfigure();
		init();
		prefixUrl = "file://" +getApplicationContext().getFilesDir().getAbsolutePath() + "/zhyl/public/flydemo/1.0.0/page/";
	}

	public Map<String, String> params = new HashMap<String, String>();
	// 身份验证
	IdentityVerifier mIdVerifier = null;
	
	private ExceptionHandler exceptionHandler;

	public void init() {
		File cacheDir;
		// The image cache goes on external storage when it is mounted, and otherwise in the app's
		// cache directory from StorageUtils.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			cacheDir = new File(Environment.getExternalStorageDirectory(), "iFlytek_AHXF/cache/images");
		}else{
			cacheDir = new File(StorageUtils.getCacheDirectory(this, false), "images");
		}
		DisplayImageOptions build = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
		.build();
		// LIFO order loads the most recently requested images first. The disk cache has no size
		// limit and names its files by the MD5 of the image key.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(build)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCache(new UnlimitedDiskCache(cacheDir))
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		ImageLoader.getInstance().init(config);
	}



	public String getString(String key) {
		return PreferencesUtils.getString(this, key, "");
	}

	public String getString(String key, String value) {
		return PreferencesUtils.getString(this, key, value);
	}

	public void setString(String key, String value) {
		PreferencesUtils.putString(this, key, value);
	}

	public void setBoolean(String key, boolean value){
		PreferencesUtils.putBoolean(this, key, value);
	}

	public boolean getBoolean(String key){
		// An absent key reads as true here, whereas getIsRefresh uses PreferencesUtils's own
		// default.
		return PreferencesUtils.getBoolean(this, key, true);
	}

	public void setIsRefresh(String key, boolean isRefresh){
		PreferencesUtils.putBoolean(this, key, isRefresh);
	}

	public boolean getIsRefresh(String key){
		return PreferencesUtils.getBoolean(this, key);
	}

	public boolean isLogin(){
		boolean result = false;
		// sessionid is static, so login state is shared across the process, and an empty string
		// means logged out.
		if(!StringUtils.isEmpty(sessionid)){
			result = true;
		}
		return result;
	}

	public UserInfo getUserInfo() {
		// The profile is read from the database only once per login. If no record exists, the
		// result stays null and the next call tries again.
		if(userInfo==null && isLogin()){
			UserInfoDto dto = new UserInfoDao(this).getUserInfoDto();
			if(dto!=null){
				Gson gson = new Gson();
				userInfo = new UserInfo();
				// The stored record keeps the user and the user detail as JSON strings, and each
				// is parsed into its own type.
				userInfo.setUser(gson.fromJson(dto.getUser(), UserInfo.User.class));
				userInfo.setUserDetail(gson.fromJson(dto.getUserDetail(), UserInfo.UserDetail.class));
			}
		}
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public IdentityVerifier initIdentityVerifier(){
		
		// Any previous verifier is destroyed first, so at most one instance from this method stays
		// live.
		if(mIdVerifier!=null){
			mIdVerifier.destroy();
			mIdVerifier=null;
		}
		mIdVerifier=IdentityVerifier.createVerifier(this, null);
		return mIdVerifier;
		
	}
	private List<Activity> activities=new ArrayList<Activity>();
	public void addActivity(Activity activity){
		activities.add(activity);
	}
	public Activity getActivity(){
		Activity activity=null;
		if(activities!=null&&activities.size()>0){
			// The most recently added activity is treated as the current one.
			activity=activities.get(activities.size()-1);
		}
		
		return activity;
	}
	public void deleteActivity(Activity activity){
		activities.remove(activity);
	}
	public void clearActivity(){
		if(activities!=null&&activities.size()>0){
			// Activities are finished but left in the list; entries leave it only through
			// deleteActivity.
			for(Activity activity:activities){
				activity.finish();
			}
		}
	}
	public void logout(Context context){
	    // The session and the cached profile are cleared before activities finish, so isLogin and
	    // getUserInfo already report logged out when the login screen opens.
	    sessionid = ""; 
	    userInfo = null;
		clearActivity();
		
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}
}
