/*
 * Supplies a grid with one view per MenuItem from a list handed in through setItems. getView
 * inflates the grid_item layout only when no view is offered for reuse, caches its four child
 * views in a ViewHolder stored as the view's tag, then fills name, information, icon and an
 * optional extra icon from the item. setItems must run before the grid first asks for a count,
 * because getCount calls size on the list.
 */
package com.quarevik.selfiepasswordlock.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevik.selfiepasswordlock.R;
import com.quarevik.selfiepasswordlock.storage.MenuItem;

import java.util.ArrayList;

public class AppGridAdapter extends BaseAdapter {
	private ArrayList items;
	private Context context;
	
	public AppGridAdapter(Context con){
		context = con;
	}

	public MenuItem getItemAt(int i){
		// Casts the raw list element, so the list must hold only MenuItem objects or this throws
		// ClassCastException.
		return (MenuItem)items.get(i);
	}

	public void setItems(ArrayList list){
		items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		MenuItem item = getItemAt(i);
		ViewHolder holder = null;
		if(view == null){
			// The font is loaded from assets only when a new row is inflated, not when a recycled
			// row is rebound.
			Typeface buttonFont = Typeface.createFromAsset(context.getAssets(), "dicdactgothic.ttf");
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.grid_item, null, false);
			holder = new ViewHolder(this);
			holder.appNameView = (TextView) view.findViewById(R.id.textViewAppName);
			holder.informationView = (TextView) view.findViewById(R.id.textViewInformation);
			holder.iconView = (ImageView) view.findViewById(R.id.imageViewAppIcon);
			holder.extraIconView = (ImageView) view.findViewById(R.id.imageViewExtraIcon);
			holder.appNameView.setTypeface(buttonFont);
			holder.informationView.setTypeface(buttonFont);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		// Zero means no extra icon; GONE hides it without keeping its space, and visibility is set
		// on every bind because a recycled row may still show the previous item's icon.
		if(item.getExtraIconResource() != 0){
			holder.extraIconView.setVisibility(View.VISIBLE);
			holder.extraIconView.setImageResource(item.getExtraIconResource());
		}else{
			holder.extraIconView.setVisibility(View.GONE);
		}
		holder.appNameView.setText(item.getName());

		holder.iconView.setImageResource(item.getIconResource());
		holder.informationView.setText(item.getInformation());
		return view;
	}
	

}
