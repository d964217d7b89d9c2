/*
 * Acts on the server's upgrade answer. When there is no answer, or no resources and no APK, it
 * reports DISPOSE_EMPTY. With only resource packages it starts a ResourceHandler download, and
 * with an APK update it asks the user first. Accepting queues the APK in the system
 * DownloadManager under the public download folder and saves the download id. Declining either
 * finishes the activity, when update mode is 1, or goes on to the resource update. All messages go
 * to MyHandler, which offers them to the supplied callback and records the last upgrade time for
 * code 111.
 */
package com.iflytek.ahxf.util.frameconfig;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.ahxf.R;
import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.croods.cross.update.resource.DownloadFailed;
import com.iflytek.croods.cross.update.resource.ResourceDownloadInfo;
import com.iflytek.croods.cross.update.resource.ResourceHandler;
import com.iflytek.croods.cross.update.vo.AppVO;
import com.iflytek.croods.cross.update.vo.ResourceVO;
import com.iflytek.croods.cross.update.vo.UpgradeVO;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.constants.CrossConstants;
import com.iflytek.mobilex.utils.MD5Util;
import com.iflytek.mobilex.utils.PreferencesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 版本信息处理类
 *
 * @classname CrossVersionHandler
 */
public class CrossVersionHandler implements IVersionHandler {
    private static final String TAG = CrossVersionHandler.class
            .getSimpleName();
    private Activity mActivity = null;
    /**
     * A MyHandler built in the constructor; every status message from this class and from
     * ResourceHandler goes through it.
     */
    private Handler mHandler = null;// 注入或初始化

    public static final String DOWNLOAD_ID = "croods.upgrade.download.id";// 下载ID
    public static final int DISPOSE_EMPTY = 113;// 空处理
    public static final int APK_DOWNLOADING = 114;// APK下载中
    public static final int APK_DOWN_FAILED = 115;// APK下载失败

    private static final String APK_SUFFIX = ".apk";// 后缀
    private static final String APK_DOWNLOAD_DIR = "download";// 下载目录
    private static final String RES_DOWNLOAD_DIR = CrossConstants.ROOT_PATH
            + "resources/";// 资源下载地址

    /**
     * 构造函数
     *
     * @param activity
     * @param callback
     */
    public CrossVersionHandler(Activity activity, Handler.Callback callback) {
        mActivity = activity;
        mHandler = new MyHandler(this, callback);
    }

    @Override
    public void handleVersion(UpgradeVO upgradeVo) {
        if (null == upgradeVo) {
            UnicLog.e(TAG, "Null from server.");
            mHandler.sendEmptyMessage(DISPOSE_EMPTY);
        } else {
            final AppVO appVo = upgradeVo.getAppVO();
            final List<ResourceVO> resVos = upgradeVo.getResVOs();
            final long lastUpdateTime = upgradeVo.getLatestUpdateTime();
            // A missing AppVO means there is no APK update, so the code goes straight to the
            // resource packages.
            if (null == appVo) {// 不需要APK升级
                handleResUpdate(resVos, lastUpdateTime);
            } else {// 需要APK升级
                AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
                // 更新描述:如果服务器没有返回描述,使用本地的
                String desc = appVo.getUpdateDesc();
                if (TextUtils.isEmpty(desc)) {
                    desc = mActivity.getString(R.string.version_content);
                }
                dlg.setMessage(desc);
                // 更新标题:格式化最新版本号
                dlg.setTitle(mActivity.getString(R.string.version_title,
                        appVo.getUpdateVer()));
                // On the OK path, only the APK is downloaded; resource packages are not processed.
                dlg.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                try {
                                    // APK_DOWNLOADING is sent only if setDestination and enqueue
                                    // complete. A DownloadFailed from the folder checks sends
                                    // APK_DOWN_FAILED instead.
                                    downloadAPK(appVo);// 开始下载
                                    // 下面向主线程发送了正在下载的通知
                                    mHandler.sendEmptyMessage(APK_DOWNLOADING);
                                } catch (DownloadFailed e) {
                                    UnicLog.w(TAG, e.getMessage(), e);
                                    mHandler.sendEmptyMessage(APK_DOWN_FAILED);
                                }

                                dialog.dismiss();
                            }
                        });
                dlg.setNegativeButton(android.R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Mode 1 means the update is required, so declining closes the
                                // activity. Any other mode continues with the resource packages.
                                if (appVo.getUpdateMode() == 1) {// 强制APK升级
                                    dialog.dismiss();
                                    mActivity.finish();
                                } else {
                                    handleResUpdate(resVos, lastUpdateTime);
                                    dialog.dismiss();
                                }
                            }
                        });
                // Back and outside taps cannot close the dialog, so one of the two buttons always
                // decides the path.
                dlg.setCancelable(false);// 不允许点击外部取消
                dlg.show();
            }
        }
    }

    /**
     * 处理资源升级
     *
     * @param resVos
     * @param lastUpdateTime
     */
    private void handleResUpdate(List<ResourceVO> resVos, long lastUpdateTime) {
        if (null == resVos || resVos.isEmpty()) {
            UnicLog.i(TAG, "Resource is null, last update time:"
                    + lastUpdateTime);// 最后一次更新时间
            // A value of -1 from the server keeps the previously stored time, so the next check
            // starts from that earlier point.
            if (-1L != lastUpdateTime)
                PreferencesUtils.putLong(mActivity, CrossLadder.LAST_UPGRADE_TIME,
                        lastUpdateTime);// 如果服务器返回的是-1,将不会记录更新时间
            mHandler.sendEmptyMessage(DISPOSE_EMPTY);// 空处理
        } else {// 处理服务器返回的资源更新包
            // Resources are fetched into RES_DOWNLOAD_DIR and target the same destination
            // directory CrossLadder unzips into.
            ResourceDownloadInfo downInfo = new ResourceDownloadInfo(resVos,
                    lastUpdateTime, RES_DOWNLOAD_DIR,
                    ConfigParser.getDestinationDir());
            // ResourceHandler reports through mHandler; its code 111 message, which carries a Long
            // time, makes MyHandler save the new last-upgrade time.
            ResourceHandler downloader = new ResourceHandler(mHandler, downInfo);
            downloader.start();
        }
    }

    /**
     * @param version
     * @throws DownloadFailed
     */
    @SuppressLint("NewApi")
    private void downloadAPK(AppVO version) throws DownloadFailed {
        DownloadManager dManager = (DownloadManager) mActivity
                .getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(version.getUpdateAddr());
        DownloadManager.Request request = new DownloadManager.Request(uri);
        setDestination(request, version);// 设置输出目录
        request.setDescription(version.getUpdateDesc());
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(version.getUpdateName());
        request.setMimeType("application/vnd.android.package-archive");// 设置下载类型为:APK
        request.allowScanningByMediaScanner();
        request.setVisibleInDownloadsUi(true);
        // enqueue returns the download's id, which is kept in preferences under DOWNLOAD_ID so
        // this download can be looked up later.
        long _id = dManager.enqueue(request);
        PreferencesUtils.putLong(mActivity, DOWNLOAD_ID, _id);// 保存下载ID
    }

    @SuppressLint("NewApi")
    private void setDestination(DownloadManager.Request request, AppVO version)
            throws DownloadFailed {
        File file = Environment
                .getExternalStoragePublicDirectory(APK_DOWNLOAD_DIR);
        if (null == file) {
            throw new DownloadFailed("file is null");
        }
        // The folder is created only when missing, and a failed mkdirs stops the download.
        if (!file.exists() && false == file.mkdirs()) {
            throw new DownloadFailed("cannot mkdirs");
        }
        // An existing path that is a file, not a folder, is rejected.
        if (file.exists() && false == file.isDirectory()) {
            throw new DownloadFailed("file is not directory");
        }
        // The file name is the MD5 of name plus version, so each version always maps to the same
        // file name.
        request.setDestinationUri(Uri.withAppendedPath(
                Uri.fromFile(file),
                MD5Util.encode(version.getUpdateName() + version.getUpdateVer())
                        + APK_SUFFIX));// 设置下载地址/download/MD5(名称+版本).apk
    }

    /**
     * @classname MyHandler
     */
    private static class MyHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a closed activity in memory.
         */
        private WeakReference<Activity> mActivity = null;

        public MyHandler(CrossVersionHandler handler, Callback callback) {
            super(callback);
            mActivity = new WeakReference<Activity>(handler.mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are ignored. Because
            // Handler offers each message to the callback first, this runs only when the callback
            // does not consume the message.
            Activity activity = mActivity.get();
            if (null != activity) {
                Long last = (Long) msg.obj;
                // Code 111 messages must carry a Long. The && skips unboxing for other codes such
                // as DISPOSE_EMPTY, whose obj is null.
                if (111 == msg.what && -1L != last) {
                    // 成功返回:更新资源升级的最后时间
                    PreferencesUtils.putLong(activity,
                            CrossLadder.LAST_UPGRADE_TIME, last);
                }
            }
        }
    }
}
