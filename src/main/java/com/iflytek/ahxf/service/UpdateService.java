/*
 * Downloads an application package from the URL passed in the start intent and opens the system
 * installer when it finishes. onStartCommand checks external storage, fixes the target file,
 * builds the first progress notification and starts updateRunnable on a new thread. That thread
 * prepares the directories, streams the file through downloadUpdateFile while refreshing the
 * notification, and posts DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler. The handler runs on
 * the main thread, cancels the notification, launches the installer or reports failure, clears
 * ISRUNING and stops the service. The worker reads the url, updateDir and updateFile fields that
 * onStartCommand set.
 */
package com.iflytek.ahxf.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.iflytek.ahxf.R;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.ImageUtils;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobileXCorebusiness.base.log.Logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

 /**
 * @ClassName updateService
 * @Description 升级应用安装包下载的service.
 * 
 */

@SuppressLint("HandlerLeak")
public class UpdateService extends Service {

    private final String TAG = UpdateService.class.getSimpleName();

    /**
     * Notification id used for every progress update and for cancelling it.
     */
    private int titleId = 0;

    private File updateDir = null;

    private File updateFile = null;

    private NotificationManager updateNotificationManager = null;

    private Notification updateNotification = null;

    private PendingIntent updatePendingIntent = null;

    private String url;

    /**
     * Turned false when storage is unmounted; the failure branch then skips its toast.
     */
    private boolean isSDUsed = true;

    private final static int DOWNLOAD_COMPLETE = 0;

    private final static int DOWNLOAD_FAIL = 1;
    
    /**
     * Static flag other code can read: set true when a download thread starts, cleared by every
     * handler branch.
     */
    public static boolean ISRUNING = false;

    /** 通知栏图标. */
    private int iconId;

    /**
     * Started-only service: binding returns no interface.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	// A sticky restart can redeliver a null intent; nothing is started then.
    	if (intent == null) {
    		return super.onStartCommand(intent, flags, startId);
		}
    	url = intent.getStringExtra("url");
		if (StringUtils.isNotBlank(url)) {
			String storageState = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
				// SD卡不可用，提示用户。
				isSDUsed = false;
				BaseToast.showToastNotRepeat(getApplicationContext(), "SD卡不可用", 0);
				return super.onStartCommand(intent, flags, startId);
			}
			// 下载文件的存放位置。
			updateDir = new File(Environment.getExternalStorageDirectory(), "ExampleVendor_App/download/");
			// Writing here requires the mounted check above; the handler rebuilds this same path
			// for the installer, so both must change together.
			updateFile = new File(updateDir.getPath(), "ExampleApp.apk");

			// 获取系统通知栏，用于下载过程通知用户。
			updateNotificationManager = (NotificationManager) 
			        this.getSystemService(NOTIFICATION_SERVICE);

			// Notification.Builder 生成 Notifiction。
			iconId = R.drawable.app_icon;
			updateNotification = new Notification.Builder(this)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.download_Pec))
					.setTicker(getString(R.string.start_download))
					.setSmallIcon(iconId)
					.setLargeIcon(ImageUtils.drawableToBitmap(getResources().getDrawable(iconId))).build();

			// PendingIntent
			Uri uri = Uri.fromFile(updateFile);
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(Intent.ACTION_VIEW);
			installIntent.setDataAndType(uri,
					"application/vnd.android.package-archive");

			updatePendingIntent = PendingIntent.getActivity(this,
					SysCode.ZERO, installIntent, SysCode.ZERO);

			// 开始下载.
			ISRUNING = true;
			// The download runs off the main thread; its result comes back through updateHandler.
			new Thread(new updateRunnable()).start();
		}

    	return super.onStartCommand(intent, flags, startId);
	}

    /**
     * Created while the service is constructed on the main thread, so messages from the worker are
     * handled there, where toasts and startActivity are allowed.
     */
    private Handler updateHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // 取消通知.
                    updateNotificationManager.cancel(titleId);
                    // 安装更新安装包。
                    Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                    // Rebuilds the path of updateFile from the same directory and name literals.
                    viewIntent.setDataAndType(Uri.fromFile(new File(
                            Environment.getExternalStorageDirectory(),
                            "ExampleVendor_App/download/ExampleApp.apk")),
                            "application/vnd.android.package-archive");
                    viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(viewIntent);
                    BaseToast.showToastNotRepeat(UpdateService.this, getString(R.string.download_finish),
                            SysCode.TOAST_TIME);
                    ISRUNING = false;
                    stopSelf();
                    break;
                case DOWNLOAD_FAIL:
                    updateNotificationManager.cancel(titleId);
                    if (isSDUsed) {
                        BaseToast.showToastNotRepeat(
                        		getApplicationContext(), getString(R.string.download_fail),
                                        SysCode.TOAST_TIME);
                    }
                    ISRUNING = false;
                    stopSelf();
                    break;
                // Any other message code just ends the service.
                default:
                    ISRUNING = false;
                    stopSelf();
                    break;
            }
        }
    };
    
    /**
     * @param downloadUrl  下载链接
     * @param saveFile 	        保存文件
     * @return             下载结果
     * @Description：文件下载.
     */
    public boolean downloadUpdateFile(String downloadUrl, File saveFile) {
        // downloadCount rises by five each time a progress notification is posted and is the
        // threshold for the next one.
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;

        boolean success = false;
        try {
            URL url = new URL(downloadUrl);

            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
            }
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // getContentLength gives -1 when the server sends no length; progress then stays at
            // zero.
            updateTotalSize = httpConnection.getContentLength();
            // A 404 aborts before any file is written; other error statuses make getInputStream
            // throw, both ending with false.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }

            // 通知用户开始下载
            updateNotificationManager.notify(titleId, updateNotification);

            inputStream = httpConnection.getInputStream();

            // Append is off, so any earlier bytes in the file are discarded.
            fos = new FileOutputStream(saveFile, false);

            byte buffer[] = new byte[4096];
            int readsize = 0;
            DecimalFormat df = new DecimalFormat("#0");
            // read returns -1 at end of stream, ending the loop.
            while ((readsize = inputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // 为了防止频繁的通知导致应用吃紧，百分比增加5才通知一次。长度未知时不显示进度。
                int curr = updateTotalSize <= 0 ? 0 : Integer.parseInt(df.format(totalSize * 100.0f
                        / updateTotalSize));
                // E.g. with 1,000,000 bytes in total, after 60,000 bytes curr is 6, so
                // downloadCount goes from 0 to 5 and 6% is shown; the next update needs curr of at
                // least 10. Since downloadCount rises by only five per read, a larger jump is
                // caught up over later reads.
                if (curr - 5 >= downloadCount) {
                    downloadCount += 5;
                    String text = "下载进度：" + curr + getString(R.string.downloadPec);
                    updateNotification = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(text)
                    .setTicker(getString(R.string.start_download))
                    .setSmallIcon(iconId)
                    .setLargeIcon(
                            ImageUtils.drawableToBitmap(getResources()
                                    .getDrawable(iconId))).build();
                    // 发出通知
                    updateNotificationManager.notify(titleId, updateNotification);
                }
                ISRUNING = true;
            }
            // Reached only when the whole stream was copied without an exception.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on success and failure; close failures are logged and do not change the
            // result.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    class updateRunnable implements Runnable {
        /**
         * Obtained when the runnable is constructed in onStartCommand; what starts as
         * DOWNLOAD_COMPLETE and is switched to DOWNLOAD_FAIL on any failure path.
         */
        Message message = updateHandler.obtainMessage();

        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
            	File rootFile = new File(Environment
                        .getExternalStorageDirectory(), "ExampleVendor_App");
            	if (!rootFile.exists()) {
            		if (rootFile.mkdirs()) {
                    }
				} else {
					// A plain file occupying the folder name is deleted and replaced by a
					// directory; the mkdirs and delete results are not checked.
					if (!rootFile.isDirectory()) {
						if (rootFile.delete()) {
	                    }
						if (rootFile.mkdirs()) {
	                    }
					}
				}
                // 判断文件目录是否存在
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                // Either branch leaves no leftover content: the FileOutputStream in
                // downloadUpdateFile creates or truncates the file anyway.
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                } else {
                    if (updateFile.delete()) {

                    }
                }
                boolean downloaded = downloadUpdateFile(url, updateFile);
                if (downloaded) {
                    updateHandler.sendMessage(message);
                } else {
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Failures while preparing directories or files are reported the same way as a
                // failed download.
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Logging.d(TAG, "onTaskRemoved");
        // The manager exists only after a download was prepared, hence the null check; this clears
        // the progress notification when the user removes the app's task.
        if (updateNotificationManager != null) {
            updateNotificationManager.cancel(titleId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
