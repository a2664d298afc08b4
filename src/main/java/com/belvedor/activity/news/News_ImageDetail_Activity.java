/*
 * Shows one image full screen, zooming in from the thumbnail rectangle passed in the extras and
 * zooming back out on leaving. onCreate gives a SmoothImageView the screen size and the origin
 * rectangle, starts transformIn, then loads the URL. Back or a tap starts transformOut, and
 * ImageTransformListener finishes the activity when that animation ends. onPause removes the
 * window transition when finishing, so only the zoom is seen.
 */
package com.belvedor.activity.news;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvedor.R;
import com.belvedor.app_base.BaseActivity;
import com.belvedor.tools.apptools.AppTools;
import com.belvedor.tools.imageLoaderTools.Options;
import com.belvedor.views.caiqr_view.SmoothImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class News_ImageDetail_Activity extends BaseActivity implements
		View.OnClickListener {

	private final String pageName = "News_ImageDetail_Activity";
	SmoothImageView imageView = null;
	private String imageUrl;
	/**
	 * Thumbnail position and size on screen; each is 0 when its extra is missing.
	 */
	private int locationX, locationY, width, height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imageUrl = getIntent().getStringExtra("ImageUrl");
		locationX = getIntent().getIntExtra("locationX", 0);
		locationY = getIntent().getIntExtra("locationY", 0);
		width = getIntent().getIntExtra("width", 0);
		height = getIntent().getIntExtra("height", 0);

		imageView = new SmoothImageView(this);

		imageView.setScreenH(AppTools.getScreenHeight(this));
		imageView.setScreenW(AppTools.getWindowsWidth(this));
		// The origin rectangle must be set before transformIn, which animates from it.
		imageView.setOriginalInfo(width, height, locationX, locationY);
		imageView.transformIn();

		imageView
				.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView
				.setScaleType(ImageView.ScaleType.FIT_CENTER);

		setContentView(imageView);

		imageView.setOnClickListener(this);

		ImageLoader.getInstance()
				.displayImage(imageUrl, imageView, Options.getListOptionsBanner(R.drawable.information_default));
	}

	/**
	 * Does not finish directly; ImageTransformListener finishes once the zoom-out completes.
	 */
	@Override
	public void onBackPressed() {
		imageView
				.setOnTransformListener(new ImageTransformListener(this));
		imageView.transformOut();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (isFinishing()) {
			// Applied only when finishing, so the zoom-out is not followed by a default slide.
			overridePendingTransition(0, 0);
		}

		MobclickAgent.onPageEnd(pageName);
		MobclickAgent.onPause(this);
	}

	/**
	 * Leaves the screen once the picture has shrunk back into the thumbnail.
	 */
	static class ImageTransformListener implements SmoothImageView.TransformListener {
		private final News_ImageDetail_Activity activity;

		ImageTransformListener(News_ImageDetail_Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onTransformComplete(int mode) {
			// Completion of any other mode, such as the zoom-in, is ignored.
			if (mode == SmoothImageView.STATE_TRANSFORM_OUT) {
				activity.finish();
			}
		}
	}
}
