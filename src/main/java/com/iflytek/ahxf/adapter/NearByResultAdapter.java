/*
 * Binds a list of nearby map search results to rows that show a numbered marker, the place name,
 * the distance from the current location and the address, plus a tappable area that opens
 * NearbyNavigationActivity. The current location is held in latLng, which is set only through
 * notifyData; that call also refreshes the rows. Until a location arrives, rows show the address
 * without a distance. Tapping a row's go area passes that location, the place's location and its
 * name to the navigation screen.
 */
package com.iflytek.ahxf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.activity.NearbyNavigationActivity;
import com.iflytek.ahxf.util.Constants;

import java.util.List;

public class NearByResultAdapter extends BaseAdapter {

	private class ViewHolder {
		private ImageView index;
		private TextView name;
		private TextView addr;
		private LinearLayout go;
	}

	/**
	 * Marker drawables are indexed directly by row position, so row 0 gets the first icon and row
	 * 9 the tenth.
	 */
	private int[] mMarksed = { R.drawable.marker_icon_01,
			R.drawable.marker_icon_02, R.drawable.marker_icon_03,
			R.drawable.marker_icon_04, R.drawable.marker_icon_05,
			R.drawable.marker_icon_06, R.drawable.marker_icon_07,
			R.drawable.marker_icon_08, R.drawable.marker_icon_09,
			R.drawable.marker_icon_10 };

	private Context mContext;

	private LayoutInflater inflater;
	private List<PoiInfo> infos;
	
	private LatLng latLng;
	public NearByResultAdapter(Context context, List<PoiInfo> infos) {
		super();
		this.mContext = context;
		this.infos = infos;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_nearby_result_item, null);
			holder.index = (ImageView) convertView
					.findViewById(R.id.nearby_item_index);
			holder.name = (TextView) convertView
					.findViewById(R.id.nearby_item_name);
			holder.addr = (TextView) convertView
					.findViewById(R.id.tv_address);
			holder.go = (LinearLayout) convertView.findViewById(R.id.nearby_item_go);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.index.setImageResource(mMarksed[position]);
		holder.name.setText(infos.get(position).name);
		
		
		LatLng dest = infos.get(position).location;
		String dis = "";
		if (latLng != null && dest != null) {
			double distance = DistanceUtil.getDistance(latLng, dest);
			// Distances of 1000 m or more are shown in kilometres with one decimal, so 1234 m
			// gives "1.2公里"; shorter ones stay in metres, so 850 m gives "850.0米".
			if (distance >= 1000) {
				dis = String.format(Constants.LOCALE, "%.1f公里", (distance / 1000));
			}else {
				dis = String.format(Constants.LOCALE, "%.1f米", distance);
			}
		}
		holder.addr.setText(dis + "  "+ infos.get(position).address);
		
		
		// The row's result rides on the view tag, so the listener, which is reattached on each
		// bind, reads the item of the row that the recycled view now shows.
		holder.go.setTag(infos.get(position));
		holder.go.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PoiInfo item = (PoiInfo)v.getTag();
				Intent intent = new Intent(mContext, NearbyNavigationActivity.class);
				// latLng is still null here if notifyData has not yet supplied a location.
				intent.putExtra("start", latLng);
				intent.putExtra("end", item.location);
				intent.putExtra("dest", item.name);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	public void notifyData(LatLng latLng) {
		// A null location is ignored, which keeps the last known one and skips the refresh.
		if (latLng != null) {
			this.latLng = latLng;
			this.notifyDataSetChanged();
		}
	}
}
