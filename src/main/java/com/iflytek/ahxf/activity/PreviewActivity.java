/*
 * Shows a swipeable full-screen image pager with a "current / total" counter in the title bar, and
 * can save the visible image to external storage. initData picks the source from the intent
 * action. The two named actions give a comma-separated URL list drawn through BitmapUtils. Any
 * other action gives the files the picture filter accepts in a local path's directory, reversed
 * and drawn through the app's own loader. The isImageDetail flag and mImgs list set there are read
 * later by the adapter and the download click. onCreate must run initInFlate and initView before
 * initData, which writes the counter views and the pager.
 */
package com.iflytek.ahxf.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.library.PhotoView;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.base.CircleBaseActivity;
import com.iflytek.ahxf.base.SmartXYProgressDialog;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PreviewActivity extends CircleBaseActivity implements
		ViewPager.OnPageChangeListener {
	private final static String TAG = "PreviewActivity";
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private ViewPager mImageViewPager;
	private TextView mTvCount, mTvPosition;
	private int mImgposition;
	private List<String> mImgs;
	private ImageView mImageViewLoad;
	private DisplayImageOptions mOption = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.EXACTLY)
			.displayer(new FadeInBitmapDisplayer(500)).build();
	private SmartXYProgressDialog smartXYProgressDialog;
	private File parentFile;
	private BitmapUtils bitmapUtils;
	private boolean isImageDetail; //判断是否是圈子相关页面图片显示
	private String imageUrl;

	/**
	 * Builds a new PhotoView for every page it is asked for and returns that view as the page key,
	 * so isViewFromObject is a plain identity check and destroyItem can cast the key back to a
	 * View.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			// Reports zero pages until initData has assigned mImgs.
			return mImgs == null ? 0 : mImgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView imageView = new PhotoView(PreviewActivity.this);
			imageView.enable();
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (isImageDetail) {
				// Only URL mode makes preview_rl visible, and it does so again each time a page is
				// built; local mode leaves it as the layout inflates it.
				findViewById(R.id.preview_rl).setVisibility(View.VISIBLE);
				bitmapUtils.display(imageView, mImgs.get(position));
				Log.i("test", "+++++++++++++"+mImgs.get(position));
			}
			else {
				// In local mode mImgs holds bare file names, so the full path is rebuilt from the
				// directory, e.g. parent "/sdcard/DCIM" and name "a.jpg" give
				// "/sdcard/DCIM/a.jpg".
				String url = parentFile.getAbsolutePath() + "/"+mImgs.get(position);
				com.iflytek.ahxf.util.ImageLoader.getInstance().loadImage(url, imageView);
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		smartXYProgressDialog = new SmartXYProgressDialog(PreviewActivity.this,"正在下载图片");
		smartXYProgressDialog.setCancelable();
		initInFlate();
		initView();
		initData();
	}

	private void initView() {
		mImageViewPager = (ViewPager) findViewById(R.id.vp_imageView);
		mImageViewLoad = (ImageView) findViewById(R.id.preview_load_iv);
		mImageViewLoad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is shown before the mode check. Only URL mode starts a fetch of the
				// current page's URL, and its failure, completion and cancel callbacks each
				// dismiss the dialog.
				smartXYProgressDialog.show();
				int  position = mImageViewPager.getCurrentItem();

				if(isImageDetail){
					// Final so the listener can pass the same URL to saveImage, which derives the
					// file name and format from it.
					final String url = mImgs.get(position);
					mImageLoader.loadImage(url, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
							smartXYProgressDialog.dismiss();
							Toast.makeText(PreviewActivity.this, "图片下载失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							saveImage(bitmap,url);
							smartXYProgressDialog.dismiss();
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
							smartXYProgressDialog.dismiss();
						}
					});
				}
			}
		});

	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout goes through the base class's setAbContentView after the action bar is set
		// up, rather than straight into the window.
		initActionBar();
		setAbContentView(layoutResID);
	}

	@Override
	public int getStatuBgColor(){
		return R.color.black;
	}
	private void initData() {
			bitmapUtils = new BitmapUtils(this);
			Intent intent = getIntent();
			// Both actions are handled the same way. Their position extra is a string index
			// counted from 0, stored counted from 1, e.g. "2" becomes 3. A missing or non-numeric
			// extra makes Integer.valueOf throw.
			if("ImageDetailActivity".equals(intent.getAction())){
				isImageDetail = true;
				String urls = intent.getStringExtra("url");
				int position = Integer.valueOf(intent.getStringExtra("position"));
				mImgs = Arrays.asList(urls.split(","));
				mImgposition = position+1;
			}else if("TopicDetailActivity".equals(intent.getAction())){
				isImageDetail = true;
				String urls = intent.getStringExtra("url");
				int position = Integer.valueOf(intent.getStringExtra("position"));
				mImgs = Arrays.asList(urls.split(","));
				mImgposition = position+1;
			}
			else{
				mImgposition = intent.getIntExtra("position",0);
				imageUrl= intent.getStringExtra("imageurl");
				parentFile = new File(imageUrl).getParentFile();
				// Reverses the order File.list returned; Arrays.asList allows this because reverse
				// only swaps elements.
				mImgs = Arrays.asList(parentFile.list(new CameraFilmActivity.FilterPictrue()));
				Collections.reverse(mImgs);
			}

		mTvCount.setText(mImgs.size() + "");
		mImageViewPager.setAdapter(pagerAdapter);
		mImageViewPager.addOnPageChangeListener(this);
		// Converts back to the pager's index counted from 0.
		mImageViewPager.setCurrentItem(mImgposition - 1);
		mTvPosition.setText(mImgposition + "");

	}

	private void initInFlate() {
		// The counter views live in the base class's title bar, so they must be inflated before
		// initData writes to them.
		View view = mInflater.inflate(R.layout.choice_img_count, null);
		mTvCount = (TextView) view.findViewById(R.id.tv_count);
		mTvPosition = (TextView) view.findViewById(R.id.tv_position);
		titleTextLayout.addView(view);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	@Override
	public void onPageSelected(int position) {
		// Keeps the counter counted from 1 as the user swipes.
		mTvPosition.setText(position + 1 + "");
	}

	@Override
	public void onPageScrollStateChanged(int state) { }

	private void saveImage(Bitmap bmp,String imgUrl) {
		FileOutputStream out = null;

		File file = new File(Environment.getExternalStorageDirectory(),
				"iFlytek_AHXF/download/images");

		if (!file.exists()) {
			file.mkdirs();
		}
		// Both parts are cut from the URL, e.g. ".../x/photo.jpeg" gives suffix "jpeg" and name
		// "photo.jpeg". A suffix starting with "j" is saved as JPEG and anything else as PNG,
		// where the quality value is ignored.
		String suffixName = imgUrl.substring(imgUrl.lastIndexOf(".")+1);
		String name = imgUrl.substring(imgUrl.lastIndexOf("/")+1);

		String dirpath = file.getPath();
		File file1 = new File(dirpath + File.separator + name);

		try {
			try {
				// If the file already exists this returns false, and the stream below overwrites
				// it anyway.
				file1.createNewFile();
				out = new FileOutputStream(file1);
				if(suffixName.startsWith("j")){
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
				}else{
					bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				out.flush();
				Toast.makeText(this, "保存至iFlytek_AHXF/download/images/" + name,
						Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
			}
		} finally {
			// The stream is closed whether the write succeeded or threw.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleLayoutBackground(R.color.black);
	}
}
