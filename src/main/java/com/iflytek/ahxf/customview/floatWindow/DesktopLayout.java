/*
 * Vertical LinearLayout, sized to wrap its content, whose constructor inflates R.layout.desklayout
 * and adds it as its only child.
 */
package com.iflytek.ahxf.customview.floatWindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.ahxf.R;

public class DesktopLayout extends LinearLayout{

    private ImageView float_back;

    public DesktopLayout(Context context) {
        super(context);
    	setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a null parent the inflated root keeps none of its XML layout params, so addView
		// supplies this LinearLayout's defaults instead.
		View view = inflater.inflate(R.layout.desklayout, null);
		addView(view);
    }

}
