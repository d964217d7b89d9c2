// Working replacement for the upgrade framework's resource updater: downloads and unpacks the packages.
package com.iflytek.croods.cross.update.resource;

import android.os.Handler;
import android.util.Log;

import com.iflytek.croods.cross.update.vo.ResourceVO;
import com.iflytek.mobilex.utils.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResourceHandler {

    private static final String TAG = "ResourceHandler";
    private static final int SUCCESS = 111;
    private static final int FAILURE = 112;
    private static final int TIMEOUT_MS = 30000;

    private final Handler handler;
    private final ResourceDownloadInfo info;

    public ResourceHandler(Handler handler, ResourceDownloadInfo info) {
        this.handler = handler;
        this.info = info;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    for (ResourceVO resource : info.getResources()) {
                        File zip = new File(info.getDownloadDir(), resource.getName() + ".zip");
                        download(resource.getUrl(), zip);
                        InputStream in = new FileInputStream(zip);
                        try {
                            ZipUtil.unzip(in, info.getDestinationDir());
                        } finally {
                            in.close();
                        }
                    }
                    handler.obtainMessage(SUCCESS, Long.valueOf(info.getLastUpdateTime())).sendToTarget();
                } catch (Exception e) {
                    Log.w(TAG, "Resource update failed", e);
                    handler.sendEmptyMessage(FAILURE);
                }
            }
        }, TAG).start();
    }

    private static void download(String url, File target) throws IOException, DownloadFailed {
        File dir = target.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new DownloadFailed("Cannot make folder " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new DownloadFailed("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
