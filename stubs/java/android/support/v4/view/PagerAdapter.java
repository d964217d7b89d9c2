// Working replacement for the support library's PagerAdapter: supplies pages to a ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    ViewPager mViewPager;

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public void startUpdate(ViewGroup container) {
    }

    /**
     * Rebuilds the pager's page directly; the support library notifies observers instead.
     */
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mViewPager.dataSetChanged();
        }
    }
}
