package com.iflytek.ahxf.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;
import com.iflytek.ahxf.base.RootActivity;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.android.framework.toast.BaseToast;

/**
 * Hands the route from "start" to "end" (named "dest") to an installed map app, then closes.
 */
public class NearbyNavigationActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        LatLng start = data.getParcelableExtra("start");
        LatLng end = data.getParcelableExtra("end");
        String dest = data.getStringExtra("dest");
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        // Without a start point the origin part is left out. With start (31.8, 117.2) the URI
        // continues "origin=latlng:31.8,117.2|name:我的位置&".
        if (start != null) {
            uri.append("origin=latlng:").append(start.latitude).append(",").append(start.longitude)
                    .append("|name:我的位置&");
        }
        // The "end" extra is required, since its fields are read without a null check. The
        // destination name is URI-encoded because it comes from the caller and can hold "&" or
        // "|".
        uri.append("destination=latlng:").append(end.latitude).append(",").append(end.longitude)
                .append("|name:").append(Uri.encode(dest)).append("&mode=driving");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        // resolveActivity returns null when no app handles the scheme, which avoids the
        // ActivityNotFoundException startActivity would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            BaseToast.showToastNotRepeat(getApplicationContext(), "未找到可用的地图应用", SysCode.TOAST_TIME);
        }
        finish();
    }
}
