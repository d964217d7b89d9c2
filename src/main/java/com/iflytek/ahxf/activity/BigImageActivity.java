/*
 * Shows a list of image paths, passed in by Intent, as a full-screen gallery that can be swiped
 * and zoomed, and lets the user delete entries. initView reads the list, a 1-based start page and
 * an optional title from the Intent, then hands the list to the anonymous PagerAdapter. That
 * adapter builds a PhotoView for each page and loads it through Universal Image Loader. The delete
 * button and the page listener keep the position and count labels in step with the list. The
 * hardware back key returns the list, possibly shortened, under "selectedImage" with RESULT_OK,
 * while the on-screen back button finishes without setting a result.
 */
package com.iflytek.ahxf.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.base.RootActivity;
import com.iflytek.android.framework.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

public class BigImageActivity extends RootActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private TextView titleTv;
    private AutoLinearLayout titleLl;
    private TextView mTextViewPosition;
    private TextView mTextViewCount;
    private RootApplication application;

    /**
     * The same list object read from the Intent backs both the adapter and the delete handler, so
     * each deletion changes what getCount reports and what is sent back.
     */
    private ArrayList<String> mSelectedImageList;

    private int currentpage;
    private ImageView imageViewDelete;
    private String title;
    private final ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * default_image is shown while loading, for an empty URI and on failure. RGB_565 stores 2
     * bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap memory.
     */
    private final DisplayImageOptions mOption = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_image)
            .showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
            .cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY).build();

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSelectedImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            super.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(BigImageActivity.this);
            photoView.enable();
            String path = mSelectedImageList.get(position);
            if (!path.contains("http")) {
                path = "file:///" + path;
            }
            imageLoader.displayImage(path, photoView, mOption);

            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimage);
        application = (RootApplication) this.getApplicationContext();
        // Registration with the application is paired with deleteActivity in onDestroy.
        if (application != null) {
            application.addActivity(this);
        }
        // Configures the shared loader singleton before the adapter first asks it to display an
        // image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.getApplicationContext()));
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_big_image);
        titleTv = (TextView) findViewById(R.id.tv_title);
        titleLl = (AutoLinearLayout) findViewById(R.id.ll_title);
        mTextViewPosition = (TextView) findViewById(R.id.tv_position);
        mTextViewCount = (TextView) findViewById(R.id.tv_count);
        ImageButton imageViewBack = (ImageButton) findViewById(R.id.iv_back);
        imageViewDelete = (ImageView) findViewById(R.id.iv_delete_image);

        mSelectedImageList = getIntent().getStringArrayListExtra("addimagelist");
        // "currentpage" is 1-based. It is shown as is in the position label, and the pager opens
        // currentpage - 1, so a value of 3 displays "3" and opens index 2.
        currentpage = getIntent().getIntExtra("currentpage", 0);
        title = getIntent().getStringExtra("title");
        // A non-empty title switches to view-only mode: the title bar and the delete button are
        // hidden, and the title text is shown instead.
        if (!StringUtils.isEmpty(title)) {
            titleLl.setVisibility(View.GONE);
            imageViewDelete.setVisibility(View.GONE);
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        }
        // Without the "addimagelist" extra no adapter is set, so the pager stays empty.
        if (mSelectedImageList != null) {

            mTextViewCount.setText("" + mSelectedImageList.size());
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.addOnPageChangeListener(this);
            mTextViewPosition.setText("" + currentpage);
            mViewPager.setCurrentItem(currentpage - 1);
        }

        imageViewDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int position = mViewPager.getCurrentItem();
                // Setting the adapter again after the removal rebuilds every page, so the pager
                // matches the shortened list.
                mSelectedImageList.remove(position);
                mViewPager.setAdapter(pagerAdapter);
                // Removing the last image returns the empty list to the caller. finish() does not
                // end this method, so the lines below still run.
                if (mSelectedImageList.size() == 0) {
                    Intent intentCircle = new Intent();
                    intentCircle.putStringArrayListExtra("selectedImage", mSelectedImageList);
                    BigImageActivity.this.setResult(RESULT_OK, intentCircle);
                    BigImageActivity.this.finish();
                }
                mViewPager.setCurrentItem(position);
                // When the deleted page was the last one, position now equals the new size, and
                // that is the 1-based number of the new last page. For example, with three images,
                // deleting index 2 leaves a size of 2 and the label shows "2". Otherwise the next
                // image has slid into position, so the label shows position + 1.
                if (position == mSelectedImageList.size()) {
                    mTextViewPosition.setText("" + (position));
                } else {
                    mTextViewPosition.setText("" + (position + 1));
                }
                mTextViewCount.setText("" + mSelectedImageList.size());
            }
        });
        imageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BigImageActivity.this.finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Converts the 0-based page index into the 1-based label.
        mTextViewPosition.setText("" + (position + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Hands the current list back with RESULT_OK, so deletions made here reach the caller.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intentCircle = new Intent();
            intentCircle.putStringArrayListExtra("selectedImage", mSelectedImageList);
            BigImageActivity.this.setResult(RESULT_OK, intentCircle);
            BigImageActivity.this.finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (application != null) {
            application.deleteActivity(this);
        }
    }
}
