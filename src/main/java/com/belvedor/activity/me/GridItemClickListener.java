/*
 * Stores the tapped grid position as the activity's chosen avatar and passes the same position to
 * the image adapter, so the two selection states match.
 */
package com.belvedor.activity.me;

import android.view.View;
import android.widget.AdapterView;

/**
 * 修改头像: 点中的头像成为所选, 完成时保存它
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {

	private final Change_HeadImage_Activity activity;

	GridItemClickListener(Change_HeadImage_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedPosition = position;
		activity.imageAdapter.setSelection(position);
	}
}
