/*
 * Deep-link plugin that overrides openExternal so the URL's last path segment chooses how the
 * target activity starts. "endp" starts it and finishes the current page, "hook" starts it for
 * result with code 1000, "login" starts it for result with code 1001, and anything else starts it
 * plainly. A RESULT_OK return for code 1000 calls a page JS function named by the result intent.
 */
package com.iflytek.ahxf.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.croods.cross.core.controller.IFlyResourceAPI;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.plugin.CrossDeepLink;

public class CustomDeepLinkPlugin extends CrossDeepLink{
    public static final String PLUGIN_NAME = "PluginDeepLink";

    /**
     * 启动目标页面后结束当前页面
     */
    private static final String SEGMENT_END_PAGE = "endp";

    /**
     * 以等待结果的方式启动目标页面，返回后回调页面中的JS方法
     */
    private static final String SEGMENT_FOR_RESULT = "hook";

    /**
     * 以登录请求码等待结果的方式启动目标页面
     */
    private static final String SEGMENT_FOR_RESULT_LOGIN = "login";

    /**
     * Result code for "hook" launches; onActivityResult only handles this code.
     */
    private static final int REQUEST_CODE = 1000;

    /**
     * Public so other code can match login results; this class passes them to super only.
     */
    public static final int REQUEST_CODE_LOGIN = 1001;

    @Override
    public void openExternal(String url) {
        try {
            // CATEGORY_BROWSABLE limits matches to activities that accept browsable links.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Uri uri = Uri.parse(url);

            // file: URIs get an explicit MIME type from the content resolver so a viewer for that
            // type can be matched. Other schemes set only the data.
            if ("file".equals(uri.getScheme())) {
                ContentResolver resolver = activityInterface.getActivity().getContentResolver();
                intent.setDataAndType(uri, IFlyResourceAPI.getMimeType(resolver, uri));
            } else {
                intent.setData(uri);
            }

            Activity activity = activityInterface.getActivity();

            String lastPathSegment = uri.getLastPathSegment();

            if (SEGMENT_END_PAGE.equals(lastPathSegment)) {
                activity.startActivity(intent);
                activity.finish();
            } else if (SEGMENT_FOR_RESULT.equals(lastPathSegment)) {
                activityInterface.startActivityForResult(this, intent, REQUEST_CODE);
            } else if (SEGMENT_FOR_RESULT_LOGIN.equals(lastPathSegment)) {
                activityInterface.startActivityForResult(this, intent, REQUEST_CODE_LOGIN);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // If no activity matches, the error is only logged and the page gets no notice.
            UnicLog.e(PLUGIN_NAME, "Error loading url " + url, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Example: extras callback "onBack" and arguments "{\"ok\":1}" run
                // onBack({"ok":1}); in the page.
                case REQUEST_CODE: {
                    String callback = intent.getStringExtra("callback");
                    String arguments = intent.getStringExtra("arguments");
                    loadJavaScript(callback, arguments);
                }
            }
        }
    }

    private void loadJavaScript(String jsMethod, String arguments) {
        if (!TextUtils.isEmpty(jsMethod)) {
            // arguments is inserted as raw JS text, so it must already be a valid expression. A
            // null arguments value becomes the word null.
            webView.loadUrl(String.format("javascript:%s(%s);", jsMethod, arguments));
        }
    }
}
