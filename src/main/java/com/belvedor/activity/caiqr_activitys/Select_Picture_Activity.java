/*
 * Shows a full-width chooser between taking a photo and picking one, and returns the choice as the
 * int extra popupResult with result code 100: 3 for take, 2 for pick. Cancel, or a touch that no
 * view consumes, closes it without setting a result.
 */
package com.belvedor.activity.caiqr_activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.belvedor.R;
import com.belvedor.app_base.BaseBackActivity;

public class Select_Picture_Activity extends BaseBackActivity implements
		View.OnClickListener {

	private final String pageName = "Select_Picture_Activity";
	/**
	 * Upload_Picture_Activity compares popupResult with its own 3 for camera and 2 for gallery.
	 */
	private static final int TAKE_PHOTO_TYPE = 3;
	private static final int PICK_PHOTO_TYPE = 2;
	/**
	 * The receiving activity checks only that data is present, not this code.
	 */
	private static final int RESULT_CODE = 100;
	/**
	 * Stays -1 if a click comes from a view other than the two photo buttons.
	 */
	private int selectedType = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upimagedialog);
		// set window dialog layout
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Stretches the window to the full display width; the height comes from the layout.
		lp.width = display.getWidth();
		getWindow().setAttributes(lp);
		Button take = (Button) findViewById(R.id.btn_take_photo);
		Button pick = (Button) findViewById(R.id.btn_pick_photo);
		Button cancel = (Button) findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);
		pick.setOnClickListener(this);
		take.setOnClickListener(this);
	}

	/**
	 * any touch outside the buttons closes the dialog
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed reach here, so taps on the buttons go to onClick
		// instead.
		finish();
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			// Finishes without setResult, so the caller gets no data intent and does nothing.
			finish();
			return;
		case R.id.btn_take_photo:
			selectedType = TAKE_PHOTO_TYPE;
			break;
		case R.id.btn_pick_photo:
			selectedType = PICK_PHOTO_TYPE;
			break;
		default:
			// Falls through, and the current selectedType is returned.
			break;
		}
		Intent mIntent = new Intent();
		mIntent.putExtra("popupResult", selectedType);
		setResult(RESULT_CODE, mIntent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(pageName);
		com.umeng.analytics.MobclickAgent.onResume(Select_Picture_Activity.this);
	}

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
		com.umeng.analytics.MobclickAgent.onPause(Select_Picture_Activity.this);
	}

}
