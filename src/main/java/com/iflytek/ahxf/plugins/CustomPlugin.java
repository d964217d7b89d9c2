/*
 * Hybrid plugin behind four page actions: app info lookup, dialing a number, picking a contact's
 * number, and uploading images from a form. execute parses each request, saves its params and
 * CallbackContext, and answers the quick actions directly. Contact picking continues in
 * onActivityResult, which pushes the chosen number into the page through the phonefresh JS
 * function. Image upload is a chain run on one Handler: execute queues LODECP_CODE,
 * submitToWebImage compresses every image and sends the first, and each SUBMIT_HANDCLAP_IMAGE
 * reply in handleMessage sends the next until all are done or one fails. pluginInitialize must run
 * before execute, because it creates the Gson, Handler and VolleyUtil that the actions use.
 */
package com.iflytek.ahxf.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.dao.CIPAccountDao;
import com.iflytek.ahxf.domain.CIPAccount;
import com.iflytek.ahxf.domain.JsRequest;
import com.iflytek.ahxf.util.CommUtil;
import com.iflytek.ahxf.util.ImageUtil;
import com.iflytek.ahxf.util.SoapResult;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.ahxf.util.VolleyUtil;
import com.iflytek.android.framework.toast.BaseToast;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.mobilex.hybrid.CallbackContext;
import com.iflytek.mobilex.hybrid.plugin.AbsPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPlugin extends AbsPlugin implements Handler.Callback {
    public static final String PLUGIN_NAME = "AboutPlugin";
    private Handler mHandler;
    private LayoutInflater mInflater;
    /**
     * Overwritten by every execute call. If a new request arrives while uploads are in flight, the
     * upload results go to the newer callback.
     */
    private CallbackContext mCallbackContext;
    private CIPAccount cipAccount;
    public CIPAccountDao cipAccountDao;
    public RootApplication application;
    private ImageUtil imageUtil;
    private VolleyUtil mVolleyUtil;
    private Dialog progressDialog;
    private ArrayList<String> mAddimageList = new ArrayList<String>();
    /**
     * Index into jsonArray of the image now uploading. It moves forward by one per successful
     * reply and is read back to find that image's fileName.
     */
    int submitWebImgs = 0;
    /**
     * Request code that tags the contact-picker launch, so onActivityResult can spot that result.
     */
    private static int MOBILEPHONE = 22222;// 读取电话号码

    /**
     * One entry is added per server result. The upload counts as complete when its size equals
     * mAddimageList.size().
     */
    private List<String> imageIdList = new ArrayList<String>();
    //文件是否上传成功
    private boolean imageIsSucessFlag = true;

    public Gson gson;
    private final static int COMPRESS_SIZE = 2048;
    /**
     * Compression setting passed to ImageUtil.compressPicture. A "fileSize" param replaces it, and
     * the new value stays for later requests because it is never reset to COMPRESS_SIZE.
     */
    private int fileSize = COMPRESS_SIZE;
    /**
     * When this is "needName", each uploaded result is stored as a JSON object with path and
     * fileName rather than the raw server value.
     */
    private String type = "";
    /**
     * Compressed images, one JSONObject per image, read for "suffix", "content" and "fileName".
     */
    private JSONArray jsonArray = new JSONArray();
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();
        mInflater = LayoutInflater.from(activityInterface.getActivity());
        gson = new Gson();
        application = (RootApplication) activityInterface.getActivity().getApplication();
        cipAccountDao = new CIPAccountDao(activityInterface.getActivity());
        // The account is looked up once at init, so a user change after that is not seen here.
        cipAccount = cipAccountDao.getAccountByUserId(application.getString(SysCode.SHAREDPREFERENCES.USER_ID));
        imageUtil = new ImageUtil();
        // The Handler delivers messages to handleMessage. VolleyUtil is built with it, so network
        // replies come back through the same switch.
        mHandler = new Handler(this);
        mVolleyUtil = new VolleyUtil(activityInterface.getActivity(), mHandler);

    }

    public boolean execute(String action, String rawArgs,
                           CallbackContext callbackContext) throws JSONException {


        JsRequest jsRequestDto = new Gson().fromJson(rawArgs, JsRequest.class);
        params = jsRequestDto.getParams();

        mCallbackContext = callbackContext;

        // Answers synchronously with JSON holding a fixed asset path for shareUrl and the
        // installed versionName.
        if ("getMessage".equals(action)) {// 获取公共信息
            try {

                JsonObject jo = new JsonObject();

                jo.addProperty("shareUrl", "file:///android_asset/url.png");
                String version = activityInterface.getActivity().getPackageManager()
                        .getPackageInfo(activityInterface.getActivity().getPackageName(), 0).versionName;
                jo.addProperty("version", version);
                callbackContext.success(jo.toString());

            } catch (Exception e) {
            }

            return true;

        } else if ("telClick".equals(action)) {// 拨号

            String phoneNumber = params.get("tel");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // With a blank tel the dialer still opens, just with no number filled in.
            if (StringUtils.isNotBlank(phoneNumber)) {
                intent.setData(Uri.parse("tel:" + phoneNumber));
            }
            activityInterface.getActivity().startActivity(intent);

            return true;
        } else if ("mailClick".equals(action)) {// 从通讯录选取号码

            Intent intent = new Intent(Intent.ACTION_PICK,
                    Contacts.CONTENT_URI);

            // The picked contact comes back in onActivityResult under MOBILEPHONE; execute itself
            // sends nothing to the callback.
            activityInterface.startActivityForResult(this, intent,
                    MOBILEPHONE);

            return true;
        } else if (TextUtils.equals("SubmitForm", action)) {
            Log.i("TAG", "图片正在上传");
            String url = params.get("url");
            type = params.get("type");
            // Integer.parseInt throws NumberFormatException out of execute for non-numeric text
            // such as "2k".
            if (StringUtils.isNotBlank(params.get("fileSize"))) {
                fileSize = Integer.parseInt(params.get("fileSize"));

            }

            // Cleared so images from an earlier submit are not uploaded again.
            mAddimageList.clear();

            // url holds a JSON array of paths. For example,
            // "[\"/sdcard/a.jpg\",\"/sdcard/b.jpg\"]" adds two entries, and an empty or missing
            // url leaves the list empty.
            if (!"".equals(url) && null != url) {
                List<String> imageList = gson.fromJson(url, new TypeToken<List<String>>() {
                }.getType());
                mAddimageList.addAll(imageList);
            }
            // 开始上传图片
            mHandler.sendEmptyMessage(SysCode.HANDLE_MSG.LODECP_CODE);
            // Returns before any upload. The queued LODECP_CODE message runs submitToWebImage on
            // the Handler, and the callback fires only when the chain ends.
            return true;
        }

        return false;

    }

    /**
     * 上报接口请求
     */
    private void submitHandClap(String imgIds) {
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("brokenewsPics", imgIds);
        dataMap.putAll(params);
        dataMap.remove("url");

        Map<String, String> activityDadataMap = new HashMap<String, String>();
        activityDadataMap.put("brokeNews", new Gson().toJson(dataMap));

        mVolleyUtil.init(SysCode.REQUEST_CODE.HANDCLAP_BACK, activityDadataMap,
                SysCode.HANDLE_MSG.HANDCLAP_BACK, true,
                true, "正在提交信息，请稍后...", "");

    }

    /**
     * 上传图片
     */
    private void submitHandClapImage(JSONObject imagePath) throws JSONException {
        // Wraps one compressed image as a single-element array under journalFileDto, with content
        // renamed to base64File. The reply comes back as SUBMIT_HANDCLAP_IMAGE.
        Map<String, String> dto = new HashMap<String, String>();
        JSONObject object = new JSONObject();
        object.put("suffix", imagePath.get("suffix"));
        object.put("base64File", imagePath.get("content"));
        JSONArray array = new JSONArray();
        array.put(0, object);

        dto.put("journalFileDto", array.toString());

        mVolleyUtil.init(SysCode.REQUEST_CODE.SUBMIT_IMAGE, dto,
                SysCode.HANDLE_MSG.SUBMIT_HANDCLAP_IMAGE, false,
                true, "图片上传中...", "");
    }

    /**
     * 上传图片
     */
    private void submitToWebImage() {
        // An empty list answers "[]" at once. Otherwise the id list, failure flag and index are
        // reset before the chain starts, so results from a previous submit do not count.
        if (mAddimageList.size() != 0) {
            imageIdList.clear();
            imageIsSucessFlag = true;
            submitWebImgs = 0;
            // 压缩图片
            jsonArray = imageUtil.compressPicture(mAddimageList, fileSize);
            try {
                // Only image 0 is sent here; handleMessage sends each later image after the reply
                // for the one before it.
                JSONObject jsonObject = jsonArray.getJSONObject(submitWebImgs);
                submitHandClapImage(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            // 没有图片时直接返回空列表
            mCallbackContext.success("[]");
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == MOBILEPHONE) {

                Uri uri = data.getData();

                // 通过uri和contentResolver这个类，获取cursor对象

                Cursor cursor = activityInterface.getActivity().managedQuery(uri,
                        null, null, null, null);

                // The picked URI points at a single contact, so the first row is the one
                // getContactPhone reads.
                cursor.moveToFirst();

                List<PhoneInfo> infoList = getContactPhone(cursor);

                // A contact with no numbers produces an empty list and the page gets nothing.
                // Exactly one number goes straight to the page, and two or more open a chooser.
                if ((infoList != null) && (infoList.size() > 0)) {

                    if (infoList.size() == 1) {

                        PhoneInfo info = new PhoneInfo();
                        String name = infoList.get(0).name;
                        String tel = infoList.get(0).tel;
                        info.name = name;
                        info.tel = tel;

                        if (null != info) {
                            // Sends the contact as JSON with name and tel fields to the page's
                            // phonefresh function.
                            webView.loadUrl(CommUtil.formatJsMethod("phonefresh", new Gson().toJson(info)));
                        }

                    } else if (infoList.size() >= 2) {

                        final AlertDialog dialog = new AlertDialog.Builder(
                                activityInterface.getActivity()).create();
                        // The dialog is shown before its content view is set. The transparent
                        // background leaves only the inflated list visible.
                        dialog.show();
                        dialog.getWindow().setBackgroundDrawableResource(
                                R.color.transparent);
                        View.OnClickListener listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                PhoneInfo info = (PhoneInfo) v.getTag();
                                if (null != info) {
                                    webView.loadUrl(CommUtil.formatJsMethod("phonefresh", new Gson().toJson(info)));
                                }
                            }
                        };
                        LinearLayout ll = (LinearLayout) mInflater.inflate(
                                R.layout.phone_select, null);
                        // Each row carries its PhoneInfo as a tag, so the shared listener knows
                        // which number was tapped without keeping an index.
                        for (int i = 0; i < infoList.size(); i++) {
                            View v = mInflater.inflate(R.layout.phone_item,
                                    null);
                            TextView name = (TextView) v.findViewById(R.id.name);
                            final PhoneInfo item = infoList.get(i);
                            v.setTag(item);
                            v.setOnClickListener(listener);
                            // The "+86" prefix is stripped for display only, so the page still
                            // gets the full number. For example, tel "+8613800000000" with name
                            // "A" shows "13800000000 (A)".
                            name.setText(item.tel.replace("+86", "") + " (" + item.name + ")");
                            ll.addView(v);
                        }

                        dialog.setContentView(ll);

                    }

                }

            }
        }
    }

    /**
     * Gson serializes these two fields as the phonefresh argument.
     */
    class PhoneInfo {
        String name;
        String tel;
    }

    private List<PhoneInfo> getContactPhone(Cursor cursor) {
        // HAS_PHONE_NUMBER comes from the picked contact row. A value of 0 skips the phone query
        // and returns an empty list.
        int phoneColumn = cursor.getColumnIndex(Phone.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);

        List<PhoneInfo> phoneList = new ArrayList<PhoneInfo>();
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(Phone._ID);
            // The contact row's _id is used as CONTACT_ID to select every phone row of that
            // contact.
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = activityInterface.getActivity()
                    .getContentResolver()
                    .query(Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                    + "=" + contactId, null, null);
            if (phone.moveToFirst()) {
                int index;
                // 遍历所有电话号码
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    // The name is read from the outer contact cursor, so every number of the
                    // contact gets the same display name.
                    index = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    String name = cursor.getString(index);
                    index = phone.getColumnIndex(Phone.DATA1);
                    String tel = phone.getString(index);

                    index = phone.getColumnIndex(Phone.TYPE);
                    PhoneInfo info = new PhoneInfo();
                    info.name = name;
                    info.tel = tel;
                    phoneList.add(info);
                }
            }
            // Only the phone cursor is closed here; the contact cursor came from managedQuery,
            // which leaves it to the activity.
            if (!phone.isClosed()) {
                phone.close();
            }
        }

        return phoneList;

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message is cast to SoapResult. LODECP_CODE is sent empty, so its obj is null, but
        // that branch never touches result.
        SoapResult result = (SoapResult) msg.obj;
        switch (msg.what) {

            // 提交信息结果
            case SysCode.HANDLE_MSG.HANDCLAP_BACK:
                // On success the host activity is finished with RESULT_OK, so whatever opened it
                // can refresh.
                if (result.isFlag()) {
                    BaseToast.showToastNotRepeat(activityInterface.getActivity(), "提交成功", SysCode.TOAST_TIME);
                    activityInterface.getActivity().setResult(Activity.RESULT_OK);
                    activityInterface.getActivity().finish();
                } else {
                    BaseToast.showToastNotRepeat(activityInterface.getActivity(), result.getErrorName(), SysCode.TOAST_TIME);
                }
                break;
            // 单张图片上传结果
            case SysCode.HANDLE_MSG.SUBMIT_HANDCLAP_IMAGE:
                if (result.isFlag()) {
                    try {
                        // result data is a JSON array. In needName mode each element becomes
                        // {"path":element,"fileName":name of image submitWebImgs}; otherwise the
                        // element's JSON text is kept with its quotes.
                        JsonArray resultArray = gson.fromJson(result.getData(), JsonArray.class);
                        for (int i = 0; i < resultArray.size(); i++) {
                            if("needName".equals(type)){
                                JSONObject object=new JSONObject();
                                object.put("path",resultArray.get(i).getAsString());
                                object.put("fileName",jsonArray.getJSONObject(submitWebImgs).get("fileName"));
                                imageIdList.add(object.toString());
                            }else{
                                imageIdList.add(resultArray.get(i).toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Example: with 3 images, the third reply brings the size to 3 and the
                    // callback gets a list such as ["id1", "id2", "id3"]. Because each element
                    // keeps its quotes, the text is a valid JSON array.
                    if (imageIdList.size() == mAddimageList.size()) {
                        mCallbackContext.success(imageIdList.toString());
                    } else {
                        // Moves on to the next compressed image and sends it, which keeps uploads
                        // strictly one at a time.
                        submitWebImgs++;
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(submitWebImgs);
                            submitHandClapImage(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A failed reply stops the chain because nothing further is sent.
                    imageIsSucessFlag = false;

                }

                // On failure the page gets "[]", the same answer as for no images, while the error
                // name is shown as a toast.
                if (!imageIsSucessFlag) {
                    BaseToast.showToastNotRepeat(activityInterface.getActivity(), result.getErrorName(), SysCode.TOAST_TIME);
                    mCallbackContext.success("[]");
                }
                break;
            // 开始上传图片
            case SysCode.HANDLE_MSG.LODECP_CODE:
                // The upload starts here on the Handler, so execute has already returned by the
                // time compression and the first request run.
                submitToWebImage();
                break;
        }
        return false;
    }
}
