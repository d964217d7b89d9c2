// Working replacement for the upgrade framework's check: asks the server what is new.
package com.iflytek.croods.cross.update;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iflytek.croods.cross.update.vo.UpgradeVO;
import com.iflytek.mobilex.uniform.ServerAPI;
import com.iflytek.mobilex.uniform.domain.RequestData;
import com.iflytek.mobilex.utils.PackageUtils;
import com.iflytek.mobilex.volley.VolleyError;

public class Renovator {

    private static final String TAG = "Renovator";
    private static final int TIMEOUT_MS = 15000;

    /** Blocking: call off the main thread. Null on any failure. */
    public UpgradeVO checkFromServer(Context context, long since, int n) {
        JsonObject params = new JsonObject();
        params.addProperty("versionCode", PackageUtils.getAppVersionCode(context));
        params.addProperty("since", since);
        params.addProperty("n", n);
        RequestData request = RequestData.createRequestData(context, "croods.upgrade", params);
        try {
            String body = ServerAPI.getInstance().post(request, TIMEOUT_MS);
            JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
            if (answer.has("status") && answer.get("status").getAsBoolean()) {
                return new Gson().fromJson(answer.get("data"), UpgradeVO.class);
            }
            Log.w(TAG, "Upgrade check refused: " + body);
        } catch (VolleyError e) {
            Log.w(TAG, "Upgrade check failed", e);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unreadable upgrade answer", e);
        }
        return null;
    }
}
