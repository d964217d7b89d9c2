/*
 * Previews the images currently held by the PhotoUtil singleton and lets the user untick and
 * retick each one before confirming. initView copies the singleton's list into a local list that
 * backs the pager and never shrinks. Toggling a page removes or re-adds its path in PhotoUtil,
 * records the deselected index in mList and adjusts the counter shown in the title bar. Every
 * toggle posts "del_pic_success" on mBus. The completion view sets result code 3 and finishes,
 * while the back view finishes without a result.
 */
package com.iflytek.ahxf.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.library.PhotoView;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.ahxf.base.CircleBaseActivity;
import com.iflytek.ahxf.customview.IndiTextView;
import com.iflytek.ahxf.util.ImageLoader;
import com.iflytek.ahxf.util.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器.
 */
public class BrowseActivity extends CircleBaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = "BrowseActivity";

    private ViewPager mImageViewPager;// 图片容器
    private TextView mTvPosition;
    private TextView mTvCount;
    /**
     * 返回按钮.
     */
    private ImageView mIvBack;

    private IndiTextView mIndiTv;
    private RootApplication application;
    private int choiceCount;// 选择图片的数量

    /**
     * Deselection never removes from this snapshot, so the page indexes stored in mList keep
     * pointing at the same paths.
     */
    private ArrayList<String> mSelctedImageList = new ArrayList<String>();// 图片集合
    private boolean isChoiced = false;// 是否时选中状态
    /**
     * Incremented and decremented together with each add to and remove from mList.
     */
    private int count;// 用来记录取消选中的图片的数目

    private ImageView mImgChoice;
    private int mCurrentPosition;// 当前选中的位置

    /**
     * True while the current page is deselected; it picks which branch of the toggle in onClick
     * runs.
     */
    private boolean isCancle = false;

    private List<Integer> mList = new ArrayList<Integer>();

    private int mCurrentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        application = (RootApplication) this.getApplicationContext();
        if (application != null) {
            application.addActivity(this);
        }
        initView();
        // Must run after initView, because mTvCount and mIndiTv are only created in initInFlate.
        // choiceCount starts at the full size since every image begins selected.
        initData();
    }

    @Override
    public int getStatuBgColor() {
        return R.color.black;
    }

    private void initData() {

        choiceCount = mSelctedImageList.size();
        mTvCount.setText("" + mSelctedImageList.size());
        mIndiTv.setTitle(choiceCount);
    }

    private void initView() {
        mImageViewPager = (ViewPager) findViewById(R.id.vp_imageView);
        mImgChoice = (ImageView) findViewById(R.id.iv_choice_artwork);
        ArrayList<String> temp = PhotoUtil.getsInstance().getDatas();
        mSelctedImageList.addAll(temp);
        mImageViewPager.setAdapter(pagerAdapter);
        // Has to come before the listener set on mIndiTv below, because this call is what assigns
        // mIndiTv.
        initInFlate();
        mImageViewPager.addOnPageChangeListener(this);
        mImgChoice.setOnClickListener(this);
        mIndiTv.setOnClickListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Builds the inherited action bar first and then places the layout through
        // setAbContentView, so the title-bar containers used by initInFlate exist.
        initActionBar();
        setAbContentView(layoutResID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitleLayoutBackground(R.color.black);
    }

    private void initInFlate() {

        // Adds the position/count view to the title centre, the back view on the left and the
        // completion view on the right; the left and right views send their clicks to onClick.
        View centerRoot = mInflater.inflate(R.layout.choice_img_count, null);
        mTvCount = (TextView) centerRoot.findViewById(R.id.tv_count);
        mTvPosition = (TextView) centerRoot.findViewById(R.id.tv_position);
        titleTextLayout.addView(centerRoot);

        View leftView = mInflater.inflate(R.layout.photo_back_icon, null);
        leftView.setOnClickListener(this);
        addLeftView(leftView);

        View rightView = mInflater.inflate(R.layout.choice_img_complete, null);
        mIndiTv = (IndiTextView) rightView.findViewById(R.id.tv_image_choice_count_another);
        rightView.setOnClickListener(this);
        addRightView(rightView);
    }

    private final PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSelctedImageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(BrowseActivity.this);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = mSelctedImageList.get(position);
            // Loads through the app's own ImageLoader utility rather than Universal Image Loader.
            ImageLoader.getInstance().loadImage(path, photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mTvPosition.setText("" + (position + 1));
        mCurrentPosition = position;
        Log.d(TAG, "mCurrentPosition:" + mCurrentPosition);
        // Each pass makes the same check, so the loop only decides whether the check runs. With
        // count 0 nothing is deselected, and the icon and isCancle keep their current values.
        // Otherwise a page whose index is in mList shows the empty circle and sets isCancle, so
        // the next tap reselects it.
        for (int j = 0; j < count; j++) {
            Log.d(TAG, "mList:" + String.valueOf(mList.get(j)));
            if (mList.contains(mCurrentPosition)) {
                isCancle = true;
                mImgChoice.setImageResource(R.drawable.circle_choose);
            } else {
                isCancle = false;
                mImgChoice.setImageResource(R.drawable.icon_checked);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choice_artwork:
                // Deselecting lowers choiceCount and removes the path from PhotoUtil; reselecting
                // reverses both. The local list and the pager stay unchanged in both cases.
                mCurrentItem = mImageViewPager.getCurrentItem();
                if (!isCancle) {
                    isCancle = true;
                    mImgChoice.setImageResource(R.drawable.circle_choose);
                    choiceCount--;
                    mIndiTv.setTitle(choiceCount);
                    count++;
                    mList.add(mCurrentItem);
                    PhotoUtil.getsInstance().remove(mSelctedImageList.get(mCurrentItem));
                } else {
                    isCancle = false;
                    mImgChoice.setImageResource(R.drawable.icon_checked);
                    choiceCount++;
                    mIndiTv.setTitle(choiceCount);
                    count--;
                    // The cast selects List.remove(Object), which deletes the value. With mList
                    // [0, 2, 1] and mCurrentItem 2, this leaves [0, 1], whereas remove(int) would
                    // drop index 2 and leave [0, 2].
                    mList.remove((Integer) mCurrentItem);
                    PhotoUtil.getsInstance().add(mSelctedImageList.get(mCurrentItem));
                }
                mBus.post("del_pic_success");
                // Once every image is deselected, the completion view stops taking clicks and
                // switches to its complete state.
                if (count == mSelctedImageList.size()) {
                    mIndiTv.setClickable(false);
                    mIndiTv.setComplete();
                } else {
                    mIndiTv.setClickable(true);
                }
                break;

            case R.id.back_btn:
                finish();
                break;

            case R.id.tv_image_choice_count_another:
                // 点击完成
                pagerAdapter.notifyDataSetChanged();
                // The caller reads result code 3 as confirmation; the chosen paths are already
                // held in PhotoUtil.
                BrowseActivity.this.setResult(3);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (application != null) {
            application.deleteActivity(this);
        }
        super.onDestroy();
    }

}
