/*
 * Displays the picker layout and reads which picker to use from the "pickerType" string extra of
 * the launching intent.
 */
package com.iflytek.ahxf.activity;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.ahxf.R;
import com.iflytek.ahxf.domain.PickerTimeAbs;

public class PickerShowActivity extends Activity {
    public static final int KEY_CODE = 1001;

    private PickerTimeAbs pickerTimeAbs;

    private String pickerType;

    private String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picker_show);
        pickerType = getIntent().getStringExtra("pickerType");
        // A switch on a String calls its hashCode, so a launch without the pickerType extra throws
        // a NullPointerException here.
        switch (pickerType)
        {
            case "0":

                break;
            case "1":
                break;
            default:
                break;
        }
    }
}
