/*
 * Empty-state panel made of an image and up to two text lines, configured from XML attributes at
 * inflation and later through setters. Each text line is shown only when it has non-empty text;
 * otherwise it is set to GONE, so it takes no layout space. The public constants are drawable
 * resource ids meant for setImageViewResource.
 */
package com.iflytek.ahxf.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ahxf.R;

public class CustomDataStatusView extends RelativeLayout {
    //    无数据情况
    public static final int NO_DATA = R.drawable.no_data;
    //    网络加载失败/网络未联网
    public static final int NET_NOT_CONNECT = R.drawable.no_network;
    //    搜索无数据
    public static final int DATA_ERROR = R.drawable.search_data_error;
    //    没有相关关注
    public static final int NO_FOLLOW = R.drawable.no_follow;
    //    区域内无数据
    public static final int ARAE_NO_DATA = R.drawable.area_no_data;


    private TextView mTv_01;
    private TextView mTv_02;
    private ImageView mImg;

    public CustomDataStatusView(Context context) {
        this(context, null);
    }

    public CustomDataStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, so contentView is this view itself.
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.view_custom_loading_data, this, true);
        mTv_01 = (TextView) contentView.findViewById(R.id.tv_text_01);
        mTv_02 = (TextView) contentView.findViewById(R.id.tv_text_02);
        mImg = (ImageView) contentView.findViewById(R.id.iv_img);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CustomDataStatusView);
        CharSequence text1 = typedArray.getText(R.styleable.CustomDataStatusView_status_text1);
        CharSequence text2 = typedArray.getText(R.styleable.CustomDataStatusView_status_text2);
        if (!TextUtils.isEmpty(text1)) {
            mTv_01.setText(text1);
            mTv_01.setVisibility(View.VISIBLE);
        } else {
            mTv_01.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(text2)) {
            mTv_02.setText(text2);
            mTv_02.setVisibility(View.VISIBLE);
        } else {
            mTv_02.setVisibility(View.GONE);
        }
        // When the image attribute is absent the drawable is null, and the image set in the layout
        // file is kept.
        Drawable drawable = typedArray.getDrawable(R.styleable.CustomDataStatusView_status_image);
        if (drawable != null) {
            mImg.setImageDrawable(drawable);
        }

        // TypedArray instances are pooled, so recycle is required once all attributes have been
        // read.
        typedArray.recycle();
    }

    public void setImageViewResource(int resId) {
        mImg.setImageResource(resId);
    }

    /**
     * Same rule as the XML path: null or empty text hides the first line rather than showing a
     * blank one.
     */
    public void setTextViewText(String text1) {
        if (!TextUtils.isEmpty(text1)) {
            mTv_01.setText(text1);
            mTv_01.setVisibility(View.VISIBLE);
        } else {
            mTv_01.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of setTextViewText for the second line.
     */
    public void setTextViewTextTwo(String text2) {
        if (!TextUtils.isEmpty(text2)) {
            mTv_02.setText(text2);
            mTv_02.setVisibility(View.VISIBLE);
        } else {
            mTv_02.setVisibility(View.GONE);
        }
    }
}
