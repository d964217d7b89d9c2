/*
 * Lets the user pick up to MAX_SIZE images, either from one image folder on external storage at a
 * time or by taking a new photo. The chosen full paths go back to the caller under
 * "selectedImage". onCreate takes the starting selection from the PhotoUtil singleton plus the
 * "addimagelist" extra, and reads the limits from the "size" and "fileSize" extras. A worker
 * thread queries MediaStore and groups the results by parent folder. It picks the folder with the
 * most pictures, then posts to mHandler, which fills the grid. mSelectedImage is the list shared
 * by the grid taps, the counters, the Otto "del_pic_success" refresh and every result path;
 * onDestroy clears it through PhotoUtil.
 */
package com.iflytek.ahxf.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.ahxf.R;
import com.iflytek.ahxf.base.CircleBaseActivity;
import com.iflytek.ahxf.customview.IndiTextView;
import com.iflytek.ahxf.customview.SinglePopupWindow;
import com.iflytek.ahxf.domain.ImageFloder;
import com.iflytek.ahxf.domain.PhotoTypeBean;
import com.iflytek.ahxf.util.CommUtil;
import com.iflytek.ahxf.util.ImageLoader;
import com.iflytek.ahxf.util.ImageUtil;
import com.iflytek.ahxf.util.PhotoUtil;
import com.iflytek.ahxf.util.SysCode;
import com.iflytek.ahxf.util.TimeUtil;
import com.iflytek.android.framework.toast.BaseToast;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 资源库选择发图片
 */
public class CameraFilmActivity extends CircleBaseActivity implements View.OnClickListener{

	public static final int MODE_FOR_CIRCLE = 0x01;
	private static final String TAG = "CameraFilmActivity";
	private static final int RESULT_DELETE = 2;
	/**
	 * Request code for the camera intent in takePhoto; onActivityResult matches it to handle both
	 * a saved photo and a cancel.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 3;
	/**
	 * Static, and overwritten from the "size" extra (default 1) on every onCreate. The adapter's
	 * select and camera taps both compare the selection size against it, and the limit dialog's
	 * text shows it.
	 */
	public static int MAX_SIZE = 0;

	/**
	 * 图片
	 */
	private File mImgDir;
	/**
	 * Bare file names, not paths, in the order the grid shows them; the adapter prefixes them with
	 * the folder path.
	 */
	private List<String> mImgs;

	GridView mShowPictrue;
	ImageView mIvChoiceArtWork;
	private ImageAdapter mAdapter;
	LinearLayout mImagePreview;

	private ProgressDialog mProgressDialog;
	/**
	 * Holds full paths built as folder + "/" + name, and tiles test membership with that exact
	 * string. Example: folder "/sdcard/DCIM" and name "a.jpg" give "/sdcard/DCIM/a.jpg".
	 */
	private ArrayList<String> mSelectedImage;//判断显示
	/**
	 * Paths the caller had already chosen; they are put in front of mSelectedImage, and they
	 * decide how the counters and the complete button start.
	 */
	private ArrayList<String> mAddimageList;
	/**
	 * Folders already seen during the scan, so each folder is listed and counted once; the worker
	 * sets it to null when the scan ends.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	/**
	 * Declared as PhotoTypeBean but filled with ImageFloder objects, which onSelected casts back;
	 * an item's index here is the position the folder popup reports.
	 */
	private List<PhotoTypeBean> mImageFloders = new ArrayList<PhotoTypeBean>();
	private int totalCount = 0;
	/**
	 * Largest picture count seen so far. It starts at 0, so a folder must hold at least one
	 * picture that passes the filter to become mImgDir.
	 */
	private int mPicsSize;

	/**
	 * 弹出框和选择文件夹
	 */
	private SinglePopupWindow mPopupWindow;

	/**
	 * 图片选择个数
	 */
	TextView mSelectedImageCount;
	LinearLayout mShowSelectedImageCount;

	/**
	 * 完成按钮 跳转
	 */
	TextView mTvComplete;

	/**
	 * 拍照上传
	 */
	LinearLayout reportImage;

	private PopupWindow popupWindow;
	
	/**
	 * Set by takePhoto before the camera starts and read again in onActivityResult, so it must
	 * still hold the same path when the result arrives.
	 */
	private String CAMERA_IMAGE_SAVE_PATH = "";//拍照之后图片保存的路径
	
	private Uri imageUri;
	
	private ImageUtil imageUtil;
	
	/**
	 * Toggled only by selectArtWork, which swaps the icon; nothing else in this class reads it.
	 */
	private boolean isClicked = false;
	private int count = 0;

	private Dialog dialog;
	View centerRoot = null;
	IndiTextView mTvImageChoiceCountAnother;
	private TextView mCenterArrow;
	/**
	 * Per-image size limit in kilobytes. Example: the default 10 * 1024 = 10240 KB rejects a
	 * 10,486,784-byte file (10241 KB) and accepts a 10,485,760-byte one (10240 KB); the toast
	 * prints 10240 / 1024 = "10" M.
	 */
	private long fileSize = 10 * 1024;

	/**
	 * Created with the activity on the main thread, so the worker in getImages hands off here
	 * before any view is touched. Any message triggers the bind; the message code is never read.
	 * A scan that ends after the screen was left touches nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			// The dialog was created in getImages before the thread started, so it is set by the
			// time this message arrives.
			mProgressDialog.dismiss();
			bindingData();
		}
	};

	/**
	 * Builds the grid adapter for mImgDir, the folder chosen by the scan. With no folder, mImgs is
	 * still null, so the grid shows only the camera tile and a toast says there are no pictures.
	 */
	private void bindingData() {
		// 为View绑定数据
		if (mImgDir == null) {
			mAdapter = new ImageAdapter(CameraFilmActivity.this, mImgs, "");
			mShowPictrue.setAdapter(mAdapter);
			Toast.makeText(getApplicationContext(), "一张图片也没有", Toast.LENGTH_SHORT)
					.show();
		} else {

			// Lists the folder again through FilterPictrue rather than using the MediaStore rows,
			// so the grid holds every file in it with a matching extension.
			mImgs = Arrays.asList(mImgDir.list(new FilterPictrue()));
			// 翻转List
			Collections.reverse(mImgs);
			mAdapter = new ImageAdapter(CameraFilmActivity.this, mImgs,
					mImgDir.getAbsolutePath());
			mShowPictrue.setAdapter(mAdapter);
		}
	}

	/**
	 * Order matters: mAddimageList must be read before initView, because initClickEvent styles the
	 * complete button from it. initView creates centerRoot, which initEvent needs. displayDialog
	 * must follow reading MAX_SIZE, since it prints it. Until displayDialog runs, dialog is null,
	 * and the limit checks skip showing it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_film);
		mSelectedImage = PhotoUtil.getsInstance().getDatas();
		mAddimageList = getIntent().getStringArrayListExtra("addimagelist");
		MAX_SIZE = getIntent().getIntExtra("size", 1);
		imageUtil = new ImageUtil();
		if(mAddimageList != null){
			// Puts the caller's paths at the front of the shared list; the counter shown below
			// reflects only their number.
			mSelectedImage.addAll(0, mAddimageList);
		}
		fileSize = getIntent().getLongExtra("fileSize", 10 * 1024);
		initView();
		getImages();
		initEvent();
		displayDialog();
		if(mAddimageList != null && mAddimageList.size() > 0){
			mShowSelectedImageCount.setVisibility(View.VISIBLE);
			mSelectedImageCount.setText("" + mAddimageList.size());
		}
	}

	/**
	 * onCreate's setContentView call lands here, so the base class's action bar is set up before
	 * the layout is placed under it.
	 */
	@Override
	public void setContentView(int layoutResID) {
		initActionBar();
		setAbContentView(layoutResID);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the shared singleton list, so the next screen starts from only what its caller
		// passes in.
		PhotoUtil.getsInstance().clearDatas();
	}

	/**
	 * Called at the end of scanImages, so the popup exists only after a scan reaches its end.
	 * Picking a folder swaps mImgDir, relists its files, puts the folder name in the title and
	 * replaces the adapter. The current selection is kept across folders.
	 */
	private void initPopupWindow() {
		mPopupWindow = new SinglePopupWindow(mImageFloders, this);
		mPopupWindow
				.setOnItemSelectedListener(new SinglePopupWindow.OnItemSelectedListener() {
					@Override
					public void onSelected(String typeId, String name, int postion) {
						ImageFloder imageFloder = (ImageFloder) mImageFloders.get(postion);
						mImgDir = new File(imageFloder.getDir());

						mImgs = Arrays
								.asList(mImgDir.list(new FilterPictrue()));
						if (mImgs != null) {
							Collections.reverse(mImgs);
							mCenterArrow.setText(name);
							mAdapter = new ImageAdapter(CameraFilmActivity.this,
									mImgs, mImgDir.getAbsolutePath());
							mShowPictrue.setAdapter(mAdapter);
						}
					}
				});
	}

	/**
	 * 获取某一类图片
	 */
	private void getImages() {
		// 显示进度条
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}

		mProgressDialog = ProgressDialog.show(this, null, "正在加载");

		new Thread(new Runnable() {
			@Override
			public void run() {
				// 加载
				scanImages();
				               
				// The set is needed only while scanImages runs, so it is dropped before the UI
				// thread is told to bind.
				mDirPaths = null;
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();
	}

	private void updateGallery() {
		// Ask the media scanner to rescan the external storage.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		// Sends the storage root as the data of a media-scanner broadcast before the query; the
		// query does not wait for that scan.
		Uri contentUri = Uri.fromFile(Environment.getExternalStorageDirectory());
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}

	/**
	 * 这个是扫描资源库区获取所有的照片文件夹下面的照片
	 */
	public void scanImages() {
		updateGallery();
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver mContentResolver = getContentResolver();

		// 只查询jpeg、png和gif的图片
		Cursor mCursor = mContentResolver.query(mImageUri, null,
				MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "=? or "
						+ MediaStore.Images.Media.MIME_TYPE + "= ?",
				new String[] { "image/jpeg", "image/png", "image/gif" },
				MediaStore.Images.Media.DATE_MODIFIED);

		if (mCursor == null) {
			// A null cursor ends the scan early, so initPopupWindow is never called and the title
			// tap does nothing.
			return;
		}
		while (mCursor.moveToNext()) {

			// 获取图片的路径
			String path = mCursor.getString(mCursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
			File mImgFile = new File(path);
			if (mImgFile == null || !mImgFile.exists() || mImgFile.length() == 0) {
				continue;
			}
			// 获取该图片的父路径名
			File parentFile = mImgFile.getParentFile();
			String dirPath = parentFile.getAbsolutePath();
			// 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
			if (mDirPaths.contains(dirPath)) {
				continue;
			} else {
				mDirPaths.add(dirPath);
			}

			ImageFloder imageFloder = new ImageFloder();

			imageFloder.setDir(dirPath);
			imageFloder.setName(dirPath);
			int picSize = 0;
			String[] imageNames = parentFile.list(new FilterPictrue());
			if (imageNames != null) {
				picSize = imageNames.length;
			}
			mImageFloders.add(imageFloder);

			if (picSize > mPicsSize) {
				mPicsSize = picSize;
				mImgDir = parentFile;
			}
		}
		mCursor.close();
		// Built here rather than in onCreate because the popup needs the completed folder list.
		initPopupWindow();
	}

	private void initView() {
		mShowPictrue = (GridView) findViewById(R.id.gv_pictrue_stream);
		mIvChoiceArtWork = (ImageView) findViewById(R.id.iv_choice_artwork);
		mImagePreview = (LinearLayout) findViewById(R.id.ll_preview);
		mSelectedImageCount = (TextView) findViewById(R.id.tv_image_choice_count);
		mShowSelectedImageCount = (LinearLayout) findViewById(R.id.ll_show_selected_count);
		// These build mTvImageChoiceCountAnother and the title views, which initClickEvent styles,
		// so they must run first.
		initInFlate();
		initClickEvent();
	}

	private void initInFlate() {
		// mInflater, text_color_id, titleTextLayout and the add*View calls come from
		// CircleBaseActivity.
		centerRoot = mInflater.inflate(R.layout.photo_arrow_down_icon, null);
		mCenterArrow = (TextView) centerRoot.findViewById(R.id.center_down_tv);
		mCenterArrow.setText("相机胶卷");
		mCenterArrow.setTextColor(getResources().getColor(text_color_id));
		mCenterArrow.setTextSize(20);
		titleTextLayout.addView(centerRoot);
		//左边
		View leftview = mInflater.inflate(R.layout.btn_back,null);
		leftview.setOnClickListener(this);
		addLeftView(leftview);
		//右边
		View rightview = mInflater.inflate(R.layout.choice_img_complete, null);
		mTvImageChoiceCountAnother = (IndiTextView) rightview.findViewById(R.id.tv_image_choice_count_another);
		rightview.setOnClickListener(this);
		addRightView(rightview);
	}

	private void initClickEvent() {
		// With no prior selection, the complete indicator starts greyed out and not clickable;
		// otherwise it shows the count in white.
		if(mAddimageList == null || mAddimageList.size() == 0){
			mTvImageChoiceCountAnother.setUnClickable();
			mTvImageChoiceCountAnother.setComplete();
			mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#77000000"));
		}else{
			mTvImageChoiceCountAnother.setTitle(mAddimageList.size());
			mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#ffffff"));
		}
		mImagePreview.setOnClickListener(this);
		mIvChoiceArtWork.setOnClickListener(this);
	}

	private void initEvent() {
		centerRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null) {
					// The null check covers a title tap made before the scan has built the popup,
					// or after a scan that never built it.
					mPopupWindow.show(titleLayout);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_choice_artwork:
				selectArtWork();
				break;
			case R.id.ll_preview:
				// A tap with nothing selected does nothing; otherwise BrowseActivity opens on the
				// selection with request code 3.
				if (mSelectedImage.size() == 0){
				}else{
					Intent mIntent = new Intent(this, BrowseActivity.class);
					mIntent.putStringArrayListExtra("seletedImage", mSelectedImage);
					startActivityForResult(mIntent, 3);
				}
				break;
			// Leaves without setting a result.
			case R.id.btn_cancle:
				finish();
				break;
			case R.id.tv_image_choice_count_another:
				switchActivity();
				break;
			case R.id.tv_know:
				// Closes the limit dialog built in displayDialog.
				dialog.dismiss();
				break;
		}
	}
	
	private void selectArtWork() {
		if(!isClicked){
			isClicked = true;
			mIvChoiceArtWork.setImageResource(R.drawable.icon_checked);
		}else{
			isClicked = false;
			mIvChoiceArtWork.setImageResource(R.drawable.circle_choose);
		}
	}

	/**
	 * Returns the whole selection with RESULT_OK and closes, the same as the BrowseActivity path
	 * in onActivityResult.
	 */
	private void switchActivity() {
		Intent intentCircle = new Intent();
		intentCircle.putStringArrayListExtra("selectedImage", mSelectedImage);
		setResult(RESULT_OK,intentCircle);
		finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BrowseActivity uses result code 3 to mean "finish with this selection", which is handled
		// here.
		if (requestCode == 3 && resultCode == 3){
			Intent intentCircle = new Intent();
			intentCircle.putStringArrayListExtra("selectedImage", mSelectedImage);
			setResult(RESULT_OK,intentCircle);
			finish();
		}
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case SELECT_PIC_BY_TACK_PHOTO:{
					Intent intentCircle = new Intent();
					//拍完照片在此做判断  判断照片方向是否有旋转
					int degree = CommUtil.readPictureDegree(CAMERA_IMAGE_SAVE_PATH);
					if(degree != 0){
						//调整后横着的照片
						Bitmap mBitmap = CommUtil.rotateBitmapByDegree(ImageUtil.readBitmap(CAMERA_IMAGE_SAVE_PATH), degree);
						String filePath = imageUtil.bitmapToFile(mBitmap, CAMERA_IMAGE_SAVE_PATH);
						mSelectedImage.add(filePath);
					}else{
						mSelectedImage.add(CAMERA_IMAGE_SAVE_PATH);
					}
					intentCircle.putStringArrayListExtra("selectedImage", mSelectedImage);
					setResult(RESULT_OK,intentCircle);
					// A new photo always ends the screen and returns the whole selection, not just
					// the new photo.
					finish();
				}
			}	}else if(requestCode == SELECT_PIC_BY_TACK_PHOTO){//拍照后点了取消
				// The camera was cancelled, so any file at the planned path is deleted to avoid
				// leaving it behind.
				File oldFile = new File(CAMERA_IMAGE_SAVE_PATH);
				if(oldFile.exists()){
					oldFile.delete();
				}
			}

	}

	/**
	 * Builds the limit dialog once; the adapter shows it when a select or camera tap would go past
	 * MAX_SIZE. The "tv_know" button is routed to this activity's onClick, which dismisses it.
	 */
	public void displayDialog() {
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.dialog_prompt, null);

		TextView tvHint = (TextView) dialogView.findViewById(R.id.et_edit_info);
		tvHint.setText("您最多只能选择" + MAX_SIZE + "张图片");
		dialog = new Dialog(this, R.style.edit_dialog);

		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogView);

		initTextView(dialogView);
	}


	private void initTextView(View dialog) {
		TextView mTvKnow = (TextView) dialog.findViewById(R.id.tv_know);
		mTvKnow.setOnClickListener(this);
	}



	/**
	 * Otto bus handler. "send_pic_success" closes the screen. "del_pic_success" re-reads the size
	 * of mSelectedImage to set the counter and the complete indicator, then refreshes the grid so
	 * check marks match the list.
	 */
	@Subscribe
	public void updateData(String tag){
		if("send_pic_success".equals(tag)){
			CameraFilmActivity.this.finish();
		}else if("del_pic_success".equals(tag)){
			if(mSelectedImage.size() == 0){
				mShowSelectedImageCount.setVisibility(View.INVISIBLE);
				mTvImageChoiceCountAnother.setComplete();
				mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#77000000"));
				mTvImageChoiceCountAnother.setUnClickable();
			}else{
				mSelectedImageCount.setText(mSelectedImage.size() + "");
				mTvImageChoiceCountAnother.setTitle(mSelectedImage.size());
				mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#ffffff"));
				mTvImageChoiceCountAnother.setClickable();
				mShowSelectedImageCount.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 图片加载Adapter
	 */
	public class ImageAdapter extends BaseAdapter implements View.OnClickListener{

		private List<String> mImageList;
		private Context mContext;
		private LayoutInflater inflater;
		private String mDirPath;
		final int TYPE_CAMERA = 0;
		final int TYPE_DISPLAY_IMAGE = 1;

		public ImageAdapter(Context context, List<String> mDatas, String dirPath){
			mContext = context;
			mDirPath = dirPath;
			mImageList = new ArrayList<String>();
			// The empty string only fills slot 0 for the camera tile and is never turned into a
			// path.
			mImageList.add(""); //第一张图片是相机
			if(mDatas != null)
				mImageList.addAll(mDatas);
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mImageList == null ? 0 : mImageList.size();
		}

		@Override
		public Object getItem(int position) {
			return mImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			int type = getItemViewType(position);
			ViewHolderCamera holderCamera = null;
			ViewHolderDisplay holderDisplay = null;

			// Because of getItemViewType and getViewTypeCount, a recycled view always has the same
			// type as the row, so the tag cast matches the holder type.
			if(convertView == null){
				switch (type) {
					case TYPE_CAMERA:
						convertView = inflater.inflate(R.layout.item_camera, parent, false);
						holderCamera = new ViewHolderCamera();
						holderCamera.ivCamera = (ImageView) convertView.findViewById(R.id.iv_camera);
						convertView.setTag(holderCamera);
						break;

					case TYPE_DISPLAY_IMAGE:
						convertView = inflater.inflate(R.layout.grid_item, parent, false);
						holderDisplay = new ViewHolderDisplay();
						holderDisplay.ivImage = (ImageView) convertView.findViewById(R.id.id_item_image);
						holderDisplay.ibSelect = (ImageView) convertView.findViewById(R.id.id_item_select);
						convertView.setTag(holderDisplay);
						break;
				}

			}else {
				switch (type) {
					case TYPE_CAMERA:
						holderCamera = (ViewHolderCamera) convertView.getTag();
						break;
					case TYPE_DISPLAY_IMAGE:
						holderDisplay = (ViewHolderDisplay) convertView.getTag();
						break;
				}

			}

			switch (type) {
				case TYPE_CAMERA:
					holderCamera.ivCamera.setOnClickListener(this);
					break;

				case TYPE_DISPLAY_IMAGE:
					// Resets the image and check mark first, because a recycled view may still
					// show another file's picture and state before the async load finishes.
					holderDisplay.ivImage.setImageResource(R.drawable.default_image);
					holderDisplay.ibSelect.setImageResource(R.drawable.img_no_choiced);
					String path = "";
					path = mDirPath + "/" + mImageList.get(position);
					// Loads through the shared ImageLoader, set up with 3 threads and LIFO order.
					ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(path, holderDisplay.ivImage);
					holderDisplay.ivImage.setColorFilter(null);
					holderDisplay.ivImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							String imageurl = "";
							imageurl = mDirPath + "/"+ mImageList.get(position);
							Intent intent = new Intent(CameraFilmActivity.this,
									PreviewActivity.class);
							// The position passed includes the camera tile's offset of one.
							intent.putExtra("position", position);
							intent.putExtra("imageurl", imageurl);
							startActivity(intent);
						}
					});

					final ViewHolderDisplay finalHolderDisplay = holderDisplay;
					finalHolderDisplay.ibSelect.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The counter is shown at the start of each tap, even when the tap
							// returns early below.
							mShowSelectedImageCount.setVisibility(View.VISIBLE);
							if (mSelectedImage.contains(mDirPath + "/"
									+ mImageList.get(position))) {
								mSelectedImage.remove(mDirPath + "/"
										+ mImageList.get(position));
								finalHolderDisplay.ibSelect
										.setImageResource(R.drawable.img_no_choiced);
								finalHolderDisplay.ivImage.setColorFilter(null);
								mSelectedImageCount.setText(mSelectedImage.size()+"");
							} else {
								// 如果已经选择了 图片则发出提示  不再添加进列表
								if(mSelectedImage.size() >= MAX_SIZE){
									if(dialog != null){
										dialog.show();
									}
									return ;
								}

								File file = new File(mDirPath + "/" + mImageList.get(position));
								if(!file.exists() || !file.isFile()){
									return ;
								}
								if ((file.length() / 1024) > fileSize) {
									BaseToast.showToastNotRepeat(getApplicationContext(), "图片不能大于" + fileSize/1024 + "M", SysCode.TOAST_TIME);
									return;
								}
								mSelectedImage.add(mDirPath + "/"
										+ mImageList.get(position));
								finalHolderDisplay.ibSelect
										.setImageResource(R.drawable.icon_checked);
								finalHolderDisplay.ivImage.setColorFilter(Color.parseColor("#77000000"));
								mSelectedImageCount.setText(mSelectedImage.size()+"");
							}
							// After a successful add this always holds; it restores the white
							// count and enables the complete button.
							if (mSelectedImage.size() <= MAX_SIZE){
								mTvImageChoiceCountAnother.setTitle(mSelectedImage.size());
								mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#ffffff"));
								mTvImageChoiceCountAnother.setClickable();
							}
							// Removing the last path greys out and disables the complete button,
							// and hides the counter.
							if (mSelectedImage.size() == 0){
								mTvImageChoiceCountAnother.setComplete();
								mTvImageChoiceCountAnother.setTextColor(Color.parseColor("#77000000"));
								mTvImageChoiceCountAnother.setUnClickable();
								mShowSelectedImageCount.setVisibility(View.INVISIBLE);
							}
						}
					});
					// 已经选择过的图片，显示出选择过的效果
					if (mSelectedImage.contains(mDirPath + "/"
							+ mImageList.get(position))) {
						holderDisplay.ibSelect
								.setImageResource(R.drawable.icon_checked);
						holderDisplay.ivImage.setColorFilter(Color.parseColor("#77000000"));
					}
					break;
			}


			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0){
				return TYPE_CAMERA;
			}else {
				return TYPE_DISPLAY_IMAGE;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Only the camera tile uses this listener; a new photo is refused once MAX_SIZE paths are
		 * selected.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_camera:
					// 如果已经选择了 图片则发出提示  不再进行拍照
					if(mSelectedImage.size() >= MAX_SIZE){
						if(dialog != null){
							dialog.show();
						}
						return ;
					}else{
						takePhoto();
					}
					break;
			}
		}

		/**
		 * 拍照上传
		 */
		public void takePhoto() {
			CAMERA_IMAGE_SAVE_PATH = CommUtil.getImgFilePath()+"IMG_"+TimeUtil.getDate()+".jpg";
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				BaseToast.showToastNotRepeat(CameraFilmActivity.this, "sd卡不可用，请重新安装sd卡", SysCode.TOAST_TIME);
			}else{
				if (!CommUtil.checkFile(CAMERA_IMAGE_SAVE_PATH)) {
					BaseToast.showToastNotRepeat(CameraFilmActivity.this, "拍照上传出错", SysCode.TOAST_TIME);
				}else{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_IMAGE_SAVE_PATH)));
					startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
				}
			}
		}


	}

	/**
	 * Static and stateless, so both the worker scan and the UI thread use new instances. Matching
	 * is by suffix and case-sensitive, so only the all-lower and all-upper spellings listed pass,
	 * and a matching file must also exist and be non-empty.
	 */
	public static class FilterPictrue implements FilenameFilter {
		@Override
		public boolean accept(File dir, String filename) {
			if (filename.endsWith(".jpg") || filename.endsWith(".png")
					|| filename.endsWith(".jpeg") || filename.endsWith(".JPEG")
					|| filename.endsWith(".JPG") || filename.endsWith(".PNG")
					|| filename.endsWith(".bmp") || filename.endsWith(".BMP")
					|| filename.endsWith(".gif") || filename.endsWith(".GIF")) {

                /* 文件存在且不为空 */
				File file = new File(dir, filename);
				return file != null && file.exists() && file.length() > 0;
			}
			return false;
		}
	}

	class ViewHolderCamera {
		ImageView ivCamera;
	}

	class ViewHolderDisplay {
		ImageView ivImage;
		ImageView ibSelect;
	}

}
