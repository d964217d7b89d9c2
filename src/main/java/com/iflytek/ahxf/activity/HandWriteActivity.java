/*
 * Collects a handwritten signature and returns the saved image path to the caller. If the "type"
 * extra is given, the output file is named after it with .png and sits in the SysCode.ROOT_FILE
 * folder on external storage. Any older file at that path is deleted first. Without type, neither
 * button is wired. Save only writes when the view has been touched, then returns the path with
 * RESULT_OK.
 */
package com.iflytek.ahxf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ahxf.R;
import com.iflytek.ahxf.base.RootActivity;
import com.iflytek.ahxf.customview.SignatureView;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.android.framework.toast.BaseToast;

import java.io.File;
import java.io.IOException;

/**
 * 采笔迹获取
 */
public class HandWriteActivity extends RootActivity {

	/**
	 * tv_title is used right after setContentView, so these injected fields must be filled by
	 * then.
	 */
	@ViewInject(id = R.id.view)
	SignatureView mPathView;

	@ViewInject(id = R.id.clear1)
	TextView mClear;

	@ViewInject(id = R.id.save1)
	TextView mSave;

	@ViewInject(id = R.id.title)
	TextView tv_title;

	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hand_write);
		String type = getIntent().getStringExtra("type");
		String title = getIntent().getStringExtra("title");
		tv_title.setText(title);
		if (!TextUtils.isEmpty(type)) {
			path = Environment.getExternalStorageDirectory() + File.separator
					+ SysCode.ROOT_FILE + File.separator + type + ".png";
			File file = new File(path);
			// Removing the old file means the exists check after save can only succeed for an
			// image written in this session.
			if (file.exists()) {
				file.delete();
			}
			mSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mPathView.getTouched()) {
						try {
							mPathView.save(path, false, 10);
							File file = new File(path);
							if (file.exists()) {
								Intent intent = new Intent();
								intent.putExtra("path", path);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								BaseToast
										.showToastNotRepeat(
												HandWriteActivity.this
														.getApplicationContext(),
												"保存失败", SysCode.TOAST_TIME);
							}
						} catch (IOException e) {
							e.printStackTrace();
							BaseToast.showToastNotRepeat(
									HandWriteActivity.this.getApplicationContext(),
									"保存失败", SysCode.TOAST_TIME);
						}
					} else {
						BaseToast.showToastNotRepeat(
								HandWriteActivity.this.getApplicationContext(),
								"您没有签名~", SysCode.TOAST_TIME);
					}
				}
			});
			mClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPathView.clear();
					// The activity finishes without calling setResult, so the caller receives
					// RESULT_CANCELED and no path.
					finish();
				}
			});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
