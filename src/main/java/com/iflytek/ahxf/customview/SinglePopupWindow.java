/*
 * Drop-down popup that lists photo types for single selection and is half the screen wide.
 * Construction measures the screen width and builds the list, and show positions the popup under
 * an anchor. A tap marks the item, clears the previous one, reports id, name and position to the
 * listener and closes the popup; updateCurrentItem moves the marker by name from outside.
 * mLastSelectedData holds the one item currently flagged as selected.
 */
package com.iflytek.ahxf.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.iflytek.ahxf.R;
import com.iflytek.ahxf.adapter.PhotoTypeSelectAdapter;
import com.iflytek.ahxf.domain.PhotoTypeBean;

import java.util.List;

public class SinglePopupWindow extends PopupWindow {

    private LinearLayout mListLayout;
    private OnItemSelectedListener mListener;
    private ListView mListView;
    private View mSelectedView;
    private List<PhotoTypeBean> mDatas;
    private PhotoTypeBean mLastSelectedData;
    private static final String TAG = "SinglePopupWindow";
    private PhotoTypeSelectAdapter mAdapter;

    private int mWidth;
    private Activity mAct;

    public SinglePopupWindow(List<PhotoTypeBean> datas, Activity act) {
        this.mDatas = datas;
        this.mAct = act;
        WindowManager mWindowManager = mAct.getWindowManager();
        Display display = mWindowManager.getDefaultDisplay();
        // Screen width in pixels; it sizes the popup width, the long-list height and the show
        // offset.
        mWidth = display.getWidth();
        initPopup();
    }


    protected void initPopup() {
        View root = LayoutInflater.from(mAct).inflate(
                R.layout.popup_photo_type, null);
        mListLayout = (LinearLayout) root.findViewById(R.id.list_layout);
        mListView = (ListView) root.findViewById(R.id.listView);
        mListView.setOnItemClickListener(new PhotoTypeItemClickListener());
        this.setContentView(root);
        this.setWidth(mWidth / 2);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Outside touch together with focus and a non-null background lets taps outside the popup
        // or the back key close it.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // More than 8 entries caps the list height at 0.8 of screen width, e.g. 1080 px wide gives
        // 864 px; shorter lists wrap their content.
        if (mDatas.size() > 8) {
            int height = (int) (mWidth * 0.8f);
            mListLayout.getLayoutParams().height = height;
        }
        mAdapter = new PhotoTypeSelectAdapter(mDatas, mAct);
        mListView.setAdapter(mAdapter);
    }

    public void show(View anchor) {
        // Example: a 1080 screen and a 200-wide anchor give anchorX 440 and offsetX 170, so the
        // 540-wide popup starts 170 px left of the anchor. For a centred anchor it spans 270 to
        // 810 and so sits centred too. It also overlaps the anchor by 10 px vertically.
        int anchorX = (mWidth - anchor.getWidth()) / 2;
        int offsetX = anchorX - mWidth / 4;
        this.showAsDropDown(anchor, -offsetX, -10);
    }

    /**
     * 数据改变
     */
    public void notifyDataChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新当前item
     *
     */
    public void updateCurrentItem(String title) {
        if (mLastSelectedData != null) {
            mLastSelectedData.setSelected(false);
        }
        // Clears the visual state of the ListView's selected row, if any, before the flag is
        // moved.
        final View selectedView = mListView.getSelectedView();
        if (selectedView != null) {
            selectedView.findViewById(R.id.title).setSelected(false);
        }
        // If no entry's name equals title, the loop leaves position at 0, so the first entry
        // becomes selected.
        int position=0;
        //遍历查找
        List<PhotoTypeBean> datas =mAdapter.getDatas();
        if(datas!=null) {
            int len = datas.size();
            for (int i = 0; i < len; i++) {
                PhotoTypeBean bean = datas.get(i);
                if(title.equals(bean.getName())){
                    position=i;break;
                }
            }
            mLastSelectedData = mAdapter.getDatas().get(position);
            //标记选中
            mLastSelectedData.setSelected(true);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

    /**
     * 列表Item点击的点击回调监听
     */
    class PhotoTypeItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            String title = mAdapter.getDatas().get(position).getName();
            if (mLastSelectedData != null) {
                mLastSelectedData.setSelected(false);
            }
            // Highlights the tapped row's title view directly as well as flagging its bean.
            view.findViewById(R.id.title).setSelected(true);
            mLastSelectedData = mAdapter.getDatas().get(position);
            mLastSelectedData.setSelected(true);
            if (mListener != null) {
                mListener.onSelected(mLastSelectedData.getId(), mLastSelectedData.getName(), position);
            }
            dismiss();
        }
    }

    /**
     * 点击回调 监听
     *
     */
    public interface OnItemSelectedListener {
        public void onSelected(String id,String title, int position);
    }

}
