/*
 * Caches the child views of one inflated list-item layout so adapters can reuse it. getInstance
 * inflates a new layout when convertView is null and otherwise returns the holder stored as that
 * view's tag; getView finds each id once, then serves it from a SparseArray.
 */
package com.iflytek.ahxf.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHoldUtil {

    private SparseArray<View> views ;
    private View mConvertView ;

    /**
     * 初始化布局并将自身设为布局的tag
     * @param context
     * @param layoutId
     * @param root
     */
    private ViewHoldUtil( Context context, int layoutId, ViewGroup root ) {
        this.views = new SparseArray<View>();
        // attachToRoot is false, so root only supplies layout parameters and the view is not added
        // to it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, root, false);
        //tag值的赋值
        mConvertView.setTag( ViewHoldUtil.this );
    }

    public static ViewHoldUtil getInstance( Context context, View convertView, ViewGroup root, int layoutId ) {
        if(convertView == null) {
            return new ViewHoldUtil(context, layoutId, root);
        }else {
            // Requires convertView to come from an earlier holder's getConvertView; layoutId is
            // not read on this path.
            return (ViewHoldUtil) convertView.getTag();
        }
    }

    @SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A missing id is stored as null, and null counts as not cached, so it is searched again
        // on the next call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

}
