// Working replacement for the hybrid framework's server access: JSON POSTs over HTTP.
package com.iflytek.mobilex.uniform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.volley.NetworkError;
import com.iflytek.mobilex.volley.ServerError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ServerAPI {

    /** When set, this address is used instead of the one given to init. */
    private static final String URL_PROPERTY = "serverapi.url";

    private static final ServerAPI INSTANCE = new ServerAPI();

    private String url;

    private ServerAPI() {
    }

    public static ServerAPI getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String url, boolean flag) {
        this.url = url;
    }

    public void httpPost(final RequestData data, final int timeoutMs,
            final VolleyWrapper.IResponseListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(data, timeoutMs);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(body);
                        }
                    });
                } catch (final VolleyError e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "ServerAPI").start();
    }

    /** The same request as httpPost, blocking; not for the main thread. */
    public String post(RequestData data, int timeoutMs) throws VolleyError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(serverUrl()).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = data.toJson().getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int code = connection.getResponseCode();
            if (code >= 200 && code < 300) {
                return read(connection.getInputStream());
            }
            if (code >= 500) {
                throw new ServerError("HTTP " + code);
            }
            throw new VolleyError("HTTP " + code);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e.getMessage());
        } catch (IOException e) {
            throw new NetworkError(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public ResponseData parseResponse(String content) {
        return new ResponseData(content);
    }

    private String serverUrl() {
        String override = System.getProperty(URL_PROPERTY);
        return override != null && override.length() > 0 ? override : url;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
