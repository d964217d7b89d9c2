/*
 * Lists remembered login user names as suggestions for a text field. The names are read and
 * written as a JSON array in the activity's own preferences under "loginuser". userInfos is what
 * the list shows; the filter copies it into mOriginalValues on its first run and then swaps
 * userInfos for each filtered result, so matching always starts from that copy.
 * saveLoginUsers(AutoUserName) adds a new name to the same copy and writes the whole copy back, so
 * later filtering sees it.
 */
package com.iflytek.ahxf.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.ahxf.R;
import com.iflytek.ahxf.domain.AutoUserName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter implements Filterable{
	
	static final String TAG="UserListAdapter"; 
	Activity context;
	LayoutInflater inflater;
	List<AutoUserName> userInfos;
	static class ViewHolder {
		TextView tvUser;
	}
	public UserListAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Activity.getPreferences is scoped to this activity, so names saved from another activity
		// are not seen here.
		userInfos = getLoginUsers();
	}

	public UserListAdapter(Activity context, List<AutoUserName> info) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		userInfos = info;
	}

	
	@Override
	public int getCount() {
		return userInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(null==convertView){
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.adapter_user_item, null);
			// The item layout's root view must itself be the TextView, since it is cast directly.
			viewHolder.tvUser = (TextView)convertView;
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder)convertView.getTag();
		}
		viewHolder.tvUser.setText(userInfos.get(position).getUserName());
		return convertView;
	}
	
	MyFilter myFilter = new MyFilter();
	@Override
	public Filter getFilter() {
		// myFilter is already set when the adapter is built, so this check only matters if the
		// field is cleared elsewhere.
		if(myFilter==null){
			myFilter=new MyFilter();
		}
		return myFilter;
	}

	private List<AutoUserName> mOriginalValues;
	private final Object mLock = new Object();
	class MyFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			
            // The full list is captured only once; later changes to userInfos, including those
            // made by publishResults, do not alter it.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    if(userInfos!=null){
                    	mOriginalValues=new ArrayList<AutoUserName>(userInfos);
                    }else{
                    	mOriginalValues=new ArrayList<AutoUserName>();
                    }
                }
            }
            if (prefix == null || prefix.length() == 0) {
                ArrayList<AutoUserName> list;
                synchronized (mLock) {
                    list = new ArrayList<AutoUserName>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                List<AutoUserName> values = mOriginalValues;
                int count = values.size();

                ArrayList<AutoUserName> newValues = new ArrayList<AutoUserName>(count);

                for (int i = 0; i < count; i++) {
                    AutoUserName value = values.get(i);
                    // Both sides are lowercased, so the prefix "ad" matches a saved name
                    // "Admin01".
                    String valueText = value.getUserName().toLowerCase();

                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } 
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Filter runs performFiltering on a worker thread and delivers its result here on the
			// UI thread, where the shown list is replaced by that result.
			userInfos = (List<AutoUserName>) results.values;
			// An empty result tells the widget the data is invalid rather than changed.
			if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
		}
		
	}
	
	public List<AutoUserName> getLoginUsers() {  
        SharedPreferences sharedPreferences = context.getPreferences(Activity.MODE_PRIVATE);    
        String usersJson = sharedPreferences.getString("loginuser", null);  
        List<AutoUserName> list=null;
        try {
			Gson gs=new Gson();
	        Type type = new TypeToken<ArrayList<AutoUserName>>(){}.getType();
	        // Gson returns null when no list was saved; that and unparseable JSON give an empty
	        // list.
	        list = gs.fromJson(usersJson, type);
	        if (list == null) {
	        	list = new ArrayList<AutoUserName>();
	        }
		} catch (Exception e) {
			e.printStackTrace();
			list=new ArrayList<AutoUserName>();
		}
        return list;  
    }  
	public void saveLoginUsers(List<AutoUserName> user) {  
        Gson gs=new Gson();
        String usersJson = gs.toJson(user);
        SharedPreferences sharedPreferences = context.getPreferences(Activity.MODE_PRIVATE);  
        SharedPreferences.Editor editor = sharedPreferences.edit();  
        editor.putString("loginuser", usersJson); 
        // commit writes synchronously and returns whether it succeeded; that result is ignored.
        editor.commit();  
	}
	public void saveLoginUsers(AutoUserName user) {
		// The saved list is built from mOriginalValues, not from userInfos. If no filtering has
		// run yet, it starts from the saved list.
		if(mOriginalValues==null){
			mOriginalValues = getLoginUsers();
		}
		boolean isexist=false;
		for(AutoUserName temp:mOriginalValues){
			// Stored entries without a name are skipped rather than compared.
			if(temp.getUserName()==null){
				continue;
			}
			if(temp.getUserName().equals(user.getUserName())){
				isexist=true;
				// A name that is already saved returns at once, so nothing is written.
				return;
			}
		}
		if(!isexist){
			mOriginalValues.add(user);
		}
		// The full list, not just the new name, replaces the stored JSON.
		saveLoginUsers(mOriginalValues);
	}
}
