/*
 * Hosts a web page inside the base web activity. The page address comes from the EXTRA_URL extra
 * set by launch, or, when that is empty, from the url query parameter of an ACTION_VIEW intent,
 * and it is loaded after ConfigParser.parseUrl. When a stored install flag is set, creation also
 * starts an upgrade check. It then listens for finished downloads and passes the matching package
 * file to the installer. The activity adds itself to RootApplication on create and removes itself
 * on destroy. It also reports page start and end to FlowerCollector on resume and pause.
 */
package com.iflytek.ahxf.activity;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import com.iflytek.ahxf.R;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.customview.floatWindow.DesktopLayout;
import com.iflytek.ahxf.customview.slideScroll.XCMoveView;
import com.iflytek.ahxf.props.SystemBarTintManager;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.ahxf.util.frameconfig.CrossLadder;
import com.iflytek.ahxf.util.frameconfig.CrossVersionHandler;
import com.iflytek.ahxf.util.frameconfig.DockConstants;
import com.iflytek.android.framework.util.StringUtils;
import com.iflytek.croods.cross.update.IVersionHandler;
import com.iflytek.logger.UnicLog;
import com.iflytek.mobilex.hybrid.ConfigParser;
import com.iflytek.mobilex.hybrid.base.BaseWebActivity;
import com.iflytek.mobilex.utils.PreferencesUtils;
import com.iflytek.sunflower.FlowerCollector;

public class CrossActivity extends BaseWebActivity implements Handler.Callback {
	private static final String TAG = CrossActivity.class.getSimpleName();
	private static final String EXTRA_URL = "extra_url";

	/**
	 * Static entry point that puts the address in the extra, so onCreate reads it before looking
	 * at the intent's data.
	 */
	public static void launch(Context context, String url) {
		Intent intent = new Intent(context, CrossActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}

	private RootApplication application;
	/**
	 * APP升级
	 */
	private BroadcastReceiver mUpdateReceiver = null;

	private Handler mhandler;

	private String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because the fallback branch calls requestWindowFeature,
		// which Android only accepts before content is added.
		setStatusBarColor(getStatusBarColor());

		setContentView(R.layout.activity_cross);

		initUpdateReceiver();

		Intent intent = getIntent();

		mhandler = new Handler(this);
		application = (RootApplication) getApplicationContext();
		if (application != null) {
			application.addActivity(this);
		}

		// An explicit extra wins. The VIEW intent's url query parameter is used only when the
		// extra is missing or empty.
		url = intent.getStringExtra(EXTRA_URL);
		// 跨程序的跳转
		if (TextUtils.isEmpty(url)) {
			String action = intent.getAction();
			if (Intent.ACTION_VIEW.equals(action)) {
				Uri uri = intent.getData();
				if (uri != null) {
					String urlParam = uri.getQueryParameter("url");
					// getQueryParameter already decodes the value.
					if (urlParam != null) {
						url = urlParam;
					}
				}
			}
		}
		// If neither source gives a non-blank address, no page is loaded.
		if (StringUtils.isNotBlank(url)) {
			loadUrl(ConfigParser.parseUrl(url));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (application != null) {
			application.deleteActivity(this);
		}
		// The receiver is only registered when the install flag was set, so this null check avoids
		// unregistering one that was never registered.
		if (mUpdateReceiver != null) {
			unregisterReceiver(mUpdateReceiver);
			mUpdateReceiver = null;
		}
	}

	@Override
	protected ViewGroup buildWebContainer() {
		// Looked up in the activity_cross layout, so it can only be found once setContentView has
		// run.
		return (ViewGroup) findViewById(R.id.cross_container);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {// 应用运行时，状态栏 通知栏top视图的
		super.onWindowFocusChanged(hasFocus);
		// The top edge of the visible frame is the height taken by the status bar when it is
		// shown. The touch listener uses it to convert raw y values into window coordinates.
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		top = rect.top;
		Log.i("top", top + "");
	}

	private XCMoveView moveiv;
	private long startTime;

	private DesktopLayout mDesktopLayout;

	private void createDesktopLayout() {
		mDesktopLayout = new DesktopLayout(this);
		mDesktopLayout.setOnTouchListener(new View.OnTouchListener() {
			float mTouchStartX;
			float mTouchStartY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 获取相对屏幕的坐标，即以屏幕左上角为原点
				x = event.getRawX();
				// Example: a raw y of 300 with top at 72 gives y = 228, measured from just below
				// the status bar.
				y = event.getRawY() - top;
				Log.i("startP", "startX" + mTouchStartX + "====startY"
						+ mTouchStartY);

				switch (event.getAction()) {
				// The first touch-down records the offset within the view and closes the activity.
				// Other actions only update x and y.
				case MotionEvent.ACTION_DOWN:
					// 获取相对View的坐标，即以此View左上角为原点
					mTouchStartX = event.getX();
					mTouchStartY = event.getY();
					Log.i("startP", "startX" + mTouchStartX + "====startY"
							+ mTouchStartY);
					finish();
					break;
				default:
					break;
				}

				// Returning true consumes every touch event, so none reach views underneath.
				return true;
			}
		});
	}

	int top;
	// 相对于屏幕左上角的x坐标值
	float x;
	// 相对于屏幕左上角的y坐标值(注意：这个高度含系统状态栏)
	float y;

	@Override
	public void onReceivedError(final int errorCode, final String description,
			final String failingUrl) {
		// A host lookup failure passes exit as false, and every other error code passes true.
		displayError("Application Error", description + " (" + failingUrl
				+ ")", "OK", errorCode != WebViewClient.ERROR_HOST_LOOKUP);
	}

	@Override
	public void displayError(final String title, final String message,
			final String button, final boolean exit) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The page is refreshed only when a screen started with INTENT_ROOTCODE returns RESULT_OK.
		if (resultCode == RESULT_OK
				&& requestCode == SysCode.INTENT_CODE.INTENT_ROOTCODE) {
			refresh();
		}
	}

	private void initUpdateReceiver() {
		// The APK_INSTALL flag is cleared before anything else. A later creation therefore skips
		// both the receiver and the upgrade check unless the flag is set again.
		if (mUpdateReceiver == null && PreferencesUtils.getBoolean(this,
				DockConstants.APK_INSTALL)) {
			PreferencesUtils.putBoolean(this,
					DockConstants.APK_INSTALL, false);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			mUpdateReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent != null) {
						String action = intent.getAction();
						if (DownloadManager.ACTION_DOWNLOAD_COMPLETE
								.equals(action)) {
							long id = intent.getLongExtra(
									DownloadManager.EXTRA_DOWNLOAD_ID, -1);
							// The two defaults differ (-1 and -2), so a broadcast with no id never
							// matches when no id has been stored.
							long _id = PreferencesUtils.getLong(context,
									CrossVersionHandler.DOWNLOAD_ID, -2);
							if (id == _id) {
								installAPP(context, _id);
							}
						}
					}
				}
			};
			registerReceiver(mUpdateReceiver, intentFilter);

			CrossLadder ladder = new CrossLadder();
			IVersionHandler handler = new CrossVersionHandler(this,
					new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							UnicLog.i(TAG, "msg:" + msg.what);
							// Code 111 from the version handler refreshes the page. Any other code
							// is only logged.
							if (111 == msg.what) {
								refresh();
							}
							return false;
						}

					});
			ladder.upgrade(this, handler);
		}
	}

	@Override
	public Object onMessage(String id, Object data) {
		return super.onMessage(id, data);
	}

	private void installAPP(Context context, long _id) {
		DownloadManager dManager = (DownloadManager) context
				.getSystemService(Context.DOWNLOAD_SERVICE);
		Intent install = new Intent(Intent.ACTION_VIEW);
		Uri downloadFileUri = dManager.getUriForDownloadedFile(_id);
		install.setDataAndType(downloadFileUri,
				"application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work even when the context passed in is not an activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(install);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarColor(int resId) {
		// The color resource is turned into an ARGB int, then boxed. The boxing makes the call
		// pick the Integer overload instead of calling this int overload again.
		setStatusBarColor(Integer.valueOf(getResources().getColor(resId)));
	}

	/**
	 * Compares the trimmed device model string exactly against a single excluded model.
	 */
	private boolean isSpecPhone() {
		String model = android.os.Build.MODEL;
		model = model.trim();
		return "Redmi Note 2".equals(model);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarColor(Integer color) {
		// Tinting needs three things: openStatusBar true, API 19 or above, and not the excluded
		// device. Otherwise only the title bar is removed. With the defaults here openStatusBar is
		// false, so this class always takes the else branch.
		if (openStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& !isSpecPhone()) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			// enable status bar tint
			tintManager.setStatusBarTintColor(color);
			tintManager.setStatusBarTintEnabled(true);
		} else {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
	}
	/**
	 * 状态栏颜色设置
	 */
	protected int getStatusBarColor() {
		// Subclasses override this and openStatusBar to turn on a tinted status bar.
		return android.R.color.transparent;
	}
	protected boolean openStatusBar() {
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SysCode.HANDLE_MSG.LODECA_CODE:
			// LODECA_CODE reloads the current page in the web view. Every other code is ignored.
			mAppView.reload();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume pairs onResume with onPageStart, and onPause calls the matching end methods in
		// reverse order under the same page name.
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart(getString(R.string.collector_login));
	}

	@Override
	protected void onPause() {
		super.onPause();
		FlowerCollector.onPageEnd(getString(R.string.collector_login));
		FlowerCollector.onPause(this);
	}
}
