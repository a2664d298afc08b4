/*
 * Grid of head images to choose from, bound through a ViewHolder kept in each cell's tag. Images
 * of one group must lie next to each other in the list, because a group's name is shown only on a
 * cell whose previous item has a different getTypeIndex. setSelection stores the framed position,
 * which decides each cell's background colour. Images are loaded through the application's shared
 * image loader with its common display options.
 */
package com.belvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvedor.R;
import com.belvedor.app_base.AppApplication;
import com.belvedor.beans.ImageItem;

import java.util.ArrayList;

/**
 * The head images to pick from. The first image of each group shows the group's name above it,
 * and the selected image is framed.
 */
public class ImageGridAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final ArrayList<ImageItem> list;
	/**
	 * Position of the framed cell; -1 matches no position, so nothing is framed until setSelection
	 * is called.
	 */
	private int selection = -1;

	public ImageGridAdapter(Context context, ArrayList<ImageItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** Frames the image at this position (-1: none). */
	public void setSelection(int position) {
		selection = position;
		// Rebinds the visible cells so the old frame clears and the new one is drawn; a position
		// outside the list frames nothing.
		notifyDataSetChanged();
	}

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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.head_image_grid_item, parent, false);
			holder = new ViewHolder();
			holder.typeName = (TextView) convertView.findViewById(R.id.tv_image_type);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_head_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = list.get(position);
		// For example, type indexes [0, 0, 1] put a name on positions 0 and 2 and an empty string
		// on position 1. Position 0 is tested first, so list.get(-1) is never reached.
		boolean firstOfGroup = position == 0 || list.get(position - 1).getTypeIndex() != item.getTypeIndex();
		// Setting "" on cells that are not first is needed because a recycled cell may still carry
		// a group name.
		holder.typeName.setText(firstOfGroup ? item.getTypeName() : "");
		// Every cell sets one of the two backgrounds, so a recycled cell loses a frame it used to
		// show.
		holder.image.setBackgroundResource(position == selection ? R.color.head_image_selected : R.color.head_image_normal);
		AppApplication.getApp().getImageLoader().displayImage(item.getImageUrl(), holder.image,
				AppApplication.getApp().getOptions());
		return convertView;
	}

	static class ViewHolder {
		TextView typeName;
		ImageView image;
	}
}
