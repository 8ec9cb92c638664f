/*
 * A four-column grid of business tiles. Each tile shows a Business's image resource and name.
 * Tapping a tile sends a broadcast whose action is "com.valtalor.homepage.item.clicked", carrying
 * that Business's busID as an extra. The grid is built on the first attach from the list passed to
 * the constructor. Tiles are created by the inner adapter and reuse recycled views.
 */
package com.valtalor.ui.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtalor.R;
import com.valtalor.data.domain.Business;

import java.util.ArrayList;

public class HomeGridView extends LinearLayout implements AdapterView.OnItemClickListener {
	private Context context;
	/**
	 * Read by the adapter and the click handler, position for position. Replacing or changing it
	 * after attach is not reported to the grid.
	 */
	private ArrayList<Business> list;

	public HomeGridView(Context context, ArrayList<Business> list) {
		super(context);
		this.context = context;
		this.list = list;
	}

	/**
	 * The grid is built when the view is first attached, so list must be set by then. Later
	 * attaches keep that one GridView child.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getChildCount() == 0)
			init();
	}

	private void init() {
		GridView grid = new GridView(context);
		ViewGroup.LayoutParams grid_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		grid.setLayoutParams(grid_params);
		grid.setAdapter(new GridAdapter());
		grid.setNumColumns(4);
		grid.setVerticalSpacing(10);
		// Negative spacing pulls neighbouring columns 50 pixels closer together.
		grid.setHorizontalSpacing(-50);
		grid.setOnItemClickListener(this);
		// This later call overrides the earlier setVerticalSpacing(10), so rows end up 30 pixels
		// apart.
		grid.setVerticalSpacing(30);
		// A transparent selector hides the default press highlight on tiles.
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setFocusable(false);
		addView(grid);
	}

	class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled tile is reused as is. Only its image and name are rebound below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.homepage_item, null);
			}
			ImageView imag = (ImageView) convertView.findViewById(R.id.image);
			TextView text = (TextView) convertView.findViewById(R.id.name);
			imag.setImageResource(list.get(position).getImage());
			text.setText(list.get(position).getName());
			return convertView;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Receivers identify the tapped tile only by busID, not by its grid position.
		Intent intent = new Intent("com.valtalor.homepage.item.clicked");
		intent.putExtra("busID", list.get(position).getBusID());
		context.sendBroadcast(intent);
	}

}
