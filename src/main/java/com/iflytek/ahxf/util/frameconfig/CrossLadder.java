/*
 * Unpacks a bundled web-resource archive whenever the app's version code rises, then asks the
 * server for upgrades and passes the answer to an injected IVersionHandler. upgrade runs at most
 * one CheckVersion task at a time. In the background, the task unzips the asset if needed, reads
 * the stored last-upgrade timestamp and queries Renovator. onPostExecute then hands the UpgradeVO
 * to the handler on the main thread.
 */
package com.iflytek.ahxf.util.frameconfig;

import android.content.Context;
import android.os.AsyncTask;

import com.iflytek.ahxf.util.ConfigUtil;
import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.croods.cross.update.Renovator;
import com.iflytek.croods.cross.update.vo.UpgradeVO;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.utils.PackageUtils;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.mobilex.utils.ZipUtil;

import java.io.IOException;

/**
 * Cross升级工具类
 *
 */
public class CrossLadder {

    private static final String TAG = CrossLadder.class.getSimpleName();

    private static final String ASSETS_NAME = "cross_web.zip";// asset下的文件名

    public static final String LAST_VERSION = "last_version_code";// 上次解压后的版本号
    public static final String LAST_UPGRADE_TIME = "last_upgrade_time";// 上次升级时间

    private CheckVersion mVersionTask = null;

    public void upgrade(Context context, IVersionHandler handler) {
        UnicLog.i(TAG, "Current mode:" + ConfigUtil.DevMode.parseMode(0));
        // An AsyncTask can run only once, so a new one is created when none exists or the last has
        // finished; a call made while one is running is only logged.
        if (mVersionTask == null || mVersionTask.getStatus() == AsyncTask.Status.FINISHED) {
            mVersionTask = new CheckVersion(context, handler);
            mVersionTask.execute();
        } else {
            UnicLog.i(TAG, "Task is executing...");
        }
    }

    /**
     * 升级任务
     *
     */
    private static class CheckVersion extends AsyncTask<Void, Void, UpgradeVO> {

        private Context mContext = null;
        private IVersionHandler mVersionHandler = null;// 注入实例

        public CheckVersion(Context context, IVersionHandler versionHandler) {
            this.mContext = context;
            this.mVersionHandler = versionHandler;
        }

        @Override
        protected UpgradeVO doInBackground(Void... params) {
            checkAndUnzip(mContext);// 检测
            // This timestamp is the one CrossVersionHandler stores after resource updates, so the
            // server is asked only about changes after it.
            long timestamp = PreferencesUtils.getLong(mContext, CrossLadder.LAST_UPGRADE_TIME);
            Renovator renovator = new Renovator();
            return renovator.checkFromServer(mContext, timestamp, 10);
        }

        @Override
        protected void onPostExecute(UpgradeVO result) {
            if (null == mVersionHandler) {
                UnicLog.e(CrossLadder.TAG, "Version Handler is not injected, please check it.");
            } else {
                mVersionHandler.handleVersion(result);
            }
        }

        /**
         * 检测并且是否解压
         *
         * @param context
         */
        private void checkAndUnzip(Context context) {
            int last = PreferencesUtils.getInt(context, LAST_VERSION, 0);// 获取上次记录的版本号
            int current = PackageUtils.getAppVersionCode(context);// 获取当前应用程序的版本号
            // Example: a stored value of 0 (first run) and a current version code of 12 trigger an
            // unzip. The version is saved only after a successful unzip, so a failed unzip is
            // retried on the next run.
            if (last < current) {// 假如上次版本号小于当前版本号,将自动解压
                String destinationDir = ConfigParser.getDestinationDir();// 获取asset下解压地址
                try {
                    ZipUtil.unzipAssets(context, ASSETS_NAME, destinationDir);// 解压
                    PreferencesUtils.putInt(context, LAST_VERSION, current);// 保存当前版本号
                } catch (IOException e) {
                    UnicLog.w(TAG, e.getMessage(), e);
                }
            }
        }
    }

}
