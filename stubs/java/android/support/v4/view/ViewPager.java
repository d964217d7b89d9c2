// Working replacement for the support library's ViewPager: shows the adapter's current page (no swiping).
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the current page instantiated and has no touch or scroll handling, whereas the
 * support library keeps neighbouring pages and lets the user swipe.
 */
public class ViewPager extends ViewGroup {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> mListeners = new ArrayList<OnPageChangeListener>();
    private PagerAdapter mAdapter;
    private int mCurItem;
    private Object mPage;
    private int mPagePosition = -1;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            removePage();
            mAdapter.mViewPager = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mViewPager = this;
            if (mCurItem >= adapter.getCount()) {
                mCurItem = 0;
            }
            showPage();
        }
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        if (item == mCurItem) {
            return;
        }
        mCurItem = item;
        removePage();
        showPage();
        // Only onPageSelected is ever called here; onPageScrolled and onPageScrollStateChanged
        // never fire.
        for (OnPageChangeListener listener : new ArrayList<OnPageChangeListener>(mListeners)) {
            listener.onPageSelected(item);
        }
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    void dataSetChanged() {
        removePage();
        int count = mAdapter.getCount();
        mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
        showPage();
    }

    private void removePage() {
        if (mPage != null) {
            mAdapter.startUpdate(this);
            mAdapter.destroyItem(this, mPagePosition, mPage);
            mPage = null;
            mPagePosition = -1;
        }
    }

    private void showPage() {
        if (mAdapter.getCount() <= 0) {
            return;
        }
        mAdapter.startUpdate(this);
        mPage = mAdapter.instantiateItem(this, mCurItem);
        mPagePosition = mCurItem;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child fills the pager from its origin, whereas the support library places
            // pages side by side.
            child.layout(0, 0, r - l, b - t);
        }
    }
}
