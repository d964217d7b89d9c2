/*
 * Sends JSON POST requests through ServerAPI and reports each outcome to a caller-supplied Handler
 * as a SoapResult message. A call normally enters through init. init can show a shared
 * LoadingDialog and record the request's what code in a pending list, then calls sendRequest,
 * which stops early when there is no network. Every success, error and offline path goes through
 * sendHandleMessage(int, ...). That method drops a result whose request was cancelled with the
 * back key, delivers the rest while the Activity is alive, removes the code from the pending list
 * and dismisses the dialog once the list is empty. The context is cast to Activity on delivery, so
 * it must be one.
 */
package com.iflytek.ahxf.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.customview.LoadingDialog;
import com.iflytek.ahxf.dao.CIPAccountDao;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.VolleyWrapper;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.uniform.domain.ResponseData;
import com.iflytek.mobilex.utils.StringUtils;
import com.iflytek.mobilex.volley.NetworkError;
import com.iflytek.mobilex.volley.ServerError;
import com.iflytek.mobilex.volley.TimeoutError;
import com.iflytek.mobilex.volley.VolleyError;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolleyUtil {

    private String content = "";// 加载进度条的文本显示内容
    private LoadingDialog pDialog;// loading对话框
    private String url;// 服务器请求URL地址
    private String requestMethod;// 服务器请求方法
    private Map<String, String> paramsMap;// 请求参数
    private int msgWhat;// Handler回调请求成功码
    private Context context;// 主界面
    private RootApplication app;// 我的application

    public CIPAccountDao cipAccountDao;// CIP账号表对象
    // JS请求数据
    private String jsMethod = "";
    private Gson gson;// 反序列
    private static final String TAG = VolleyUtil.class.getSimpleName();// 日志标签
    @SuppressLint("HandlerLeak")
    public Handler mHandler;//handler对象
    private int mShowCount = 0;
    /**
     * While true, results are delivered; when false, the next result is not sent and the flag is
     * set back to true, so only one result is swallowed.
     */
    private boolean isHanlerBack = true;
    private boolean isCanCancel = true;

    /**
     * Codes of requests that started with a dialog, stored as strings; the dialog stays up while
     * this list is non-empty. The same code can be added twice, and each removal takes out only
     * one entry.
     */
    private List<String> mRequestKey = new ArrayList<String>();
    /**
     * Lock object for every add and remove on mRequestKey.
     */
    private Object requestKey = new Object();
    /**
     * Code of the most recent request that showed the dialog; the back-key listener copies it into
     * mCancelWhat.
     */
    private int mCurrentWhat = -1;
    /**
     * -1 means no request is marked as cancelled.
     */
    private int mCancelWhat = -1;
    public Bus mBus = MessageBus.getBusInstance();

    /**
     * Builds the dialog up front so that init with isCreateDialog can use it, and hooks the
     * back-key close so the current request is marked cancelled.
     */
    public VolleyUtil(Context context, Handler handler) {
        this.context = context;
        this.mHandler = handler;
        this.app = (RootApplication) context.getApplicationContext();
        gson = new Gson();
        pDialog = new LoadingDialog(context, content);
        pDialog.setClickBack(new LoadingDialog.cancelDialogByBack() {
            @Override
            public void onClickBack() {
                // Only the latest request code is recorded, so earlier requests that are still
                // pending will still deliver their results.
                mCancelWhat = mCurrentWhat;// 返回键关闭时记录被取消的请求
            }
        });
        cipAccountDao = new CIPAccountDao(app);
    }

    /**
     * pDialog is created only when isCreateDialog is true, and init with isCreateDialog needs it
     * to be non-null.
     */
    public VolleyUtil(Context context, String url, Map<String, String> paramsMap, Handler mHandler, int msgWhat, String requestMethod, boolean isCreateDialog, String content) {
        this.context = context;
        this.app = (RootApplication) context.getApplicationContext();
        this.url = url;
        // A null or empty map is replaced with a fresh HashMap, so the field is never null.
        if (paramsMap == null || paramsMap.size() == 0) {
            this.paramsMap = new HashMap<String, String>();
        } else {
            this.paramsMap = paramsMap;
        }
        this.mHandler = mHandler;
        this.msgWhat = msgWhat;
        this.requestMethod = requestMethod;
        this.content = content;
        gson = new Gson();
        if (isCreateDialog) {
            pDialog = new LoadingDialog(context, content);
        }
        cipAccountDao = new CIPAccountDao(app);
    }

    public void init(String method, Map<String, String> paramsMap, int what, boolean isCreateDialog, boolean isCanCancer, String content) {
        init2(method, paramsMap, what, isCreateDialog, isCanCancer, content, jsMethod);
    }

    public void init(String method, Map<String, String> paramsMap, int what, boolean isCreateDialog, boolean isCanCancer, String content, String jsMethod) {
        init2(method, paramsMap, what, isCreateDialog, isCanCancer, content, jsMethod);
    }

    /**
     * When isCreateDialog is false, the request is not tracked in mRequestKey. When it finishes,
     * removeRequestKey does nothing, and the dialog is dismissed only if no tracked request is
     * pending.
     */
    private void init2(String method, Map<String, String> paramsMap, int what, boolean isCreateDialog, boolean isCanCancer, String content, String jsMethod) {
        if (isCreateDialog) {//判断的进度条是否显示
            isCanCancel = isCanCancer;//配置dialog是否可以点击取消
            pDialog.setCancelable(isCanCancer);
            // The key is added before the request is sent, so the pending list is non-empty until
            // this request's result passes through sendHandleMessage.
            addRequestKey(what);
            mCurrentWhat = what;
        }
        // With overlapping requests the dialog is shown once, and its text changes only when it is
        // not already showing.
        if (isCreateDialog && !pDialog.isShow()) {//显示dialog
            pDialog.setText(content).show();
        }
        sendRequest(method, jsMethod, what, paramsMap);
    }

    public VolleyUtil(Context context, String URL, Map<String, String> paramsMap, Handler mHandler, int msgWhat, String requestMethod, boolean isCreateDialog, String content, String jsMethod) {
        this(context, URL, paramsMap, mHandler, msgWhat, requestMethod, isCreateDialog, content);
        this.jsMethod = jsMethod;
    }

    /**
     * Uses the msgWhat field, with no cancel check, no pending-list update and no dialog handling.
     */
    private void sendHandleMessage(SoapResult sr, Message msg) {
        if(isHanlerBack) {
            msg.what = msgWhat;
            msg.obj = sr;
            mHandler.sendMessage(msg);
        } else {
            isHanlerBack = true;
        }
    }
    /**
     * Example: the user presses back during request 5, so mCancelWhat becomes 5. When result 5
     * arrives, it is dropped and mCancelWhat goes back to -1, so a later request with code 5 is
     * delivered normally.
     */
    private void sendHandleMessage(int what,SoapResult sr, Message msg) {
        if(what == getmCancelWhat()) {// 返回键取消的请求不再回调
            setmCancelWhat(-1);
        } else if(isHanlerBack) {
            msg.what = what;
            msg.obj = sr;
            if(context != null && !((Activity)context).isFinishing()) {
                mHandler.sendMessage(msg);
            }
        } else {
            isHanlerBack = true;
        }
        // Removal runs in every branch, including the cancelled one, so a dropped result still
        // lets the dialog close.
        removeRequestKey(what);
        if(mRequestKey.size() == 0 && context != null && !((Activity)context).isFinishing()) {
            dismiss();
        }
    }

    /**
     * paramsMap must not be null because it is iterated below. The same SoapResult and Message
     * serve the offline path and both async callbacks.
     */
    public void sendRequest(String method, final String jsMethod, final  int msgWhat, Map<String, String> paramsMap) {
        final SoapResult sr = new SoapResult();
        final Message msg = mHandler.obtainMessage();

        /**网络监测*/
        if(!NetStateUtil.isNetworkConnected(context)) {
            // The offline result is delivered synchronously through the same path, so the key is
            // removed and the dialog is dismissed even without a network call.
            sr.setFlag(false);
            sr.setErrorCode(SysCode.ERROR_CODE.NET_NOT_CONNECT);
            sr.setErrorName(SysCode.ERROR_NAME.NET_NOT_CONNECT);
            sr.setJsMethod(jsMethod);
            sendHandleMessage(msgWhat, sr, msg);
            return ;
        }
        // Recreated here in case the public field was cleared.
        if(cipAccountDao == null) {
            cipAccountDao = new CIPAccountDao(app);
        }
        JsonObject jo = new JsonObject();
        // Each parameter becomes a string property of the request body.
        for(String key : paramsMap.keySet()) {
            jo.addProperty(key,paramsMap.get(key));
        }
        RequestData rd = RequestData.createRequestData(context,method,jo);
        // The timeout is 300000 ms, which is five minutes.
        ServerAPI.getInstance().httpPost(rd, 300000, new VolleyWrapper.IResponseListener() {

            @Override
            public void onResponse(String content) {
                Log.d("返回结果", content);
                try {
                    ResponseData rd = ServerAPI.getInstance().parseResponse(content);
                    // A blank result string is reported as an unknown error without parsing.
                    if (StringUtils.isNotBlank(rd.getResult())) {
                        VolleyNewResult volleyNewResult = gson.fromJson(rd.getResult(), VolleyNewResult.class);
                        if (volleyNewResult.isStatus()) {
                            sr.setFlag(true);
                            // The data part is turned back into a JSON string for the receiver.
                            sr.setData(gson.toJson(volleyNewResult.getData()));
                            sr.setJsMethod(jsMethod);
                        } else {
                            // A failure without a message becomes a generic unknown error and
                            // carries no data. A failure with a message uses the server's result
                            // code and message and keeps the data.
                            if (TextUtils.isEmpty(volleyNewResult.getMsg())) {
                                sr.setFlag(false);
                                sr.setErrorCode(SysCode.ERROR_CODE.UNKNOWEN_ERROR);
                                sr.setErrorName(SysCode.ERROR_NAME.UNKNOWEN_ERROR);
                                sr.setJsMethod(jsMethod);
                            } else {
                                sr.setFlag(false);
                                sr.setErrorCode(volleyNewResult.getResult());
                                sr.setErrorName(volleyNewResult.getMsg());
                                sr.setData(gson.toJson(volleyNewResult.getData()));
                                sr.setJsMethod(jsMethod);
                            }
                        }
                    } else {
                        sr.setFlag(false);
                        sr.setErrorCode(SysCode.ERROR_CODE.UNKNOWEN_ERROR);
                        sr.setErrorName(SysCode.ERROR_NAME.UNKNOWEN_ERROR);
                        sr.setJsMethod(jsMethod);
                    }
                } catch (Exception e) {
                    sr.setFlag(false);
                    sr.setErrorCode(SysCode.ERROR_CODE.SOCKET_ERROR);
                    sr.setErrorName(SysCode.ERROR_NAME.SOCKET_ERROR);
                    sr.setJsMethod(jsMethod);
                }
                sendHandleMessage(msgWhat, sr, msg);
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Maps Volley error types to codes: NetworkError to SOCKET_ERROR, TimeoutError to
                // TIMEOUT_ERROR, ServerError to CONNECT_ERROR, and anything else to
                // UNKNOWEN_ERROR.
                if (volleyError instanceof NetworkError) {
                    sr.setFlag(false);
                    sr.setErrorCode(SysCode.ERROR_CODE.SOCKET_ERROR);
                    sr.setErrorName(SysCode.ERROR_NAME.SOCKET_ERROR);
                } else if (volleyError instanceof TimeoutError) {
                    sr.setFlag(false);
                    sr.setErrorCode(SysCode.ERROR_CODE.TIMEOUT_ERROR);
                    sr.setErrorName(SysCode.ERROR_NAME.TIMEOUT_ERROR);
                } else if (volleyError instanceof ServerError) {
                    sr.setFlag(false);
                    sr.setErrorCode(SysCode.ERROR_CODE.CONNECT_ERROR);
                    sr.setErrorName(SysCode.ERROR_NAME.CONNECT_ERROR);
                } else {
                    sr.setFlag(false);
                    sr.setErrorCode(SysCode.ERROR_CODE.UNKNOWEN_ERROR);
                    sr.setErrorName(SysCode.ERROR_NAME.UNKNOWEN_ERROR);
                }
                sr.setJsMethod(jsMethod);
                sendHandleMessage(msgWhat, sr, msg);
            }
        });
    }

    public void dismiss() {
        if (pDialog != null && pDialog.isShow()) {
            pDialog.dismiss();
        }
    }

    private void addRequestKey(int what) {
        synchronized (requestKey) {
            mRequestKey.add(String.valueOf(what));
        }
    }
    public void removeRequestKey(int what) {
        synchronized (requestKey) {
            mRequestKey.remove(String.valueOf(what));
        }
    }
    /**
     * Synchronized because the dialog callback sets this value and the response path reads and
     * clears it.
     */
    public synchronized int getmCancelWhat() {
        return mCancelWhat;
    }

    public synchronized void setmCancelWhat(int mCancelWhat) {
        this.mCancelWhat = mCancelWhat;
    }

    private void resolutionJson(SoapResult sr, ResponseData rd) {
        String flag = "", data = "", result = "";
        if (StringUtils.isNotBlank(rd.getResult())) {
            JsonObject resultJson = new JsonParser().parse(rd.getResult()).getAsJsonObject();
            JsonObject responseHead = resultJson.getAsJsonObject("responseHead");
            if ("100100".equals(responseHead.get("code").getAsString())) {
                flag = "true";
            } else {
                flag = "false";
            }
            try {
                data = resultJson.get("body").toString();
            } catch (Exception e) {
                data = "";
            }
            try {
                JsonElement je = responseHead.get("message");
                if(je == null) {
                    throw new RuntimeException();
                } else {
                    result = je.getAsString();
                }
            } catch (Exception e) {
                Log.e("VolleyUtils","msg not exit");
            }
        } else {
            flag = "false";
            data = "";
            result = "请求错误";
        }
        if ("true".equals(flag)) {
            sr.setFlag(true);
            sr.setData(data);
            sr.setJsMethod(jsMethod);
        } else {
            sr.setFlag(false);
            sr.setErrorCode(flag);
            sr.setErrorName(result);
            sr.setJsMethod(jsMethod);
        }
    }
}
