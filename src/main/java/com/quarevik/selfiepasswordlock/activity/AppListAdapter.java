/*
 * Backs a list of launchable apps, with each row showing an icon, a label and a lock or unlock
 * image, plus a case-insensitive filter on the start of the label. Lock state lives in
 * AppLockStorage. toggleLock writes there, and the overridden notifyDataSetChanged reloads the
 * locked-package snapshot before redrawing, so rows match storage after every refresh. The filter
 * reads the full list and publishes a new visible list, which getCount, getItem and getView then
 * use.
 */
package com.quarevik.selfiepasswordlock.activity;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.util.DisplayHelper;
import com.quarevik.selfiepasswordlock.storage.AppLockStorage;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends BaseAdapter implements Filterable{

	Context context;
	/**
	 * Unfiltered source list; every filter pass starts from it, so a shorter prefix widens the
	 * results again.
	 */
	List allApps;
	/**
	 * Snapshot of locked package names, replaced on every notifyDataSetChanged call.
	 */
	private List lockedPackages;
	/**
	 * Rows currently shown; it starts as the same list as allApps and is replaced by each filter
	 * result.
	 */
	List visibleApps;

	public AppListAdapter(Context context,List data) {
		this.context = context;
		this.allApps = data;
		lockedPackages = AppLockStorage.getInstance(context).getEntries();
		visibleApps = data;
	}

	public void toggleLock(ResolveInfo info) {
		String pkgName = info.activityInfo.applicationInfo.packageName;
		// Flips the stored state: a package in the snapshot is removed and any other package is
		// added.
		if(lockedPackages.contains(pkgName)) {
			AppLockStorage.getInstance(context).removeEntry(pkgName);
		}else {
			AppLockStorage.getInstance(context).addEntry(pkgName);
		}
		// Reloads lockedPackages from storage and redraws, so this row's icon flips.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return visibleApps.size();
	}

	@Override
	public Filter getFilter() {
	    return new Filter() {


	        // Runs on a worker thread and keeps apps whose lowercased label starts with the
	        // lowercased constraint, e.g. "ca" keeps "Camera" but not "Google Calendar"; an empty
	        // constraint keeps every app.
	        protected FilterResults performFiltering(CharSequence constraint) {
	        	System.err.println(constraint);
	        	final FilterResults oReturn = new FilterResults();
                final List<ResolveInfo> results = new ArrayList<ResolveInfo>();
               for(int i =0;i<allApps.size();i++){
				     if (((ResolveInfo)allApps.get(i)).loadLabel(context.getPackageManager()).toString().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
	                     results.add((ResolveInfo)allApps.get(i));
	                 }
             }

                oReturn.values = results;
                return oReturn;
	        }


	        protected void publishResults(CharSequence constraint, FilterResults results) {
	            // Runs on the UI thread and replaces the visible list before the rows are redrawn.
	            visibleApps = (List)results.values;
                notifyDataSetChanged();

	        }

	    };
}

	@Override
	public Object getItem(int position) {
		return visibleApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an app's id changes when the filter changes.
		return position;
	}

	/**
	 * View holder pattern using for
	 * smooth scrolling
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder holder;
		// A holder is built only for a freshly inflated row and recycled rows reuse the tagged
		// one; every bind reloads the icon and label and picks the bitmap from the locked
		// snapshot.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.app_list_layout, null);
			((TextView)convertView.findViewById(R.id.app_name)).setTypeface(DisplayHelper.getUfontsTypeface(context));
			holder = new AppViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
			holder.label = (TextView) convertView.findViewById(R.id.app_name);
			holder.lockIcon = (ImageView) convertView.findViewById(R.id.app_lock);
			holder.lockedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock);
			holder.unlockedBitmap =  BitmapFactory.decodeResource(context.getResources(), R.drawable.unlock);
			convertView.setTag(holder);
		}
		ResolveInfo app = (ResolveInfo)getItem(position);
		holder = (AppViewHolder) convertView.getTag();
		holder.icon.setImageDrawable(app.loadIcon(context.getPackageManager()));
		holder.label.setText(app.loadLabel(context.getPackageManager()));
		String pkgName = app.activityInfo.applicationInfo.packageName;
		if(lockedPackages.contains(pkgName)){
			holder.lockIcon.setImageBitmap(holder.lockedBitmap);
		}else{
			holder.lockIcon.setImageBitmap(holder.unlockedBitmap);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Reloading before super means the redraw that super triggers reads the current lock list.
		lockedPackages = AppLockStorage.getInstance(context).getEntries();
		super.notifyDataSetChanged();
	}



}
