/*
 * Parses an '@'-separated route string into an AppInfo and opens the matching native screen.
 * routeUrl hands the string to exchangeUrlToApp, which fills the caller's AppInfo. For service
 * LocalService and type app, it picks CrossActivity or ChangePasswordActivity by the url field,
 * stores a new Intent in the static field intent and calls the Context overload of transmitParams.
 * Both transmitParams overloads copy query pairs, map extras, the callback name and the page name
 * onto that shared intent and then start it, so intent must be assigned before either is called.
 */
package com.iflytek.ahxf.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.ahxf.activity.ChangePasswordActivity;
import com.iflytek.ahxf.activity.CrossActivity;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.domain.AppInfo;
import com.iflytek.ahxf.plugins.CIPRoutePlugin;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.ActivityInterface;
import com.iflytek.mobilex.hybrid.IFlyWebView;
import com.iflytek.sunflower.FlowerCollector;
import com.thin.downloadmanager.DownloadRequest;

public class RootManager implements Handler.Callback {

    /**
     * 类型跳转
     */
    private interface TYPE{
        //html类型
        String html = "html";
        //Application跳转键值
        String app = "app";
    }
    /**
     * 需要解析的app对象
     */
    private RootApplication application;

    private static int state = -1;
    private static int DOWNLOAD_THREAD_POOL_SIZE= 3;
    private static int downloadId1 = 0;
    /**
     * Overwritten on each routeUrl call with a non-blank url, holding the absolute path of the
     * application's files directory.
     */
    private static String basePath;
    /**
     * Shared by routeUrl and both transmitParams overloads; routeUrl assigns a fresh Intent in
     * each branch it handles, while the plugin overload acts on whichever intent was assigned
     * last.
     */
    private static Intent intent;

    private static DownloadRequest request1;

    private static boolean isExits = false;


    @Override
    public boolean handleMessage(Message message) {
        // Returning false marks the message as not handled, so the Handler falls through to its
        // own handling.
        return false;
    }

    /**
     * 解析URL并跳转到对应页面
     */
    public static void routeUrl(CIPRoutePlugin absPlugin, ActivityInterface activityInterface, String url, AppInfo appInfo,String mType,
                                IFlyWebView webview) {

        Context context = activityInterface.getActivity();

        if( StringUtils.isNotBlank(url) ) {
            //解析url为AppInfo
            AppInfo info = exchangeUrlToApp(url, appInfo);
            //初始化
            RootApplication application = (RootApplication) context.getApplicationContext();
            basePath = application.getFilesDir().getAbsolutePath();
            //判断type是否跳转
            if( "ct".equals(info.getApp()) && "LocalService".equals(info.getService()) && TYPE.app.equals(info.getType().toLowerCase()) ) {
                // Reached only for service LocalService and type app in any letter case, since
                // exchangeUrlToApp fixes app to "ct". A url value outside the four handled ones
                // leaves intent unchanged and starts nothing.
                if ("Base".equals(info.getUrl())) {

                    //如果是代码进行页面跳转
                    intent = new Intent(context, CrossActivity.class);
                    // Base passes params through unchanged, so the screen opens only if a query
                    // pair or map entry supplies extra_url; otherwise transmitParams stops at its
                    // CrossActivity check.
                    transmitParams(info, context);

                } else if ("BaseLocal".equals(info.getUrl())) {//原生本地HTML页面

                    //如果是代码进行页面跳转
                    intent = new Intent(context, CrossActivity.class);
                    String  pageName = info.getParams();
                    // Keeps everything after the first '=', e.g. "page=news.html" gives
                    // "news.html"; with no '=', indexOf is -1, so the whole string is kept.
                    pageName = pageName.substring(pageName.indexOf("=") + 1, pageName.length());
                    info.setPageName(refreshHtml(context,pageName));
                    transmitParams(info, context);

                } else if ("BaseRefreshLocal".equals(info.getUrl())) {//需要返回结果的本地HTML页面

                    //如果是代码进行页面跳转
                    intent = new Intent(context, CrossActivity.class);
                    String  pageName = info.getParams();
                    pageName = pageName.substring(pageName.indexOf("=") + 1, pageName.length());
                    info.setPageName(refreshHtml(context,pageName));
                    // A non-null request code (4101) makes transmitParams use
                    // startActivityForResult instead of startActivity.
                    info.setRequestCode(SysCode.INTENT_CODE.INTENT_ROOTCODE);
                    transmitParams(info,context);

                } else if ("ChangePwd".equals(info.getUrl())) {//原生修改密码页面

                    //参数校验
                    String phone = application.getUserInfo().getUserDetail().getMobilePhone();
                    // Only a non-blank phone of exactly 11 characters opens the password screen;
                    // otherwise a toast is shown and no intent is assigned.
                    if( phone != null && !StringUtils.isBlank( phone ) && phone.length() == 11 ) {
                        intent = new Intent(context, ChangePasswordActivity.class);
                        transmitParams(info, context);
                    }else {
                        BaseToast.showToastNotRepeat(activityInterface.getActivity(), "当前账号未绑定手机号，请从电脑端平台修改密码！", SysCode.TOAST_TIME);
                    }
                }

            }
        }
    }

    /**
     * Reports a statistics event named by the part before ".html", e.g. "news.html?id=3" is
     * reported as "news", then returns whatever RootApplication.handleUrl makes of the full
     * string; without ".html" only handleUrl runs.
     */
    private static String refreshHtml( Context context, String url ) {
       //针对url传递进行界面趋势统计
        int index = url.indexOf(".html");
        if( index != -1 ) {
            //统计部分开展
            FlowerCollector.onEvent( context , url.substring(0, index) );
        }
        url = RootApplication.handleUrl(url);
        return url;
    }

    /**
     * app表示的html/app页面跳转
     * 解析params等参数放入intent并启动页面
     */
    public static void transmitParams(AppInfo appInfo, CIPRoutePlugin absPlugin, ActivityInterface activityInterface) {

        Context context = activityInterface.getActivity();
        if (!TextUtils.isEmpty(appInfo.getParams())) {
            String[] ps = appInfo.getParams().split("&");
            // A first pair without a value counts as an empty address, so a toast is shown and
            // nothing starts. "url=" and "url=&a=1" both match this.
            if (ps[0].split("=").length < 2) {
                BaseToast.showToastNotRepeat(context, "服务网址为空！", SysCode.TOAST_TIME);
                return;
            }
            if (TextUtils.equals(ps[0].split("=")[1], "999")) {
                //首个参数值为999时不跳转
                return;
            }

            // Pairs with one '=' are split normally; with more, everything after the first '=' is
            // the value, e.g. "u=a=b" gives key u, value "a=b". split drops trailing empty
            // strings, so "k=" yields one part and is skipped, and "a=b=" is stored as a=b.
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].split("=").length == 2) {
                    //处理info参数传递
                    intent.putExtra(ps[i].split("=")[0], ps[i].split("=")[1]);
                } else if (ps[i].split("=").length > 2) {
                    int p = ps[i].indexOf("=");
                    intent.putExtra(ps[i].substring(0, p), ps[i].substring(p + 1, ps[i].length()));
                }
            }
        }

        // These extras are added after the query pairs, so an equal key here overwrites the query
        // value.
        if (appInfo.getIntnetParams() != null && appInfo.getIntnetParams().size() > 0) {
            for (String key : appInfo.getIntnetParams().keySet()) {
                intent.putExtra(key, appInfo.getIntnetParams().get(key));
            }
        }

        // callbackMethod and extra_url are written after the query pairs and map entries, so they
        // replace any equal key set there.
        if (StringUtils.isNotBlank(appInfo.getCallbackMethod())) {
            intent.putExtra("callbackMethod", appInfo.getCallbackMethod());
        }
        if (StringUtils.isNotBlank(appInfo.getPageName())) {
            intent.putExtra("extra_url", appInfo.getPageName());
        }
        // CrossActivity is never started without extra_url, whatever supplied it; this return is
        // silent, with no toast.
        if (CrossActivity.class.getName().equals(intent.getComponent().getClassName()) && StringUtils.isBlank(intent.getStringExtra("extra_url"))) {
            return;
        }
        if (appInfo.getRequestCode() != null) {
            // With a request code the start goes through activityInterface together with the
            // plugin; otherwise the plain context starts it.
            activityInterface.startActivityForResult(absPlugin, intent, appInfo.getRequestCode());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * native页面跳转
     * 相应参数键值传递性
     *
     */
    public static void transmitParams(AppInfo appInfo,Context context) {

        if (!TextUtils.isEmpty(appInfo.getParams())) {
            String[] ps = appInfo.getParams().split("&");
            if (ps[0].split("=").length < 2) {
                BaseToast.showToastNotRepeat(context, "服务网址为空！", SysCode.TOAST_TIME);
                return;
            }
            if (TextUtils.equals(ps[0].split("=")[1], "999")) {
                //首个参数值为999时不跳转
                return;
            }

            for (int i = 0; i < ps.length; i++) {
                if (ps[i].split("=").length == 2) {
                    //处理info参数传递
                    intent.putExtra(ps[i].split("=")[0], ps[i].split("=")[1]);
                } else if (ps[i].split("=").length > 2) {
                    int p = ps[i].indexOf("=");
                    intent.putExtra(ps[i].substring(0, p), ps[i].substring(p + 1, ps[i].length()));
                }
            }
        }

        if (appInfo.getIntnetParams() != null && appInfo.getIntnetParams().size() > 0) {
            for (String key : appInfo.getIntnetParams().keySet()) {
                intent.putExtra(key, appInfo.getIntnetParams().get(key));
            }
        }

        if (StringUtils.isNotBlank(appInfo.getCallbackMethod())) {
            intent.putExtra("callbackMethod", appInfo.getCallbackMethod());
        }
        if (StringUtils.isNotBlank(appInfo.getPageName())) {
            intent.putExtra("extra_url", appInfo.getPageName());
        }
        if (CrossActivity.class.getName().equals(intent.getComponent().getClassName()) && StringUtils.isBlank(intent.getStringExtra("extra_url"))) {
            return;
        }
        // With a request code, context must be an Activity, because it is cast for
        // startActivityForResult.
        if (appInfo.getRequestCode() != null) {
            ((Activity)context).startActivityForResult(intent, appInfo.getRequestCode());
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 包名判断抽离
     **/
    private static String getPackageName(String action) {
        // Returns the first three dot-separated segments only when there are more than three, e.g.
        // "com.a.b.Main" gives "com.a.b", while "com.a.b" gives null.
        String[] actions = action.split("\\.");
        if (actions.length > 3) {
            return actions[0] + "." + actions[1] + "." + actions[2];
        }
        return null;
    }



    /**
     * Fills and returns the same AppInfo object passed in; a blank url returns null instead.
     */
    private static AppInfo exchangeUrlToApp(String url, AppInfo appInfo) {
        if( StringUtils.isNotBlank(url) ) {
            try {

                //定义跳转格式
                //localService@html@AppUrl@live-show
                String[] apps = url.substring(5, url.length()).split("@");
                appInfo.setApp("ct");
                appInfo.setService(apps[0]);
                appInfo.setType(apps[1]);
                appInfo.setUrl(apps[2]);
                if (apps.length > 3) {
                    String param = "";
                    for (int i = 3; i < apps.length; i++) {
                        param += (i > 3 ? "@" : "") + apps[i];
                    }
                    appInfo.setParams(param);
                }

            } catch (Exception e) {
                // A short or malformed string is only logged; the AppInfo keeps the fields set
                // before the failure and is still returned.
                Log.d("RootManager", "URL error");
            }
        }else {
            appInfo = null;
        }
        return appInfo;
    }


}
