/*
 * Adapts a list of PhotoTypeBean entries for a list view, one text row per entry. Each row shows
 * the entry's name and mirrors its selected flag. The adapter reads the list it was given and does
 * not copy it, so changes made through getDatas show after the next redraw.
 */
package com.iflytek.ahxf.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ahxf.R;
import com.iflytek.ahxf.domain.PhotoTypeBean;
import com.iflytek.ahxf.util.ViewHoldUtil;

import java.util.List;

/**
 * Rows of the picture folder list; the selected folder's row shows its selected state.
 */
public class PhotoTypeSelectAdapter extends BaseAdapter {

    private List<PhotoTypeBean> mDatas;
    private Activity mAct;

    public PhotoTypeSelectAdapter(List<PhotoTypeBean> datas, Activity act) {
        this.mDatas = datas;
        this.mAct = act;
    }

    public List<PhotoTypeBean> getDatas() {
        return mDatas;
    }

    @Override
    public int getCount() {
        // A null list is shown as no rows. getItem and getView do not check for null, but they are
        // only asked for positions below this count.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built from the row layout or from the recycled convertView, and
        // getConvertView is the row handed back.
        ViewHoldUtil holder = ViewHoldUtil.getInstance(mAct, convertView, parent, R.layout.item_photo_type);
        TextView title = holder.getView(R.id.title);
        PhotoTypeBean bean = mDatas.get(position);
        title.setText(bean.getName());
        // The selected state lets state-list drawables or colours in the row layout mark the
        // chosen folder.
        title.setSelected(bean.isSelected());
        return holder.getConvertView();
    }
}
